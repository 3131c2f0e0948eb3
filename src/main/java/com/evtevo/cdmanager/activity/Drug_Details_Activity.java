/*
 * Lets the user choose a set of drugs and a start and end date, then either hands the choice back
 * to the calling screen or sends it to a server. Launch extras set the mode: type 1 adds an entry,
 * and any other value edits one identified by drugNumber and position. The extras can also preload
 * names and dates; a missing start date defaults to today and a missing end date to fourteen days
 * later. Names picked in Drugs_List_Activity come back as a comma string, are shown one per line,
 * and are turned into codes by whole-line lookup in the catalogue that drug_name builds. With no
 * user number, save returns names, dates and codes through setResult (2 for add, 3 for edit); with
 * one, an AsyncTask posts them behind a progress dialog whose dismissal aborts the request, and a
 * "0" reply returns result 1.
 */
package com.evtevo.cdmanager.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.DrugsAdd;
import com.evtevo.cdmanager.model.DrugsUpdate;
import com.evtevo.cdmanager.model.info.Drug_Name;
import com.evtevo.cdmanager.net.HttpFormUtil;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.util.Common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Drug_Details_Activity extends InheritActivity {

  /**
   * Entry row shown while no drugs are chosen; initview and onActivityResult swap it against
   * drug_details_used, which shows the chosen names and reopens the picker with them.
   */
  private RelativeLayout drug_details_cation;
  private RelativeLayout drug_details_used;
  private Button drug_details_save;
  private TextView drug_details_start;
  private TextView drug_details_end;
  /**
   * Holds the chosen names one per line; the save paths read this text back and match each line
   * against the catalogue, so the newline format is what code lookup depends on.
   */
  private TextView drug_details_drugnames;

  /**
   * Read only to fetch the stored token for server requests.
   */
  private SharedPreferences prefs;
  /**
   * Built fresh by add_Save or update_Save just before a task runs, because each task's
   * onPreExecute shows it and would fail on null.
   */
  private ProgressDialog dialog;
  /**
   * An empty user number makes save return the selection to the caller instead of contacting the
   * server.
   */
  private String userno = "";

  /**
   * 1 selects the add branch of save; any other value, including 0 when the extra is absent,
   * selects the edit branch.
   */
  private int type = 1;
  /**
   * Raw result of the last list selection, starting with a comma; add_Save derives its codes from
   * this rather than from the displayed text.
   */
  private String drugName = "";// 药物集合
  /**
   * Comma-separated names from the launch extra; used only for the first display.
   */
  private String drugNames = "";// 药物集合
  private String beginDate = "";
  private String endDate = "";
  /**
   * Sent only with update requests to identify the entry being edited.
   */
  private String drugNumber = "";// 药物随访编号

  /**
   * Kept in fields so the progress dialog's dismiss listener can reach the running task and abort
   * it.
   */
  private getaddTask addTask = null;
  private getupdateTask updateTask = null;
  /**
   * Rebuilt on every server save as ",code1,code2", and the leading comma is cut off when the
   * request is filled.
   */
  private StringBuilder drugCodes;
  /**
   * Catalogue of display name to code pairs, filled once in onCreate and searched by every save
   * path.
   */
  private ArrayList<Drug_Name> list_name;

  /**
   * Echoed back unchanged with result 3 so the caller can locate the entry it passed in.
   */
  int position;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.drug_details);
    prefs = getSharedPreferences("cdmanager.prefs", MODE_PRIVATE);
    Intent data = getIntent();
    // Absent String keys read as null and absent int keys as 0; initview treats null dates and
    // names the same as empty ones.
    Bundle bundle = data.getExtras();
    userno = bundle.getString("userno");
    type = bundle.getInt("type");
    drugNames = bundle.getString("drugNames");
    beginDate = bundle.getString("beginDate");
    endDate = bundle.getString("endDate");
    drugNumber = bundle.getString("drugNumber");
    position = bundle.getInt("position");
    // Fills list_name before any click can reach a save path that searches it.
    drug_name();
    initview();
    drug_details_start.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Date date = Common.getDate(drug_details_start.getText().toString(),
                "yyyy-MM-dd");
        // Date.getYear counts from 1900 and getMonth is zero-based like DatePickerDialog's month,
        // so the picker opens on the shown day; for example, a March date gives getMonth 2, which
        // the picker shows as March.
        DatePickerDialog dd = new DatePickerDialog(Drug_Details_Activity.this,
                details_start, date.getYear() + 1900, date.getMonth(),
                date.getDate());

        dd.show();
      }
    });

    drug_details_end.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Date date = Common.getDate(drug_details_end.getText().toString(),
                "yyyy-MM-dd");
        DatePickerDialog dd = new DatePickerDialog(Drug_Details_Activity.this,
                details_end, date.getYear() + 1900, date.getMonth(),
                date.getDate());
        dd.show();
      }
    });

  }

  private void initview() {
    drug_details_start = (TextView) findViewById(R.id.drug_details_start);
    drug_details_end = (TextView) findViewById(R.id.drug_details_end);
    drug_details_cation = (RelativeLayout) findViewById(R.id.drug_details_cation);
    drug_details_used = (RelativeLayout) findViewById(R.id.drug_details_used);
    drug_details_drugnames = (TextView) findViewById(R.id.drug_details_drugnames);
    drug_details_save = (Button) findViewById(R.id.drug_details_save);

    // Defaults are written first, and any non-empty launch dates then replace them.
    drug_details_start.setText(currentTime());
    // Date_Conversion adds fourteen days to today's string.
    drug_details_end.setText(Date_Conversion(currentTime()));

    if (beginDate != null && beginDate.length() != 0) {
      drug_details_start.setText(beginDate);
    }
    if (endDate != null && endDate.length() != 0) {
      drug_details_end.setText(endDate);
    }

    if (!TextUtils.isEmpty(drugNames)) {

      // Converts the comma list to one name per line, so "A,B" becomes "A\nB", which is the form
      // the save matching expects.
      drug_details_drugnames.setText(drugNames.replace(",", "\n"));
      drug_details_cation.setVisibility(View.GONE);
      findViewById(R.id.drug_details_view1).setVisibility(View.GONE);
      drug_details_save.setVisibility(View.VISIBLE);

    } else {
      // With nothing chosen, only the entry row stays visible and save is hidden until
      // onActivityResult reports a non-empty selection.
      findViewById(R.id.drug_details_view2).setVisibility(View.GONE);
      drug_details_used.setVisibility(View.GONE);
      drug_details_save.setVisibility(View.GONE);
    }

    drug_details_cation.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Drug_Details_Activity.this,
                Drugs_List_Activity.class);
        // Request code 0; onActivityResult checks only the result code, so both rows share one
        // handler.
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.new_right, R.anim.new_left);
      }
    });

    drug_details_used.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Drug_Details_Activity.this,
                Drugs_List_Activity.class);
        // Passes the current newline-separated names under "drugNames".
        intent.putExtra("drugNames", drug_details_drugnames.getText()
                .toString());
        startActivityForResult(intent, 0);
        overridePendingTransition(R.anim.new_right, R.anim.new_left);

      }
    });

  }

  private DatePickerDialog.OnDateSetListener details_start = new DatePickerDialog.OnDateSetListener() {
    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
      // Inverse of the getter arithmetic: subtracting 1900 gives the Date constructor's year
      // offset, and the picker month is already zero-based.
      Date date = new Date(year - 1900, month, dayOfMonth);

      // Written in the same pattern the click listener parses, so reopening the picker starts on
      // this day.
      String date_time = Common.getDateStr(date, "yyyy-MM-dd");
      drug_details_start.setText(date_time);
    }
  };

  /**
   * Same as details_start, but for the end date text.
   */
  private DatePickerDialog.OnDateSetListener details_end = new DatePickerDialog.OnDateSetListener() {
    public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
      Date date = new Date(year - 1900, month, dayOfMonth);

      String date_time = Common.getDateStr(date, "yyyy-MM-dd");
      drug_details_end.setText(date_time);
    }
  };


  /**
   * Finishes without setResult, so the caller receives the default canceled result.
   */
  public void onBackPressed() {
    finish();
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  /**
   * Dispatches clicks by view id: back closes the screen, and save branches on type, on whether
   * names are chosen, and on whether a user number exists.
   */
  public void onClick(View ve) {
    switch (ve.getId()) {
      case R.id.drug_details_back:
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        break;
      case R.id.drug_details_save:
        String drugnames = drug_details_drugnames.getText().toString();
        String beginDate = drug_details_start.getText().toString();
        String endDate = drug_details_end.getText().toString();
        // Dropping the dashes gives a yyyyMMdd integer; because the year is in the most
        // significant digits, numeric order equals date order, so one int comparison validates the
        // range.
        int begin_date = Integer.parseInt(beginDate.replace("-", ""));
        int end_date = Integer.parseInt(endDate.replace("-", ""));
        if (type == 1) {
          if (drugnames != null && !drugnames.equals("")) {
            // With a user number, add_Save repeats the date check itself before posting.
            if (userno != null && !userno.equals("")) {
              add_Save();
            } else {
              if (begin_date <= end_date) {// 判断开始日期，不能大于结束日期
                Intent intent = new Intent();
                intent.putExtra("beginDate", beginDate);
                intent.putExtra("endDate", endDate);
                // This local builder shadows the drugCodes field, so the local return path leaves
                // the field untouched.
                StringBuilder drugCodes = new StringBuilder();
                // Matching is by whole line of the displayed text. Codes come out in catalogue order,
                // not selection order.
                for (int i = 0; i < list_name.size(); i++) {
                  if (("\n" + drugnames + "\n").contains("\n" + list_name.get(i).drugName + "\n")) {
                    drugCodes.append("," + list_name.get(i).drugCodes);
                  }
                }
                // Cutting the first character removes the leading comma; the cut needs at least
                // one catalogue match, since an empty builder has no comma to remove.
                intent.putExtra("drugCodes", drugCodes.toString().substring(1,
                        drugCodes.length()));
                intent.putExtra("drugnames", drugnames);
                // Result 2 marks a new entry kept by the caller, unlike 3 for a locally edited
                // entry and 1 for a server success.
                setResult(2, intent);
                finish();
              } else {
                Toast.makeText(Drug_Details_Activity.this, "开始时间不能大于结束时间",
                        Toast.LENGTH_SHORT).show();
              }
            }
          } else {
            // With no names chosen, saving just closes without setting a result.
            finish();
          }
        } else {
          // The edit branch tests the user number the opposite way round from the add branch, but
          // the outcomes match: empty means a local result, present means a server call.
          if (!TextUtils.isEmpty(drugnames)) {
            if (TextUtils.isEmpty(userno)) {

              if (begin_date <= end_date) {// 判断开始日期，不能大于结束日期
                Intent intent = new Intent();
                intent.putExtra("beginDate", beginDate);
                intent.putExtra("endDate", endDate);
                StringBuilder drugCodes = new StringBuilder();
                for (int i = 0; i < list_name.size(); i++) {
                  if (("\n" + drugnames + "\n").contains("\n" + list_name.get(i).drugName + "\n")) {
                    drugCodes.append("," + list_name.get(i).drugCodes);
                  }
                }
                intent.putExtra("drugCodes", drugCodes.toString().substring(1,
                        drugCodes.length()));
                intent.putExtra("drugnames", drugnames);
                intent.putExtra("position", position);
                // Same extras as the add path, plus position, under result code 3.
                setResult(3, intent);
                finish();

              } else {
                Toast.makeText(Drug_Details_Activity.this, "开始时间不能大于结束时间",
                        Toast.LENGTH_SHORT).show();
              }

            } else {
              update_Save();
            }
          } else {
            finish();
          }
        }
        // Runs after every save outcome, including the ones that only show a toast.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        break;
    }
  }


  /**
   * Formats the current time in the device's default time zone.
   */
  public String currentTime() {// 当前时间
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    Date start_Date = new Date(System.currentTimeMillis());
    String start_date = sdf.format(start_Date);
    return start_date;
  }

  /**
   * Calendar.add rolls over month and year boundaries; for example, the 25th of a 30-day month
   * plus 14 days becomes the 9th of the next month.
   */
  public String Date_Conversion(String enddate) {// 将日期推迟两周
    SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    Date end_date = null;
    try {
      // The only caller passes currentTime's output, which uses this same pattern.
      end_date = mSimpleDateFormat.parse(enddate);
    } catch (ParseException e) {
      e.printStackTrace();
    }
    Calendar end_calendar = Calendar.getInstance();
    end_calendar.setFirstDayOfWeek(Calendar.THURSDAY);
    end_calendar.setTime(end_date);
    end_calendar.add(Calendar.DAY_OF_MONTH, 14);
    return mSimpleDateFormat.format(end_calendar.getTime());
  }

  /**
   * One-shot add request; add_Save creates a new instance for each save because an AsyncTask can
   * execute only once.
   */
  class getaddTask extends AsyncTask<DrugsAdd, String, DrugsAdd> {
    /**
     * Marks the task finished or aborted so that Abort acts at most once.
     */
    private boolean isfinish;
    private HttpGetTask task;

    /**
     * Cancels with interrupt and aborts the HTTP request; after a cancel, AsyncTask skips
     * onPostExecute, so the screen stays open and shows no result.
     */
    public void Abort() {
      if (!isCancelled() && !isfinish) {
        isfinish = true;
        cancel(true);
        if (task != null) {
          task.Abort();
        }
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      isfinish = false;
      dialog.show();
    }

    @Override
    protected DrugsAdd doInBackground(DrugsAdd... paramass) {
      // Only the first argument is used; add_Save always passes exactly one.
      DrugsAdd drug = paramass[0];
      task = new HttpGetTask(Drug_Details_Activity.this, drug);
      DrugsAdd retAdd = (DrugsAdd) task.doHttpRequest();
      return retAdd;
    }

    @Override
    protected void onPostExecute(DrugsAdd result) {
      super.onPostExecute(result);
      // Dismissing triggers the listener that calls Abort; setting isfinish makes any Abort
      // reaching the check after this line do nothing.
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      isfinish = true;
      // Three outcomes: "0" succeeds and closes, any other non-empty ret leaves the screen open
      // without a message, and a null result or empty ret shows the network message.
      if (result != null && result.ret != null && result.ret.length() != 0) {
        String ret = result.ret;
        if (ret.equals("0")) {
          Intent intent = new Intent();
          intent.putExtra("userno", userno);
          // Result 1 carries the user number back to the caller after a server-side change.
          setResult(1, intent);
          finish();
          overridePendingTransition(R.anim.slide_in_left,
                  R.anim.slide_out_right);
          Toast.makeText(Drug_Details_Activity.this, "新增成功", Toast.LENGTH_SHORT)
                  .show();
        }

      } else {
        Toast.makeText(Drug_Details_Activity.this, R.string.check_network_details,
                Toast.LENGTH_SHORT).show();
      }

    }
  }

  public void add_Save() {
    String beginDate = drug_details_start.getText().toString();
    String endDate = drug_details_end.getText().toString();
    int begin_date = Integer.parseInt(beginDate.replace("-", ""));
    int end_date = Integer.parseInt(endDate.replace("-", ""));
    if (begin_date <= end_date) {// 判断开始日期，不能大于结束日期
      dialog = new ProgressDialog(this);
      // Touches outside do not dismiss the dialog, but the back key still can, and the dismiss
      // listener then aborts the request.
      dialog.setCanceledOnTouchOutside(false);
      dialog.setMessage(getString(R.string.loading_data));
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
          if (addTask != null) {
            addTask.Abort();
          }
        }
      });

      // Uses the last list selection, such as ",A,B", which becomes "\nA\nB"; its empty first line
      // matches no catalogue name, so the leading comma is harmless.
      String drug_problem_drugnames = drugName.replace(",", "\n");
      drugCodes = new StringBuilder();
      for (int i = 0; i < list_name.size(); i++) {
        if (("\n" + drug_problem_drugnames + "\n").contains("\n" + list_name.get(i).drugName + "\n")) {
          drugCodes.append("," + list_name.get(i).drugCodes);
        }
      }
      addTask = new getaddTask();
      // Falls back to an empty token when none has been stored.
      String token = prefs.getString("cdmanager_token", "");
      DrugsAdd drug_add = new DrugsAdd();
      // Fixed source value sent unchanged with every add and update.
      drug_add.source = "21";
      drug_add.uuid = userno;
      drug_add.token = token;
      drug_add.drugCodes = drugCodes.toString().substring(1, drugCodes.length());
      // Dates go to the server as yyyyMMdd, without dashes.
      drug_add.beginDate = beginDate.replace("-", "");
      drug_add.endDate = endDate.replace("-", "");
      addTask.execute(drug_add);
    } else {
      Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
    }
  }


  /**
   * Edit request; it mirrors getaddTask but sends through HttpFormUtil and returns a DrugsUpdate.
   */
  class getupdateTask extends AsyncTask<DrugsUpdate, String, DrugsUpdate> {
    private boolean isfinish;
    private HttpFormUtil task;

    public void Abort() {
      // Same guard as getaddTask.Abort: once finished or cancelled, further calls do nothing.
      if (!isCancelled() && !isfinish) {
        isfinish = true;
        cancel(true);
        if (task != null) {
          task.Abort();
        }
      }
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      isfinish = false;
      dialog.show();
    }

    @Override
    protected DrugsUpdate doInBackground(DrugsUpdate... paramass) {
      DrugsUpdate drug = paramass[0];
      // Kept in a field so Abort can stop the form request while it is in progress.
      task = new HttpFormUtil(Drug_Details_Activity.this, drug);
      DrugsUpdate retupdate = (DrugsUpdate) task.doHttpRequest();
      return retupdate;
    }

    @Override
    protected void onPostExecute(DrugsUpdate result) {
      super.onPostExecute(result);
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
      isfinish = true;
      if (result != null && result.ret != null && result.ret.length() != 0) {
        String ret = result.ret;
        // After success, the server's msg is shown only when it is non-empty; otherwise the screen
        // closes silently.
        if (ret.equals("0")) {
          Intent intent = new Intent();
          intent.putExtra("userno", userno);
          setResult(1, intent);
          finish();
          overridePendingTransition(R.anim.slide_in_left,
                  R.anim.slide_out_right);
          if (result.msg != null && result.msg.length() > 0) {
            Toast.makeText(Drug_Details_Activity.this, result.msg,
                    Toast.LENGTH_SHORT).show();
          }

        }

      } else {
        Toast.makeText(Drug_Details_Activity.this, R.string.check_network_details,
                Toast.LENGTH_SHORT).show();
      }

    }
  }

  public void update_Save() {
    String beginDate = drug_details_start.getText().toString();
    String endDate = drug_details_end.getText().toString();
    // Unlike add_Save, codes come from the displayed names, which already hold one name per line,
    // so the comma replacement below changes nothing unless commas appear.
    String drugnames = drug_details_drugnames.getText().toString();
    int begin_date = Integer.parseInt(beginDate.replace("-", ""));
    int end_date = Integer.parseInt(endDate.replace("-", ""));
    // Same yyyyMMdd integer comparison as onClick.
    if (begin_date <= end_date) {// 判断开始日期，不能大于结束日期
      dialog = new ProgressDialog(this);
      dialog.setCanceledOnTouchOutside(false);
      dialog.setMessage(getString(R.string.loading_data));
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialogInterface) {
          if (updateTask != null) {
            updateTask.Abort();
          }
        }
      });

      String drug_problem_drugnames = drugnames.replace(",", "\n");
      drugCodes = new StringBuilder();
      for (int i = 0; i < list_name.size(); i++) {
        if (("\n" + drug_problem_drugnames + "\n").contains("\n" + list_name.get(i).drugName + "\n")) {
          drugCodes.append("," + list_name.get(i).drugCodes);
        }
      }

      updateTask = new getupdateTask();
      String token = prefs.getString("cdmanager_token", "");
      DrugsUpdate drug_update = new DrugsUpdate();
      drug_update.source = "21";
      drug_update.uuid = userno;
      drug_update.token = token;
      drug_update.drugCodes = drugCodes.toString().substring(1, drugCodes.length());
      drug_update.beginDate = beginDate.replace("-", "");
      drug_update.endDate = endDate.replace("-", "");
      // Identifies which existing entry the server should change.
      drug_update.drugNumber = drugNumber;
      updateTask.execute(drug_update);

    } else {
      Toast.makeText(this, "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
    }
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code 1 from the list screen changes anything; any other code leaves names and
    // visibility as they were.
    if (resultCode == 1) {
      // Expected as a comma-prefixed list like ",A,B".
      drugName = data.getExtras().getString("name");
      if (drugName != null && drugName.length() != 0) {
        findViewById(R.id.drug_details_view2).setVisibility(View.VISIBLE);
        drug_details_save.setVisibility(View.VISIBLE);
        drug_details_used.setVisibility(View.VISIBLE);
        drug_details_cation.setVisibility(View.GONE);
        findViewById(R.id.drug_details_view1).setVisibility(View.GONE);
        // Drops the leading comma and puts one name per line, so ",A,B" is shown as "A\nB".
        drug_details_drugnames.setText(drugName.substring(1, drugName.length()).replace(",", "\n"));
      } else {
        // An empty selection clears the names and brings back the entry row, hiding save so an
        // empty list cannot be submitted.
        drug_details_drugnames.setText(drugName);
        drug_details_used.setVisibility(View.GONE);
        drug_details_cation.setVisibility(View.VISIBLE);
        drug_details_save.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Builds the 45-entry catalogue in a fixed order; codes are emitted in this order, and each name
   * must equal, character for character, a line of the displayed text to be found.
   */
  public void drug_name() {
    list_name = new ArrayList<>();
    Drug_Name Drug_name_1 = new Drug_Name();
    Drug_name_1.drugName = "艾司洛尔";
    Drug_name_1.drugCodes = "BP_MED_TYPE_BB_5";
    list_name.add(Drug_name_1);

    Drug_Name Drug_name_2 = new Drug_Name();
    Drug_name_2.drugName = "阿罗洛尔";
    Drug_name_2.drugCodes = "BP_MED_TYPE_BB_7";
    list_name.add(Drug_name_2);

    Drug_Name Drug_name_3 = new Drug_Name();
    Drug_name_3.drugName = "阿替洛尔";
    Drug_name_3.drugCodes = "BP_MED_TYPE_BB_8";
    list_name.add(Drug_name_3);

    Drug_Name Drug_name_4 = new Drug_Name();
    Drug_name_4.drugName = "氨氯地平(络活喜)";
    Drug_name_4.drugCodes = "BP_MED_TYPE_CCB_1";
    list_name.add(Drug_name_4);

    Drug_Name Drug_name_5 = new Drug_Name();
    Drug_name_5.drugName = "氨氯地平(玄宁)";
    Drug_name_5.drugCodes = "BP_MED_TYPE_CCB_2";
    list_name.add(Drug_name_5);

    Drug_Name Drug_name_6 = new Drug_Name();
    Drug_name_6.drugName = "贝那普利";
    Drug_name_6.drugCodes = "BP_MED_TYPE_ACEI_2";
    list_name.add(Drug_name_6);

    Drug_Name Drug_name_7 = new Drug_Name();
    Drug_name_7.drugName = "比索洛尔";
    Drug_name_7.drugCodes = "BP_MED_TYPE_BB_2";
    list_name.add(Drug_name_7);

    Drug_Name Drug_name_8 = new Drug_Name();
    Drug_name_8.drugName = "布美他尼";
    Drug_name_8.drugCodes = "BP_MED_TYPE_DIU_5";
    list_name.add(Drug_name_8);

    Drug_Name Drug_name_9 = new Drug_Name();
    Drug_name_9.drugName = "厄贝沙坦(安博维)";
    Drug_name_9.drugCodes = "BP_MED_TYPE_ANGII_1";
    list_name.add(Drug_name_9);

    Drug_Name Drug_name_10 = new Drug_Name();
    Drug_name_10.drugName = "厄贝沙坦(吉加)";
    Drug_name_10.drugCodes = "BP_MED_TYPE_ANGII_4";
    list_name.add(Drug_name_10);

    Drug_Name Drug_name_11 = new Drug_Name();
    // Several names share a prefix with a neighbouring entry, and the whole-line comparison keeps
    // them apart where a plain substring test would match both.
    Drug_name_11.drugName = "厄贝沙坦氢氯噻嗪片";
    Drug_name_11.drugCodes = "BP_MED_TYPE_ANGII_6";
    list_name.add(Drug_name_11);

    Drug_Name Drug_name_12 = new Drug_Name();
    Drug_name_12.drugName = "福辛普利钠";
    Drug_name_12.drugCodes = "BP_MED_TYPE_ACEI_5";
    list_name.add(Drug_name_12);

    Drug_Name Drug_name_13 = new Drug_Name();
    Drug_name_13.drugName = "非洛地平(波依定)";
    Drug_name_13.drugCodes = "BP_MED_TYPE_CCB_3";
    list_name.add(Drug_name_13);

    Drug_Name Drug_name_14 = new Drug_Name();
    Drug_name_14.drugName = "非洛地平(联环尔定)";
    Drug_name_14.drugCodes = "BP_MED_TYPE_CCB_4";
    list_name.add(Drug_name_14);

    Drug_Name Drug_name_15 = new Drug_Name();
    Drug_name_15.drugName = "卡托普利";
    Drug_name_15.drugCodes = "BP_MED_TYPE_ACEI_3";
    list_name.add(Drug_name_15);

    Drug_Name Drug_name_16 = new Drug_Name();
    Drug_name_16.drugName = "喹那普利";
    Drug_name_16.drugCodes = "BP_MED_TYPE_ACEI_8";
    list_name.add(Drug_name_16);

    Drug_Name Drug_name_17 = new Drug_Name();
    Drug_name_17.drugName = "坎地沙坦酯";
    Drug_name_17.drugCodes = "BP_MED_TYPE_ANGII_2";
    list_name.add(Drug_name_17);

    Drug_Name Drug_name_18 = new Drug_Name();
    Drug_name_18.drugName = "卡维地洛";
    Drug_name_18.drugCodes = "BP_MED_TYPE_BB_4";
    list_name.add(Drug_name_18);

    Drug_Name Drug_name_19 = new Drug_Name();
    Drug_name_19.drugName = "赖诺普利";
    Drug_name_19.drugCodes = "BP_MED_TYPE_ACEI_1";
    list_name.add(Drug_name_19);

    Drug_Name Drug_name_20 = new Drug_Name();
    Drug_name_20.drugName = "雷米普利";
    Drug_name_20.drugCodes = "BP_MED_TYPE_ACEI_7";
    list_name.add(Drug_name_20);

    Drug_Name Drug_name_21 = new Drug_Name();
    Drug_name_21.drugName = "氯沙坦钾氢氯噻嗪片";
    Drug_name_21.drugCodes = "BP_MED_TYPE_ANGII_9";
    list_name.add(Drug_name_21);

    Drug_Name Drug_name_22 = new Drug_Name();
    Drug_name_22.drugName = "拉西地平(乐息平)";
    Drug_name_22.drugCodes = "BP_MED_TYPE_CCB_12";
    list_name.add(Drug_name_22);

    Drug_Name Drug_name_23 = new Drug_Name();
    Drug_name_23.drugName = "拉西地平(司乐平)";
    Drug_name_23.drugCodes = "BP_MED_TYPE_CCB_13";
    list_name.add(Drug_name_23);

    Drug_Name Drug_name_24 = new Drug_Name();
    Drug_name_24.drugName = "螺内酯片";
    Drug_name_24.drugCodes = "BP_MED_TYPE_DIU_4";
    list_name.add(Drug_name_24);

    Drug_Name Drug_name_25 = new Drug_Name();
    Drug_name_25.drugName = "咪达普利";
    Drug_name_25.drugCodes = "BP_MED_TYPE_ACEI_9";
    list_name.add(Drug_name_25);

    Drug_Name Drug_name_26 = new Drug_Name();
    Drug_name_26.drugName = "美托洛尔";
    Drug_name_26.drugCodes = "BP_MED_TYPE_BB_1";
    list_name.add(Drug_name_26);

    Drug_Name Drug_name_27 = new Drug_Name();
    Drug_name_27.drugName = "尼莫地平(易夫林)";
    Drug_name_27.drugCodes = "BP_MED_TYPE_CCB_8";
    list_name.add(Drug_name_27);

    Drug_Name Drug_name_28 = new Drug_Name();
    Drug_name_28.drugName = "尼莫地平(尼膜同)";
    Drug_name_28.drugCodes = "BP_MED_TYPE_CCB_9";
    list_name.add(Drug_name_28);

    Drug_Name Drug_name_29 = new Drug_Name();
    Drug_name_29.drugName = "普萘洛尔";
    Drug_name_29.drugCodes = "BP_MED_TYPE_BB_6";
    list_name.add(Drug_name_29);

    Drug_Name Drug_name_30 = new Drug_Name();
    Drug_name_30.drugName = "氢氯噻嗪";
    Drug_name_30.drugCodes = "BP_MED_TYPE_DIU_1";
    list_name.add(Drug_name_30);

    Drug_Name Drug_name_31 = new Drug_Name();
    Drug_name_31.drugName = "索他洛尔";
    Drug_name_31.drugCodes = "BP_MED_TYPE_BB_3";
    list_name.add(Drug_name_31);

    Drug_Name Drug_name_32 = new Drug_Name();
    Drug_name_32.drugName = "替米沙坦";
    Drug_name_32.drugCodes = "BP_MED_TYPE_ANGII_5";
    list_name.add(Drug_name_32);

    Drug_Name Drug_name_33 = new Drug_Name();
    Drug_name_33.drugName = "替米沙坦氢氯噻嗪片";
    Drug_name_33.drugCodes = "BP_MED_TYPE_ANGII_8";
    list_name.add(Drug_name_33);

    Drug_Name Drug_name_34 = new Drug_Name();
    Drug_name_34.drugName = "托拉塞米";
    Drug_name_34.drugCodes = "BP_MED_TYPE_DIU_3";
    list_name.add(Drug_name_34);

    Drug_Name Drug_name_35 = new Drug_Name();
    Drug_name_35.drugName = "西拉普利";
    Drug_name_35.drugCodes = "BP_MED_TYPE_ACEI_4";
    list_name.add(Drug_name_35);

    Drug_Name Drug_name_36 = new Drug_Name();
    Drug_name_36.drugName = "缬沙坦";
    Drug_name_36.drugCodes = "BP_MED_TYPE_ANGII_3";
    list_name.add(Drug_name_36);

    Drug_Name Drug_name_37 = new Drug_Name();
    Drug_name_37.drugName = "缬沙坦氢氯噻嗪片";
    Drug_name_37.drugCodes = "BP_MED_TYPE_ANGII_7";
    list_name.add(Drug_name_37);

    Drug_Name Drug_name_38 = new Drug_Name();
    Drug_name_38.drugName = "硝苯地平(拜新同)";
    Drug_name_38.drugCodes = "BP_MED_TYPE_CCB_5";
    list_name.add(Drug_name_38);

    Drug_Name Drug_name_39 = new Drug_Name();
    Drug_name_39.drugName = "硝苯地平(欣然)";
    Drug_name_39.drugCodes = "BP_MED_TYPE_CCB_6";
    list_name.add(Drug_name_39);

    Drug_Name Drug_name_40 = new Drug_Name();
    Drug_name_40.drugName = "硝苯地平(伲福达)";
    Drug_name_40.drugCodes = "BP_MED_TYPE_CCB_7";
    list_name.add(Drug_name_40);

    Drug_Name Drug_name_41 = new Drug_Name();
    Drug_name_41.drugName = "依那普利";
    Drug_name_41.drugCodes = "BP_MED_TYPE_ACEI_6";
    list_name.add(Drug_name_41);

    Drug_Name Drug_name_42 = new Drug_Name();
    Drug_name_42.drugName = "盐酸维拉帕米(盖衡)";
    Drug_name_42.drugCodes = "BP_MED_TYPE_CCB_10";
    list_name.add(Drug_name_42);

    Drug_Name Drug_name_43 = new Drug_Name();
    Drug_name_43.drugName = "盐酸维拉帕米(异博定)";
    Drug_name_43.drugCodes = "BP_MED_TYPE_CCB_11";
    list_name.add(Drug_name_43);

    Drug_Name Drug_name_44 = new Drug_Name();
    Drug_name_44.drugName = "吲达帕胺";
    Drug_name_44.drugCodes = "BP_MED_TYPE_DIU_2";
    list_name.add(Drug_name_44);

    Drug_Name Drug_name_45 = new Drug_Name();
    // Last catalogue entry, matched like every other name when its exact text is among the chosen
    // lines.
    Drug_name_45.drugName = "其它";
    Drug_name_45.drugCodes = "BP_MED_TYPE_ACEI_99";
    list_name.add(Drug_name_45);

  }

}
