/*
 * Screen for creating or editing one medication reminder for the currently selected family member.
 * onCreate reads the "page" extra (1 edit, 2 add) and, in edit mode, fills the form from a
 * serialized RemindDetails before the time and text listeners are attached. The repeat and drug
 * rows open picker screens whose answers come back through onActivityResult into the shared fields
 * Id, period, remindName and remindCodes. getSave merges those fields with the picker time and, in
 * edit mode, with the original record, then posts to the save endpoint. getDelete posts the record
 * id to the delete endpoint; both broadcast a "reminder" event and close the screen when the
 * server answers with ret 0.
 */
package com.evtevo.hiconicsdoctor.user.reminder.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.reminder.model.RemindDelete;
import com.evtevo.hiconicsdoctor.user.reminder.model.RemindDetails;
import com.evtevo.hiconicsdoctor.user.reminder.model.Remindsave;

/**
 * 服药提醒添加或编辑界面
 */
public class Activity_Medication_Reminder extends BaseActivity {
    private TextView tv_title;
    private TextView whole_top_right_text;
    private RelativeLayout whole_top_right;
    private TimePicker tpActivityMedicationReminderTime;
    private RelativeLayout rlActivityMedicationReminderRepeat;
    private TextView tvActivityMedicationReminderPeriod;
    private RelativeLayout rlActivityMedicationReminderProject;
    private TextView tvActivityMedicationReminderType;
    private TextView tvActivityMedicationReminderRemarks;
    private TextView tvActivityMedicationReminderInput;
    private EditText etActivityMedicationReminderEdit;
    private Button bttActivityMedicationReminderDelete;

    /**
     * Upper bound for the remarks counter; editViewAbleInput subtracts the typed length from it to
     * get the remaining count.
     */
    private final int max_input_size = 20; //输入字数限制
    /**
     * Length of the remarks text, kept in step by the TextWatcher and seeded from the record in
     * edit mode so the counter is right before any typing.
     */
    private int currentFontSize = 0;
    /**
     * Stays empty until the user moves the picker; getSave then formats the picker's current value
     * instead, so an untouched picker still saves a time.
     */
    public  String remindTime="";     //时间
    public  String period="";         //选择重复日期名称
    /**
     * Comma-separated day codes returned by the repeat picker, where 1 is Sunday through 7
     * Saturday; getSave drops its first character before sending, so a value like ",1,7" is sent
     * as "1,7".
     */
    public  String Id="";             //选择重复日期ID
    public  String remindName="";    //选择项目药物名称
    /**
     * Drug codes from the drug picker; like remindName its first character is dropped before
     * sending.
     */
    public  String remindCodes="";   //选择项目药物ID
    public  String remarks="";       //输入备注
    /**
     * Only set in edit mode; save, delete and the picker launch fall back to its values when the
     * user has not picked something new.
     */
    private RemindDetails resultList;//编辑数据模型

    /**
     * Defaults to 1, so an intent without a "page" extra is treated as edit mode and must then
     * carry a "resultList" extra.
     */
    private int PageId=1;//1编辑 2新增

    private String currentMemberName;// 当前成员名称
    /**
     * 初始化控件
     */
    private void assignViews(){
        tv_title=(TextView)findViewById(R.id.whole_top_center_text);
        whole_top_right_text=(TextView)findViewById(R.id.whole_top_right_text);
        whole_top_right=(RelativeLayout)findViewById(R.id.whole_top_right);
        tpActivityMedicationReminderTime=(TimePicker)findViewById(R.id.tp_activity_medication_reminder_time);
        rlActivityMedicationReminderRepeat=(RelativeLayout)findViewById(R.id.rl_activity_medication_reminder_repeat);
        tvActivityMedicationReminderPeriod=(TextView)findViewById(R.id.tv_activity_medication_reminder_period);
        rlActivityMedicationReminderProject=(RelativeLayout)findViewById(R.id.rl_activity_medication_reminder_project);
        tvActivityMedicationReminderType=(TextView)findViewById(R.id.tv_activity_medication_reminder_type);
        tvActivityMedicationReminderRemarks=(TextView)findViewById(R.id.tv_activity_medication_reminder_remarks);
        tvActivityMedicationReminderInput=(TextView)findViewById(R.id.tv_activity_medication_reminder_input);
        etActivityMedicationReminderEdit=(EditText)findViewById(R.id.et_activity_medication_reminder_edit);
        bttActivityMedicationReminderDelete=(Button)findViewById(R.id.btt_activity_medication_reminder_Delete);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medication_reminder);
        // Must be read before getDisplay_2 runs, since that method branches on it to decide
        // whether to load the existing record.
        PageId = getIntent().getIntExtra("page", 1); //接收传参 1编辑 2新增
        assignViews();
        // The member name is used only for the title text.
        currentMemberName = FamilyHandler.getMemberName(mActivity);
        tv_title.setText("服药提醒—"+currentMemberName);
        // With the 24-hour view the picker reports hours 0 to 23, which TimeListener and getSave
        // format directly without any AM/PM handling.
        tpActivityMedicationReminderTime.setIs24HourView(true);    //24小时制
        whole_top_right.setVisibility(View.VISIBLE);
        whole_top_right_text.setText("保存");
        TimeListener times=new TimeListener();
        tpActivityMedicationReminderTime.setOnTimeChangedListener(times);
        // Runs after assignViews and after the time listener is set; in edit mode
        // setCurrentHour/setCurrentMinute may fire TimeListener and prefill remindTime from the
        // record.
        getDisplay_2();
    }

    /**
     * 控件赋值
     */
     private void getDisplay_2() {
          // Edit mode shows the delete button and copies time, repeat days, remarks and drug name
          // from the record; add mode leaves the form blank with a zero-length remark.
          if (PageId == 1) {
               resultList = (RemindDetails) getIntent().getExtras().getSerializable("resultList");
               bttActivityMedicationReminderDelete.setVisibility(View.VISIBLE);
               // Time is stored as "HH:mm"; a value without a colon leaves the picker at its
               // default.
               String[] Time = resultList.getRemindTime().split(":");
               if (Time.length > 1) {
                    tpActivityMedicationReminderTime.setCurrentHour(Integer.parseInt(Time[0]));
                    tpActivityMedicationReminderTime.setCurrentMinute(Integer.parseInt(Time[1]));
               }
               // Commas are stripped so well-known sets match as plain digit strings: "1,7"
               // becomes "17" and shows as weekend, "2,3,4,5,6" as weekdays, and all seven codes
               // as every day.
               if (resultList.getPeriod().replace(",", "").equals("17")) {
                    tvActivityMedicationReminderPeriod.setText("周末");
               } else if (resultList.getPeriod().replace(",", "").equals("23456")) {
                    tvActivityMedicationReminderPeriod.setText("平日");
               }
               else if(resultList.getPeriod().replace(",", "").equals("1234567")){
                    tvActivityMedicationReminderPeriod.setText("每天");
               }
               else {
                    // Any other set is turned into Chinese day names joined by "、", mapping code 2
                    // to 一 through 7 to 六 and code 1 to 日; for example "2,4" yields "一、三".
                    String Period = "";
                    String[] sourceStrArray = resultList.getPeriod().split(",");
                    for (int i = 0; i < sourceStrArray.length; i++) {
                         sourceStrArray[i].replaceAll("1", "日");
                         if (sourceStrArray[i].equals("1")) {
                              Period = "日";
                         } else if (sourceStrArray[i].equals("2")) {
                              // The separator is only added once something is already in the
                              // string, so the first day name has no leading "、".
                              if (!TextUtils.isEmpty(Period)) {
                                   Period = Period + "、一";
                              } else {
                                   Period = Period + "一";
                              }
                         } else if (sourceStrArray[i].equals("3")) {
                              if (!TextUtils.isEmpty(Period)) {
                                   Period = Period + "、二";
                              } else {
                                   Period = Period + "二";
                              }
                         } else if (sourceStrArray[i].equals("4")) {
                              if (!TextUtils.isEmpty(Period)) {
                                   Period = Period + "、三";
                              } else {
                                   Period = Period + "三";
                              }
                         } else if (sourceStrArray[i].equals("5")) {
                              if (!TextUtils.isEmpty(Period)) {
                                   Period = Period + "、四";
                              } else {
                                   Period = Period + "四";
                              }
                         } else if (sourceStrArray[i].equals("6")) {
                              if (!TextUtils.isEmpty(Period)) {
                                   Period = Period + "、五";
                              } else {
                                   Period = Period + "五";
                              }
                         } else if (sourceStrArray[i].equals("7")) {
                              if (!TextUtils.isEmpty(Period)) {
                                   Period = Period + "、六";
                              } else {
                                   Period = Period + "六";
                              }
                         }
                    }
                    tvActivityMedicationReminderPeriod.setText(Period);
               }
               // Setting the text here happens before initInputListener attaches its watcher, so
               // the counter is not updated by this call and is computed explicitly below.
               etActivityMedicationReminderEdit.setText(resultList.getRemarks());
               // Seeds the counter with the stored remark length; a 5-character remark leaves 15.
               currentFontSize = resultList.getRemarks().length();
               tvActivityMedicationReminderType.setText(resultList.getRemindName());
          }
          else{
               currentFontSize=0;
          }
          // Draws the initial counter for both modes, then attaches the watcher that keeps it
          // current.
          editViewAbleInput(currentFontSize);
          initInputListener();// 输入框内容监听
     }

    /**
     * 设置可输入文字
     * @param holeSize 已输入字数
     */
    private void editViewAbleInput(int holeSize) {
        // Remaining characters; typing 3 of 20 gives 17.
        int able_size = max_input_size - holeSize;//还可以输入的字
        String strTime = "还可以输入" + able_size + "字";
        SpannableString spanAble = new SpannableString(strTime);
        // The prefix "还可以输入" is 5 characters, so the number starts at index 5; a two-digit count
        // such as 17 colours indices 5 to 7, a one-digit count only index 5 to 6.
        if (able_size >= 10 && able_size <= max_input_size) {
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spanAble.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa042")), 5, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tvActivityMedicationReminderInput.setText(spanAble);
    }

    /**
     * 输入框内容监听
     */
    private void initInputListener() {
        etActivityMedicationReminderEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is read from the EditText rather than from s, then the counter is
                // redrawn on every change.
                currentFontSize = etActivityMedicationReminderEdit.getText().toString().length();
                editViewAbleInput(currentFontSize);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 时间选中
     */
    class TimeListener implements TimePicker.OnTimeChangedListener{
        @Override
        public  void onTimeChanged(TimePicker view,int hourOfDay,int minute){
            // Hours and minutes below 10 are zero-padded, so 9:05 becomes "09:05" and 14:30 stays
            // "14:30", matching the "HH:mm" form split in getDisplay_2.
            if(hourOfDay<10){
                if(minute<10){
                    remindTime="0"+hourOfDay+":"+"0"+minute;
                }
                else {
                    remindTime="0"+hourOfDay+":"+minute;
                }
            }
            else {
                if(minute<10){
                    remindTime=hourOfDay+":"+"0"+minute;
                }
                else {
                    remindTime=hourOfDay+":"+minute;
                }
            }
        }
    }

     @Override
     public void onBackPressed() {
          // Closes the screen and then lets the default back handling run.
          finish();
          super.onBackPressed();
     }

    /**
     * 点击事件
     */
    public void onClick(View v){
        String Name;
        switch (v.getId()){
            /*返回*/
            case R.id.whole_top_back:
                finish();
                break;
            /*保存*/
            case R.id.whole_top_right:
                // The save button is hidden for the duration of the request to prevent repeated
                // submissions; every validation failure and the network callbacks make it visible
                // again.
                whole_top_right.setVisibility(View.GONE);
                getSave();
                break;
            /*重复*/
            case R.id.rl_activity_medication_reminder_repeat:
                // The current day selection handed to the repeat picker is the newly picked Id if
                // any; in edit mode with no new pick it is the record's period, unless the label
                // has been cleared, in which case the empty Id is passed.
                if(PageId==1) {
                    if(!TextUtils.isEmpty(Id)){
                        Name=Id;
                    }
                    else {
                        if(TextUtils.isEmpty(tvActivityMedicationReminderPeriod.getText().toString())){
                            Name=Id;
                        }
                        else {
                            Name=resultList.getPeriod();
                        }
                    }
                }
                else {
                    Name=Id;
                }
                // Opened with request code 1; its answer is recognised in onActivityResult by
                // result code 1.
                Intent intent = new Intent(this, Activity_Repeat.class);
                intent.putExtra("Name",Name);
                startActivityForResult(intent,1);
                break;
            /*项目*/
            case R.id.rl_activity_medication_reminder_project:
                String Remind_Name;
                // Same preference order as for the repeat row: a new drug pick first, then the
                // record's name while its label is still shown.
                if(PageId==1) {
                    if(!TextUtils.isEmpty(remindName)){
                        Remind_Name=remindName;
                    }
                    else {
                        if(TextUtils.isEmpty(tvActivityMedicationReminderType.getText().toString())){
                            Remind_Name=remindName;
                        }
                        else {
                            Remind_Name=resultList.getRemindName();
                        }
                    }
                }
                else {
                    Remind_Name=remindName;
                }
                // Opened with request code 2; the answer is recognised by result code 2.
                Intent intent_2 = new Intent(this, Activity_DrugSelection.class);
                intent_2.putExtra("Remind_Name",Remind_Name);
                startActivityForResult(intent_2,2);
                break;
            /*删除*/
            case R.id.btt_activity_medication_reminder_Delete:
                // The delete button is only made visible in edit mode, where resultList is set.
                getDelete();
                break;
        }
    }

    /**
     * 保存
     */
    private void getSave(){
        // Falls back to the picker's current value with the same zero padding as TimeListener when
        // the user never changed the time.
        if(TextUtils.isEmpty(remindTime)){
            if(tpActivityMedicationReminderTime.getCurrentHour()<10){
                if(tpActivityMedicationReminderTime.getCurrentMinute()<10){
                    remindTime="0"+tpActivityMedicationReminderTime.getCurrentHour()+":"+"0"+tpActivityMedicationReminderTime.getCurrentMinute();
                }
                else {
                    remindTime="0"+tpActivityMedicationReminderTime.getCurrentHour()+":"+tpActivityMedicationReminderTime.getCurrentMinute();
                }
            }
            else {
                if(tpActivityMedicationReminderTime.getCurrentMinute()<10){
                    remindTime=tpActivityMedicationReminderTime.getCurrentHour()+":"+"0"+tpActivityMedicationReminderTime.getCurrentMinute();
                }
                else {
                    remindTime=tpActivityMedicationReminderTime.getCurrentHour()+":"+tpActivityMedicationReminderTime.getCurrentMinute();
                }
            }
        }
        remarks=etActivityMedicationReminderEdit.getText().toString();
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        // Every request carries the fixed source value plus the user id and token stored in
        // SPUtils, each defaulting to an empty string.
        params.put("source", "30");
        params.put("uuid", (String) SPUtils.get(mActivity, "CurrentUserId", ""));
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        // In edit mode the record id is sent so the server updates it, and each field uses the new
        // pick when present or the original record value otherwise.
        if(PageId==1) {
            params.put("id", ""+resultList.getId());
            // Validation here checks the on-screen labels rather than the fields, because in edit
            // mode the labels are prefilled from the record while the fields stay empty until a
            // new pick.
            if(TextUtils.isEmpty(tvActivityMedicationReminderType.getText().toString())){
                whole_top_right.setVisibility(View.VISIBLE);
                toastLong("药物选择不能为空");
                return;
            }
            if(TextUtils.isEmpty(remindName)){
                params.put("remindName", resultList.getRemindName());
            }
            else {
                // The picker's name string begins with a separator character, so substring(1)
                // sends it without that prefix.
                params.put("remindName", remindName.substring(1));
            }
            if(!TextUtils.isEmpty(remindCodes)){
                params.put("remindCodes", remindCodes.substring(1));
            }
            else {
                params.put("remindCodes", resultList.getRemindCodes());
            }
            // A cleared repeat label means the picker returned no days, which blocks the save.
            if(TextUtils.isEmpty(tvActivityMedicationReminderPeriod.getText().toString())){
                whole_top_right.setVisibility(View.VISIBLE);
                toastLong("重复不能为空");
                return;
            }
            if (TextUtils.isEmpty(Id)) {
                params.put("period",resultList.getPeriod());
            }
            else {
                params.put("period", Id.substring(1));
            }
            // Type and status are carried over unchanged from the record; add mode uses fixed
            // values instead.
            params.put("type", resultList.getType());
            params.put("status", resultList.getStatus());
        }
        else {
            // In add mode there is no record to fall back on, so a drug and repeat days must have
            // been picked; remindCodes is simply left out when empty.
            if(TextUtils.isEmpty(remindName)){
                whole_top_right.setVisibility(View.VISIBLE);
                toastLong("药物选择不能为空");
                return;
            }
            params.put("remindName", remindName.substring(1));
            if(!TextUtils.isEmpty(remindCodes)){
                params.put("remindCodes", remindCodes.substring(1));
            }
            if(TextUtils.isEmpty(Id)){
                whole_top_right.setVisibility(View.VISIBLE);
                toastLong("重复不能为空");
                return;
            }
            // Both required checks have passed here, so Id is non-empty and substring(1) is safe.
            params.put("period", Id.substring(1));
            params.put("type", "DRUG");
            params.put("status", "Y");
        }
        // Time is always sent; remarks only when the user typed something.
        params.put("remindTime",remindTime);
        if (!TextUtils.isEmpty(remarks)){
            params.put("remarks",remarks);
        }
        // The trailing true is passed only for the save request, not for delete.
        http.post(Constants.URL + "/rshms/rapi/v1/remind/save", params, new AjaxCallBack<Remindsave>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Remindsave remindsave) {
                super.onSuccess(remindsave);
                // The server message is shown whatever the result, but only ret 0 triggers the
                // refresh event and closes the screen, leaving the form open for another try
                // otherwise.
                if (remindsave != null) {
                    whole_top_right.setVisibility(View.VISIBLE);
                    toastLong(remindsave.getMsg());
                    if (remindsave.getRet() == 0) {
                        EventManager.sendEvent("reminder", true);//通知刷新
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure shows a generic message and restores the save button so the
                // user can retry.
                toastLong(mActivity.getString(R.string.check_network_failed));
                whole_top_right.setVisibility(View.VISIBLE);
            }
        }, Remindsave.class, true);
    }

    /**
     * 删除
     */
    private void getDelete(){
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", (String) SPUtils.get(mActivity, "CurrentUserId", ""));
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        // Uses the id of the record loaded in edit mode.
        params.put("id",""+resultList.getId());
        http.post(Constants.URL + "/rshms/rapi/v1/remind/delete", params, new AjaxCallBack<RemindDelete>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(RemindDelete remindDelete) {
                super.onSuccess(remindDelete);
                if (remindDelete != null) {
                    // Only a ret of 0 shows the message, notifies listeners of the "reminder"
                    // event and closes the screen; other results leave the screen as it is.
                    if(remindDelete.getRet()==0){
                        toastLong(remindDelete.getMsg());
                        EventManager.sendEvent("reminder", true);//通知刷新
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Unlike save, there is no button to restore here, only the network message.
                toastLong(mActivity.getString(R.string.check_network_failed));
            }
        }, RemindDelete.class);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The child screens identify themselves through the result code rather than the request
        // code: 1 comes from the repeat picker and 2 from the drug picker.
        super.onActivityResult(requestCode, resultCode, data);
        /*重复返回*/
        if(resultCode==1){
            Bundle b=data.getExtras();
            if(b!=null){
                period=b.getString("name");
                Id=b.getString("Id");
                if(!TextUtils.isEmpty(Id)){
                    // Same shortcuts as getDisplay_2, matched against the picked codes with commas
                    // removed.
                    if(Id.replace(",", "").equals("17")){
                        tvActivityMedicationReminderPeriod.setText("周末");
                    }
                    else if(Id.replace(",","").equals("23456")){
                        tvActivityMedicationReminderPeriod.setText("平日");
                    }
                    else if(Id.replace(",","").equals("1234567")){
                        tvActivityMedicationReminderPeriod.setText("每天");
                    }
                    else {
                        // Other sets use the picker's name string: replacing ",星期" with "、" and
                        // dropping the first character turns ",星期一,星期三" into "一、三".
                        tvActivityMedicationReminderPeriod.setText((period.replace(",星期","、")).substring(1));
                    }
                }
                else {
                    // An empty pick clears the label, which makes getSave refuse to save in either
                    // mode.
                    tvActivityMedicationReminderPeriod.setText("");
                }
            }
        }
        /*项目返回*/
        else if(resultCode==2){
            Bundle b=data.getExtras();
            if(b!=null){
                // Both values keep their leading separator; it is removed only for display and
                // when sending.
                remindName=b.getString("MedName");
                remindCodes=b.getString("MedNumber");
                if(!TextUtils.isEmpty(remindName)){
                    // Shows the name without its first character, the same trim getSave applies
                    // before posting.
                    tvActivityMedicationReminderType.setText(remindName.substring(1));
                }
                else {
                    tvActivityMedicationReminderType.setText("");
                }
            }
        }
    }
}
