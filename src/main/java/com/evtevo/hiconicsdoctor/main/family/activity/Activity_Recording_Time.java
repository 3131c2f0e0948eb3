/*
 * An Android screen for picking a begin date, an end date and drugs, which then sends either an
 * add request or an update request over HTTP. The intent extra "type" chooses the mode: with 2 it
 * loads a GrugsList and fills the fields from its JSON arrays and yyyyMMdd dates, and any other
 * value starts at today and today plus 14 days. Drug choices come back from Activity_Drugs_List
 * through onActivityResult. Saving checks the date order, then runs getaddTask or getupdateTask
 * behind a shared progress dialog whose dismissal aborts the request; when ret is "0" it returns
 * result code 2 and finishes.
 */
package com.evtevo.hiconicsdoctor.main.family.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.common.model.DrugsAdd;
import com.evtevo.hiconicsdoctor.common.model.DrugsUpdate;
import com.evtevo.hiconicsdoctor.common.model.info.DrugList;
import com.evtevo.hiconicsdoctor.common.model.info.GrugsList;
import com.evtevo.hiconicsdoctor.common.net.HttpFormUtil;
import com.evtevo.hiconicsdoctor.common.net.HttpGetTask;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Activity_Recording_Time extends BaseActivity{
    private TextView end, whole_top_text, birthdate, time_drug;
    private DatePickerDialog dialogk;
    private SharedPreferences prefs;
    private ProgressDialog dialog;
    /**
     * Holds the running add request so that the progress dialog's dismiss listener can abort it.
     */
    private getaddTask addTask = null;
    // 药品编号
    private String Codes;
    //药名
    private String drugNames;
    //药品id
    private String durgCodes;
    /**
     * Begin and end dates as first shown, in yyyy-MM-dd form; the save methods read the current
     * labels instead.
     */
    private String beginDate = "";
    private String endDate = "";
    private GrugsList grugsList;
    /**
     * 2 selects edit mode with update_Save; any other value, defaulting to 1, selects add_Save.
     */
    private int type;
    private String uuid;
    private getupdateTask updateTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recording_time_activity);
        // The token saved in these preferences is read at save time and sent with each request.
        prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);
        uuid = getIntent().getStringExtra("uuid");
        type = getIntent().getIntExtra("type", 1);
        if (type == 2){
            // grugsList is set only in edit mode; update_Save reads its drugNumber, and only type
            // 2 reaches update_Save.
            grugsList = (GrugsList) getIntent().getSerializableExtra("grugsList");
        }
        // 头部
        whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
        whole_top_text.setText(R.string.modify_record_text);
        birthdate = (TextView) findViewById(R.id.recording_time_birthdate);
        end = (TextView) findViewById(R.id.recording_time_end);
        time_drug = (TextView) findViewById(R.id.recording_time_drug);
        if (type == 2){
            // Names and codes are JSON arrays joined into comma-separated text, and the dates are
            // turned from yyyyMMdd into yyyy-MM-dd.
            drugNames = Resolve_Josn(grugsList.drugNames);
            Codes = durgCodes_Josn(grugsList.durgCodes);
            beginDate = currentdata(grugsList.beginDate);
            endDate = currentdata(grugsList.endDate);
        }else {
            // In add mode drugNames stays null, so the drug label starts empty until a pick
            // returns.
            beginDate = currentTime();
            endDate = Date_Conversion(currentTime());
        }
        birthdate.setText(beginDate);
        end.setText(endDate);
        time_drug.setText(drugNames);
    }

    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("用药记录详细");
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("用药记录详细");
        MobclickAgent.onPause(this);
    }



    public void onBackPressed() {
        finish();
        super.onBackPressed();
    };

    /**
     * Dispatches on the clicked view's id: back, the two date pickers, the drug list, or save.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                finish();
                break;
            case R.id.recording_beginDate:
                // getYear() counts years from 1900, so 1900 is added back; getMonth() is
                // zero-based, which matches DatePickerDialog's month argument.
                Date date = Common.getDate(birthdate.getText().toString(), "yyyy-MM-dd");
                dialogk = new DatePickerDialog(Activity_Recording_Time.this, details_start,
                        date.getYear() + 1900, date.getMonth(), date.getDate());
                dialogk.show();
                break;
            case R.id.recording_enddate:
                Date date_end = Common.getDate(end.getText().toString(), "yyyy-MM-dd");
                dialogk = new DatePickerDialog(Activity_Recording_Time.this, details_end,
                        date_end.getYear() + 1900, date_end.getMonth(), date_end.getDate());
                dialogk.show();
                break;
            case R.id.recording_drug:
                Intent intent = new Intent(Activity_Recording_Time.this, Activity_Drugs_List.class);
                intent.putExtra("drugNames", drugNames);
                // Prefers ids returned by the latest pick, which carry a leading comma, over the
                // codes loaded with the record.
                if (durgCodes != null && durgCodes.length() >0) {
                    intent.putExtra("durgCodes", durgCodes);
                }else{
                    intent.putExtra("durgCodes", Codes);
                }
                startActivityForResult(intent, 0);
                overridePendingTransition(com.y.library.R.anim.new_right, com.y.library.R.anim.new_left);
                break;
            case R.id.recording_time_save:
                String name = time_drug.getText().toString();
                // Saving needs a non-empty drug label; type then decides between an update and a
                // new record.
                if (name == null || name.length() <=0){
                    ActivityUtil.ShowToast(Activity_Recording_Time.this, R.string.add_drugs_text);
                }else {
                    if (type == 2){
                        update_Save();
                    }else {
                        add_Save();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 开始日期
     */
    private DatePickerDialog.OnDateSetListener details_start = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year1, int month1, int day) {
            // This Date constructor takes the year minus 1900 and a zero-based month, which is why
            // 1900 is subtracted from the picker's year.
            Date date = new Date(year1 - 1900, month1, day);
            String birthdate_str = Common.getDateStr(date, "yyyy-MM-dd");
            birthdate.setText(birthdate_str);
        }
    };
    /**
     * 结束日期
     */
    private DatePickerDialog.OnDateSetListener details_end = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker datePicker, int year1, int month1, int day) {
            Date date = new Date(year1 - 1900, month1, day);
            String birthdate_str = Common.getDateStr(date, "yyyy-MM-dd");
            end.setText(birthdate_str);
        }
    };

    // 系统时间
    public String currentTime() {
        // Formats today's date in the device's default time zone as yyyy-MM-dd.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        Date start_Date = new Date(now);
        String start_date = sdf.format(start_Date);
        return start_date;
    }

    // 默认结束日期：开始日期后14天
    public String Date_Conversion(String start) {
        // Parses the yyyy-MM-dd text, adds 14 days with Calendar so month and year rollovers are
        // handled, and formats it again; day 25 of a 31-day month gives 25 + 14 − 31 = day 8 of
        // the next month.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date end_date = null;
        try {
            end_date = format.parse(start);
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        Calendar end = Calendar.getInstance();
        end.setFirstDayOfWeek(Calendar.THURSDAY);
        end.setTime(end_date);
        end.add(Calendar.DATE, 14);
        return format.format(end.getTime());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 counts as a pick; any other code leaves the current names and ids as
        // they were.
        if (resultCode == 1) {
            Bundle b = data.getExtras();
            drugNames = b.getString("name");
            // The id string also begins with a comma; add_Save and update_Save drop that first
            // character before sending.
            durgCodes = b.getString("id");
            if (drugNames != null && drugNames.length() != 0) {
                // The label drops the leading comma of the returned name. drugNames keeps the full
                // string to pass back on the next pick.
                time_drug.setText(drugNames.substring(1, drugNames.length()));
            }else{
                time_drug.setText(drugNames);
            }
        }
    }

    /**
     * 解析药名json
     */
    public String Resolve_Josn(String drugname) {
        // Parses a JSON array of strings and joins it with commas, so ["a","b"] builds ",a,b" and
        // returns "a,b". An empty array or a parse failure at the start gives "".
        List<DrugList> list_name = new ArrayList<DrugList>();
        try {
            JSONArray Jsons = new JSONArray(drugname);
            for (int i = 0; i < Jsons.length(); i++) {
                DrugList druglist = new DrugList();
                druglist.name = Jsons.getString(i);
                list_name.add(druglist);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String s = "";
        if (list_name.size() != 0) {
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < list_name.size(); i++) {
                str.append("," + list_name.get(i).name);
            }
            // Drops the comma that the loop puts before the first entry.
            s = str.toString().substring(1, str.length());
        }
        return s;
    }

    /**
     * 解析药品编号json
     */
    public String durgCodes_Josn(String drugCodes) {
        // Works like Resolve_Josn but collects ids; the result goes into Codes with no leading
        // comma, unlike durgCodes from a pick.
        List<DrugList> list_name = new ArrayList<DrugList>();
        try {
            JSONArray Jsons = new JSONArray(drugCodes);
            for (int i = 0; i < Jsons.length(); i++) {
                DrugList druglist = new DrugList();
                druglist.id = Jsons.getString(i);
                list_name.add(druglist);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String s = "";
        if (list_name.size() != 0) {
            StringBuilder str = new StringBuilder();
            for (int i = 0; i < list_name.size(); i++) {
                str.append("," + list_name.get(i).id);
            }
            s = str.toString().substring(1, str.length());
        }
        return s;
    }
    /**
     * 时间转换
     */
    public String currentdata(String str){
        // Reformats yyyyMMdd into yyyy-MM-dd using the Common date helpers.
        String date = Common.getDateStr(Common.getDate(str, "yyyyMMdd"), "yyyy-MM-dd");
        return date;
    }
    // 保存
    public void add_Save() {
        String beginDate = birthdate.getText().toString();
        String endDate = end.getText().toString();
        // With the dashes removed, each date becomes an eight-digit yyyyMMdd number in which the
        // year outweighs the month and the month outweighs the day, so comparing the numbers
        // compares the dates. Equal dates pass.
        int begin = Integer.parseInt(beginDate.replace("-", ""));
        int end1 = Integer.parseInt(endDate.replace("-", ""));
        if (begin > end1) {
            ActivityUtil.ShowToast(Activity_Recording_Time.this, R.string.greater_text);
        } else {
            // A new dialog is built for each save. Outside taps cannot dismiss it, but any other
            // dismissal aborts the request through the listener below.
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.loading_data));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (addTask != null)
                        addTask.Abort();
                }
            });
            addTask = new getaddTask();
            String token = prefs.getString("hiconicsdoctor_token", "");
            DrugsAdd model = new DrugsAdd();
            model.source = "30";
            model.uuid = uuid;
            model.token = token;
            // Drug codes are sent only if a pick returned ids, with the leading comma removed.
            if (durgCodes != null && durgCodes.length()>0){
                model.drugCodes = durgCodes.toString().substring(1, durgCodes.length());
            }
            // Dates are sent in yyyyMMdd form, matching the form that edit mode reads back.
            model.beginDate = beginDate.replace("-", "");
            model.endDate = endDate.replace("-", "");
            addTask.execute(model);
        }
    }

    /**
     * Runs the add request off the main thread through HttpGetTask. Abort marks the task finished,
     * cancels it and aborts any HTTP call already started.
     */
    class getaddTask extends AsyncTask<DrugsAdd, String, DrugsAdd> {
        private boolean isfinish;
        private HttpGetTask task;

        public void Abort() {
            // isfinish makes Abort do nothing once the task has completed or has already been
            // aborted.
            if (!isCancelled() && !isfinish) {
                isfinish = true;
                cancel(true);
                if (task != null)
                    task.Abort();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isfinish = false;
            // Runs on the main thread before the request and shows the dialog built in add_Save.
            dialog.show();
        }

        @Override
        protected DrugsAdd doInBackground(DrugsAdd... params) {
            DrugsAdd model = params[0];
            task = new HttpGetTask(Activity_Recording_Time.this, model);
            // The response is cast back to DrugsAdd, the same type as the request model.
            DrugsAdd result = (DrugsAdd) task.doHttpRequest();
            return result;
        }

        @Override
        protected void onPostExecute(DrugsAdd result) {
            super.onPostExecute(result);
            // The task is marked finished before the dialog is dismissed, so the dismiss
            // listener's Abort call finds nothing to cancel.
            isfinish = true;
            dialog.dismiss();
            // A null or empty ret is reported as a network failure. "0" returns result code 2 to
            // the caller and closes with a slide animation; any other ret shows the server's msg
            // or a fallback text.
            if (result != null && result.ret != null && result.ret.length() != 0) {
                if (result.ret.equals("0")) {
                    Intent intent = new Intent();
                    setResult(2, intent);
                    Activity_Recording_Time.this.finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    Toast.makeText(Activity_Recording_Time.this, "新增成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Activity_Recording_Time.this, result.msg != null && result.msg.length() > 0 ? result.msg : "新增失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                ActivityUtil.ShowToast(Activity_Recording_Time.this, R.string.check_network_failed);
            }
        }

    }


    // 修改保存
    public void update_Save() {
        String begin_Date = birthdate.getText().toString();
        String end_Date = end.getText().toString();
        int begin = Integer.parseInt(begin_Date.replace("-", ""));
        int end = Integer.parseInt(end_Date.replace("-", ""));
        if (begin > end) {
            ActivityUtil.ShowToast(Activity_Recording_Time.this, R.string.greater_text);
        } else {
            dialog = new ProgressDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.loading_data));
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    if (updateTask != null)
                        updateTask.Abort();
                }
            });
            updateTask = new getupdateTask();
            String token = prefs.getString("hiconicsdoctor_token", "");
            DrugsUpdate model = new DrugsUpdate();
            model.source = "30";
            model.token = token;
            model.uuid = uuid;
            // Drug codes come from a fresh pick with its leading comma removed, or else from the
            // codes loaded with the record.
            if (endDate.contains(end_Date) && beginDate.contains(begin_Date)){
                if (durgCodes != null && durgCodes.length() > 0){
                    model.drugCodes = durgCodes.toString().substring(1, durgCodes.length());
                }else {
                    model.drugCodes = Codes;
                }
            }else{
                if (durgCodes != null && durgCodes.length() > 0){
                    model.drugCodes = durgCodes.toString().substring(1, durgCodes.length());
                }else {
                    model.drugCodes = Codes;
                }
            }
            model.beginDate = begin_Date.replace("-", "");
            model.endDate = end_Date.replace("-", "");
            // Carries the drugNumber from the GrugsList loaded in onCreate; grugsList is always
            // set here because only edit mode calls this method.
            model.drugNumber = grugsList.drugNumber;
            updateTask.execute(model);
        }
    }

    /**
     * Follows the same flow as getaddTask but sends a DrugsUpdate through HttpFormUtil.
     */
    class getupdateTask extends AsyncTask<DrugsUpdate, String, DrugsUpdate> {
        private boolean isfinish;
        private HttpFormUtil task;
        public void Abort() {
            if (!isCancelled() && !isfinish) {
                isfinish = true;
                cancel(true);
                if (task != null)
                    task.Abort();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isfinish = false;
            dialog.show();
        }

        @Override
        protected DrugsUpdate doInBackground(DrugsUpdate... params) {
            DrugsUpdate model = params[0];
            task = new HttpFormUtil(Activity_Recording_Time.this, model);
            DrugsUpdate result = (DrugsUpdate) task.doHttpRequest();
            return result;
        }

        @Override
        protected void onPostExecute(DrugsUpdate result) {
            super.onPostExecute(result);
            // Dismisses only a dialog that is still showing, since it may already be gone.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            isfinish = true;
            if (result != null && result.ret != null && result.ret.length() != 0) {
                if (result.ret.equals("0")) {
                    Intent intent = new Intent();
                    setResult(2, intent);
                    Activity_Recording_Time.this.finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                    // On success a toast appears only if the server sent a msg, unlike the add
                    // path, which always shows fixed text.
                    if (result.msg != null && result.msg.length() > 0) {
                        Toast.makeText(Activity_Recording_Time.this, result.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Activity_Recording_Time.this, result.msg != null && result.msg.length() > 0 ? result.msg : "修改失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                ActivityUtil.ShowToast(Activity_Recording_Time.this, R.string.check_network_failed);
            }
        }

    }

}
