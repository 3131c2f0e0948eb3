/*
 * Fragment screen for entering one blood-pressure and heart-rate reading: three slider widgets
 * report systolic, diastolic and pulse values, which appear as coloured numbers next to an
 * editable time and a remark. onCreate reads the shared preferences, the user id from the
 * arguments and the screen size; onCreateView binds the views and calls inti(), which wires every
 * listener. Saving builds a model from the displayed texts and runs XinluTask, which sends it
 * through HttpGetTask while a progress dialog is shown. On a reply with ret "0" the task calls
 * save_dialog(), which grades the reading into one of six levels and shows it through prompt().
 * The text views are the state that every step reads from.
 */
package com.evtevo.cdmanager.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.widget.DBP_View;
import com.evtevo.cdmanager.widget.Hr_View;
import com.evtevo.cdmanager.widget.SBP_View;
import com.evtevo.cdmanager.widget.time.JudgeDate;
import com.evtevo.cdmanager.widget.time.ScreenInfo;
import com.evtevo.cdmanager.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 血压心率
 * 
 */

public class Xueya_Xinlu_Activity extends Fragment {

	/**
	 * The slider widgets report values only through listeners. The chosen numbers live in the text
	 * views below, and save() and save_dialog() read them back as the values to send and to grade.
	 */
	private SBP_View listview;
	private DBP_View listview2;
	private Hr_View listview3;
	private TextView xueya_xinlu_value;
	private TextView xueya_xinlu_value2;
	private TextView xueya_xinlu_value3;
	private TextView xueya_xinlu_time;
	private TextView xueya_xinlu_remark;
	private RelativeLayout xueya_time;
	private Button xueya_xinlu_save;

	/**
	 * The task in flight and its progress dialog. The dialog's dismiss listener aborts whichever
	 * task mTask points to when it fires.
	 */
	private XinluTask mTask = null;
	private ProgressDialog pdialog;
	private SharedPreferences prefs;
	private String userno;
	private Bundle bundle;
	/**
	 * Rebuilt on each tap of the time row. The OK button reads the chosen time from this field, so
	 * it must still be the instance whose view was shown.
	 */
	private WheelMain wheelMain;
	private boolean hasTime = true;
	/**
	 * Used to parse the shown time in the picker. Its pattern matches the text inti() writes into
	 * xueya_xinlu_time, so a displayed time round-trips.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	String[] bp_title;
	String[] xueay_title;
	ImageView xinlu_save_image;
	Button xinlu_save_back;
	Button xinlu_save_binding;
	TextView xinlu_save_table;
	TextView xinlu_content;
	Dialog dialog_save;
	/**
	 * Screen size in pixels, captured in onCreate. inti() chooses slider offsets from width, and
	 * save_dialog() sizes its window from both values.
	 */
	int width;
	int height;
	private String date;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getActivity().getSharedPreferences("cdmanager.prefs",
				Context.MODE_PRIVATE);
		bundle = getArguments();
		// The caller must supply arguments with a "data" string; it becomes both uuid and createBy
		// of each upload. If getArguments() returned null, this line would throw.
		userno = bundle.getString("data");

		DisplayMetrics metric = new DisplayMetrics(); // 定义一个DisplayMetrics对象
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
		this.width = metric.widthPixels; // 屏幕宽度（像素）
		this.height = metric.heightPixels; // 屏幕高度（像素）

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.xueya_xinlu, null);
		listview = (SBP_View) v.findViewById(R.id.xueya_xinlu_listview);
		listview2 = (DBP_View) v.findViewById(R.id.xueya_xinlu_listview2);
		listview3 = (Hr_View) v.findViewById(R.id.xueya_xinlu_listview3);
		xueya_xinlu_value = (TextView) v.findViewById(R.id.xueya_xinlu_value);
		xueya_xinlu_value2 = (TextView) v.findViewById(R.id.xueya_xinlu_value2);
		xueya_xinlu_value3 = (TextView) v.findViewById(R.id.xueya_xinlu_value3);

		xueya_xinlu_time = (TextView) v.findViewById(R.id.xueya_xinlu_time);
		xueya_xinlu_remark = (TextView) v.findViewById(R.id.xueya_xinlu_remark);
		xueya_xinlu_save = (Button) v.findViewById(R.id.xueya_xinlu_save);
		xueya_time = (RelativeLayout) v.findViewById(R.id.xueya_time);
		inti();

		return v;
	}

	/**
	 * Resets the form to the current time, positions the sliders and attaches every listener. It
	 * runs from onCreateView and again after a successful save to start a new entry, so each step
	 * here must tolerate being repeated.
	 */
	public void inti() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		date = sDateFormat.format(new java.util.Date());

		SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
		String str_hour = hourFormat.format(new java.util.Date());

		xueya_xinlu_time.setText(date + " " + str_hour);
		System.out.println("width : " + width);
		System.out.println("height : " + height);
		// The offsets given to getzation depend only on whether the screen is exactly 800 pixels
		// wide. Any other width, larger or smaller, gets the second set.
		if (width == 800) {
			listview.getzation(-633);
			listview2.getzation(-333);
			listview3.getzation(-433);
		} else {
			listview.getzation(-786);
			listview2.getzation(-485);
			listview3.getzation(-585);
		}
		listview.setOnSBPListener(new SBP_View.OnSBPListener() {

			@Override
			public void onSlide(SBP_View sbp_view,
					com.evtevo.cdmanager.widget.SBP_View.SBPData sbp_value) {
				// Systolic bands map to six colours: 125 falls in 120–139 and gets bp_level2,
				// while 180 or more gets bp_level5. The number itself is written after the colour
				// is chosen.
				if (sbp_value.value <= 89) {
					xueya_xinlu_value.setTextColor(Color
							.parseColor(getString(R.color.bp_level0)));
				} else if (90 <= sbp_value.value
						&& sbp_value.value <= 119) {
					xueya_xinlu_value.setTextColor(Color
							.parseColor(getString(R.color.bp_level1)));
				} else if (120 <= sbp_value.value
						&& sbp_value.value <= 139) {
					xueya_xinlu_value.setTextColor(Color
							.parseColor(getString(R.color.bp_level2)));
				} else if (140 <= sbp_value.value
						&& sbp_value.value <= 159) {
					xueya_xinlu_value.setTextColor(Color
							.parseColor(getString(R.color.bp_level3)));
				} else if (160 <= sbp_value.value
						&& sbp_value.value <= 179) {
					xueya_xinlu_value.setTextColor(Color
							.parseColor(getString(R.color.bp_level4)));
				} else if (180 <= sbp_value.value) {
					xueya_xinlu_value.setTextColor(Color
							.parseColor(getString(R.color.bp_level5)));
				}
				xueya_xinlu_value.setText(sbp_value.value + "");
			}

		});
		listview2.setOnDBPListener(new DBP_View.OnDBPListener() {

			@Override
			public void onSlide(DBP_View dbp_view,
					com.evtevo.cdmanager.widget.DBP_View.DBPData dbp_value) {
				// Diastolic uses the same six colours with narrower bands, so 85 gets bp_level2
				// just as systolic 125 does. These bands line up, band for band, with the ranges
				// tested in save_dialog().
				if (dbp_value.value <= 59) {
					xueya_xinlu_value2.setTextColor(Color
							.parseColor(getString(R.color.bp_level0)));
				} else if (60 <= dbp_value.value
						&& dbp_value.value <= 79) {
					xueya_xinlu_value2.setTextColor(Color
							.parseColor(getString(R.color.bp_level1)));
				} else if (80 <= dbp_value.value
						&& dbp_value.value <= 89) {
					xueya_xinlu_value2.setTextColor(Color
							.parseColor(getString(R.color.bp_level2)));
				} else if (90 <= dbp_value.value
						&& dbp_value.value <= 99) {
					xueya_xinlu_value2.setTextColor(Color
							.parseColor(getString(R.color.bp_level3)));
				} else if (100 <= dbp_value.value
						&& dbp_value.value <= 109) {
					xueya_xinlu_value2.setTextColor(Color
							.parseColor(getString(R.color.bp_level4)));
				} else if (110 <= dbp_value.value) {
					xueya_xinlu_value2.setTextColor(Color
							.parseColor(getString(R.color.bp_level5)));
				}
				xueya_xinlu_value2.setText(dbp_value.value + "");
			}

		});

		listview3.setOnHrListener(new Hr_View.OnHrListener() {

			@Override
			public void onSlide(Hr_View view, com.evtevo.cdmanager.widget.Hr_View.HrData hrData) {
				// Heart rate has three colours: up to 59, 60 through 100 inclusive, and above 100.
				// A value of exactly 100 therefore takes the middle colour.
				if (hrData.value <= 59) {
					xueya_xinlu_value3.setTextColor(Color
							.parseColor(getString(R.color.heart_rate_l0)));
				} else if (60 <= hrData.value
						&& hrData.value <= 100) {
					xueya_xinlu_value3.setTextColor(Color
							.parseColor(getString(R.color.heart_rate_l1)));
				} else if (100 < hrData.value) {
					xueya_xinlu_value3.setTextColor(Color
							.parseColor(getString(R.color.heart_rate_l2)));
				}
				xueya_xinlu_value3.setText(hrData.value + "");
			}

		});
		xueya_xinlu_remark.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 0 must match the case in onActivityResult, which writes the
				// returned text back into the remark view.
				Intent intent = new Intent(getActivity(), Beizhu_Activity.class);
				intent.putExtra("remark", xueya_xinlu_remark.getText()
						.toString());
				startActivityForResult(intent, 0);
			}

		});

		xueya_xinlu_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				save();
			}

		});

		xueya_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater inflater2 = LayoutInflater.from(getActivity());
				final View timepickerview = inflater2.inflate(R.layout.timepicker, null);
				ScreenInfo screenInfo = new ScreenInfo(getActivity());
				wheelMain = new WheelMain(timepickerview, hasTime);
				wheelMain.screenheight = screenInfo.getHeight();
				String time = xueya_xinlu_time.getText().toString();
				Calendar calendar = Calendar.getInstance();
				// If the shown text doesn't match the pattern, the calendar keeps the current
				// time, so the picker opens at now rather than failing.
				if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
					try {
						calendar.setTime(dateFormat.parse(time));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}
				int year = calendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based and is passed unchanged, so initDateTimePicker
				// receives January as 0.
				int month = calendar.get(Calendar.MONTH);
				int day = calendar.get(Calendar.DATE);
				int hour = calendar.get(Calendar.HOUR_OF_DAY);
				int min = calendar.get(Calendar.MINUTE);
				wheelMain.initDateTimePicker(year,month, day, hour, min);
				new AlertDialog.Builder(getActivity())
						.setTitle("请选择日期和时间")
						.setView(timepickerview)
						.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface dialog,int which) {
										// Only OK writes the picked time back. Cancel leaves the
										// earlier time shown.
										xueya_xinlu_time.setText(wheelMain.getTime());

									}

								}).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,int which) {
									}
								}).show();
			}
		});
	}

	/**
	 * Collects the displayed values into a model and starts a new XinluTask. A fresh task is
	 * needed for each save because an AsyncTask instance can be executed only once.
	 */
	private void save() {
		String xueya_xinlu = xueya_xinlu_value.getText().toString();
		String xueya_xinlu2 = xueya_xinlu_value2.getText().toString();
		String xueya_xinlu3 = xueya_xinlu_value3.getText().toString();

		String xinlu_time = xueya_xinlu_time.getText().toString();

		mTask = new XinluTask();
		pdialog = new ProgressDialog(getActivity());
		pdialog.setCanceledOnTouchOutside(false);
		pdialog.setMessage(getString(R.string.loading_data));
		// Dismissing the progress dialog calls Abort, whether the user closes it or onPostExecute
		// does. Abort ignores the call once the task has finished, so normal completion cancels
		// nothing.
		pdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mTask.Abort();
			}
		});

		// The token comes from the same prefs file opened in onCreate. A missing token is sent as
		// an empty string.
		String token = prefs.getString("cdmanager_token", "");
		com.evtevo.cdmanager.model.Xueya_Xinlu model = new com.evtevo.cdmanager.model.Xueya_Xinlu();
		model.source = "21";
		model.token = token;
		model.uuid = userno;
		model.sbp = xueya_xinlu;
		model.dbp = xueya_xinlu2;
		model.heartrate = xueya_xinlu3;
		// time() strips the separators from "yyyy-MM-dd HH:mm", giving twelve digits yyyyMMddHHmm.
		// Appending "00" makes a fourteen-digit timestamp with zero seconds.
		model.datetime = time(xinlu_time) + "00";
		model.createBy = userno;
		model.remark = xueya_xinlu_remark.getText().toString();
		pdialog.show();
		mTask.execute(model);
	}

	/**
	 * Removes every hyphen, space and colon and leaves all other characters as they are. The input
	 * is not checked against any format.
	 */
	public String time(String str_time) {
		String lu_time = str_time.replace("-", "").replace(" ", "")
				.replace(":", "");
		return lu_time;
	}

	/**
	 * Runs only after the server answers with ret "0". It parses the shown systolic and diastolic
	 * values, opens a nearly full-screen dialog and picks one of six levels for prompt().
	 */
	public void save_dialog() {
		bp_title = getResources().getStringArray(R.array.bp_level_title);
		xueay_title = getResources().getStringArray(R.array.xueay_title);
		// parseInt throws NumberFormatException when the text is not a plain integer, so these
		// views must hold digits by the time a save succeeds.
		int xueya_xinlu = Integer.parseInt(xueya_xinlu_value.getText()
				.toString());
		int xueya_xinlu2 = Integer.parseInt(xueya_xinlu_value2.getText()
				.toString());

		LayoutInflater inflater2 = LayoutInflater.from(getActivity());
		View view = inflater2.inflate(R.layout.xinlu_save, null);
		dialog_save = new Dialog(getActivity(), R.style.Transparent);
		dialog_save.setContentView(view);
		dialog_save.setCanceledOnTouchOutside(false);
		// 获取Dialog窗口对象
		Window dialogWindow = dialog_save.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Anchoring the window at the top-left makes lp.x and lp.y offsets from that corner. x=20
		// with width-40 leaves 20 pixels on each side, and y=100 with height-200 leaves 100 pixels
		// above and below; on an 800-pixel-wide screen the dialog is 760 wide.
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);

		// 设置窗口高宽

		lp.x = 20;
		lp.y = 100;

		lp.width = width - 40; // 宽度
		lp.height = height - 200;
		dialogWindow.setAttributes(lp);
		dialog_save.show();

		// These views must be looked up before any prompt() call below, because prompt() writes
		// into them.
		xinlu_save_image = (ImageView) view.findViewById(R.id.xinlu_save_image);
		xinlu_save_table = (TextView) view.findViewById(R.id.xinlu_save_table);
		xinlu_content = (TextView) view.findViewById(R.id.xinlu_save_content);
		// The first six tests catch readings whose two values fall in the same band, from level 1
		// up to 6. Mixed readings fall through to later branches: 100/95 gives 4 through the
		// 90–119 branch, and 135/72 reaches the systolic-above-diastolic branch and gives 3.
		if (xueya_xinlu <= 89 && xueya_xinlu2 <= 59) {
			prompt(1);
		} else if (90 <= xueya_xinlu&& xueya_xinlu <= 119
				&& 60 <= xueya_xinlu2 && xueya_xinlu2 <= 79) {
			prompt(2);
		} else if (120 <= xueya_xinlu && xueya_xinlu <= 139
				&& 80 <= xueya_xinlu2 && xueya_xinlu2 <= 89) {
			prompt(3);
		} else if (140 <= xueya_xinlu&& xueya_xinlu <= 159
				&& 90 <= xueya_xinlu2 && xueya_xinlu2 <= 99) {
			prompt(4);
		} else if (160 <= xueya_xinlu && xueya_xinlu <= 179
				&& 100 <= xueya_xinlu2 && xueya_xinlu2 <= 109) {
			prompt(5);
		} else if (180 <= xueya_xinlu&& 110 <= xueya_xinlu2) {
			prompt(6);
		} else if (90 <= xueya_xinlu && xueya_xinlu <= 119) {
			if (xueya_xinlu2 < 60) {
				prompt(1);
			} else if (80 <= xueya_xinlu2 && xueya_xinlu2 <= 89) {
				prompt(3);
			} else if (90 <= xueya_xinlu2 && xueya_xinlu2 <= 99) {
				prompt(4);
			} else if (100 <= xueya_xinlu2 && xueya_xinlu2 <= 109) {
				prompt(5);
			} else if (110 <= xueya_xinlu2) {
				prompt(6);
			}

		} else if (xueya_xinlu > xueya_xinlu2) {
			if (60 <= xueya_xinlu && xueya_xinlu <= 89) {
				prompt(1);
			} else if (90 <= xueya_xinlu&& xueya_xinlu <= 119) {
				if (xueya_xinlu > xueya_xinlu2) {
					if (40 <= xueya_xinlu2 && xueya_xinlu2 <= 59) {
						prompt(1);
					} else if (60 <= xueya_xinlu2 && xueya_xinlu2 <= 79) {
						prompt(2);
					} else if (81 <= xueya_xinlu2 && xueya_xinlu2 <= 89) {
						prompt(3);
					} else if (90 <= xueya_xinlu2 && xueya_xinlu2 <= 99) {
						prompt(4);
					}
				} else {
					prompt(2);
				}

			} else if (120 <= xueya_xinlu && xueya_xinlu <= 139) {
				if (xueya_xinlu > xueya_xinlu2) {
					if (xueya_xinlu2 < 81) {
						prompt(3);
					} else if (80 <= xueya_xinlu2 && xueya_xinlu2 <= 89) {
						prompt(3);
					} else if (90 <= xueya_xinlu2 && xueya_xinlu2 <= 99) {
						prompt(4);
					} else if (100 <= xueya_xinlu2 && xueya_xinlu2 <= 109) {
						prompt(5);
					} else if (110 <= xueya_xinlu2) {
						prompt(6);
					}
				} else {
					prompt(3);
				}

			} else if (140 <= xueya_xinlu&& xueya_xinlu <= 159) {
				if (xueya_xinlu > xueya_xinlu2) {

					if (xueya_xinlu2 < 100) {
						prompt(4);
					} else if (100 <= xueya_xinlu2 && xueya_xinlu2 <= 109) {
						prompt(5);
					} else if (110 <= xueya_xinlu2) {
						prompt(6);
					}
				} else {
					prompt(4);
				}
			} else if (160 <= xueya_xinlu && xueya_xinlu <= 179) {
				if (xueya_xinlu > xueya_xinlu2) {
					if (110 > xueya_xinlu2) {
						prompt(5);
					} else if (110 <= xueya_xinlu2) {
						prompt(6);
					}
				} else {
					prompt(5);
				}

			} else if (180 <= xueya_xinlu) {
				prompt(6);
			}

		} else if (60 <= xueya_xinlu2 && xueya_xinlu2 <= 79) {

			if (60 <= xueya_xinlu && xueya_xinlu <= 89) {
				prompt(1);
			} else if (90 <= xueya_xinlu&& xueya_xinlu <= 119) {
				prompt(2);
			} else if (120 <= xueya_xinlu && xueya_xinlu <= 139) {
				prompt(3);
			} else if (140 <= xueya_xinlu&& xueya_xinlu <= 159) {
				prompt(4);
			} else if (160 <= xueya_xinlu && xueya_xinlu <= 179) {
				prompt(5);
			} else if (180 <= xueya_xinlu) {
				prompt(6);
			}

		} else if (xueya_xinlu > xueya_xinlu2) { 
			if (60 <= xueya_xinlu && xueya_xinlu <= 89) {
				prompt(1);
			} else if (90 <= xueya_xinlu && xueya_xinlu <= 119) {
				if (xueya_xinlu > xueya_xinlu2) {
					if (40 <= xueya_xinlu2 && xueya_xinlu2 <= 59) {
						prompt(1);
					} else if (60 <= xueya_xinlu2 && xueya_xinlu2 <= 79) {
						prompt(2);
					} else if (80 <= xueya_xinlu2 && xueya_xinlu2 <= 89) {
						prompt(3);
					} else if (90 <= xueya_xinlu2 && xueya_xinlu2 <= 99) {
						prompt(4);
					}
				} else {
					prompt(2);
				}

			} else if (120 <= xueya_xinlu && xueya_xinlu <= 139) {
				if (xueya_xinlu > xueya_xinlu2) {
					if (80 <= xueya_xinlu2 && xueya_xinlu2 <= 89) {
						prompt(3);
					} else if (90 <= xueya_xinlu2 && xueya_xinlu2 <= 99) {
						prompt(4);
					} else if (100 <= xueya_xinlu2 && xueya_xinlu2 <= 109) {
						prompt(5);
					} else if (110 <= xueya_xinlu2) {
						prompt(6);
					}
				} else {
					prompt(3);
				}

			} else if (140 <= xueya_xinlu && xueya_xinlu <= 159) {
				if (xueya_xinlu > xueya_xinlu2) {

					if (100 <= xueya_xinlu2 && xueya_xinlu2 <= 109) {
						prompt(5);
					} else if (110 <= xueya_xinlu2) {
						prompt(6);
					}
				} else {
					prompt(4);
				}
			} else if (160 <= xueya_xinlu && xueya_xinlu <= 179) {
				if (xueya_xinlu > xueya_xinlu2) {
					if (110 <= xueya_xinlu2) {
						prompt(6);
					}
				} else {
					prompt(5);
				}
			} else if (180 <= xueya_xinlu) {
				prompt(6);
			}
		} else if (40 <= xueya_xinlu2 && xueya_xinlu2 <= 59) {
			prompt(1);
		} else if (60 <= xueya_xinlu2 && xueya_xinlu2 <= 79) {
			prompt(2);
		} else if (80 <= xueya_xinlu2 && xueya_xinlu2 <= 89) {
			prompt(3);
		} else if (90 <= xueya_xinlu2 && xueya_xinlu2 <= 99) {
			prompt(4);
		} else if (100 <= xueya_xinlu2 && xueya_xinlu2 <= 109) {
			prompt(5);
		} else if (110 <= xueya_xinlu2) {
			prompt(6);
		}

		xinlu_save_back = (Button) view.findViewById(R.id.xinlu_save_back);
		xinlu_save_binding = (Button) view
				.findViewById(R.id.xinlu_save_binding);

		xinlu_save_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back closes the dialog and finishes the host activity, which leaves this screen.
				dialog_save.dismiss();
				getActivity().finish();
			}

		});

		xinlu_save_binding.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the next entry. It clears the remark, resets the shown values to
				// 100/70/80 in the colours their bands give, and reruns inti() so the time returns
				// to now and the listeners are attached again.
				dialog_save.dismiss();
				xueya_xinlu_remark.setText("");
				listview.invalidate();
				listview2.invalidate();
				listview3.invalidate();
				xueya_xinlu_value.setText("100");
				xueya_xinlu_value2.setText("70");
				xueya_xinlu_value3.setText("80");
				xueya_xinlu_value.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
				xueya_xinlu_value2.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
				xueya_xinlu_value3.setTextColor(Color.parseColor(getString(R.color.heart_rate_l1)));
                inti();
			}

		});
	}

	/**
	 * Levels 1–6 select index Level-1 in bp_level_title and xueay_title, and colours bp_level0 to
	 * bp_level5. Any other value changes nothing. save_dialog() must first load both arrays and
	 * look up the three views.
	 */
	public void prompt(int Level) {
		if (Level == 1) {
			xinlu_save_image.setBackgroundResource(R.drawable.blue);
			xinlu_save_table.setText(bp_title[0]);
			xinlu_content.setText(xueay_title[0]);
			xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
			xinlu_content.setTextColor(Color.parseColor(getString(R.color.bp_level0)));
		} else if (Level == 2) {
			xinlu_save_image.setBackgroundResource(R.drawable.lu_green);
			xinlu_save_table.setText(bp_title[1]);
			xinlu_content.setText(xueay_title[1]);
			xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
			xinlu_content.setTextColor(Color.parseColor(getString(R.color.bp_level1)));
		} else if (Level == 3) {
			xinlu_save_image.setBackgroundResource(R.drawable.tangerine);
			xinlu_save_table.setText(bp_title[2]);
			xinlu_content.setText(xueay_title[2]);
			xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level2)));
			xinlu_content.setTextColor(Color.parseColor(getString(R.color.bp_level2)));
		} else if (Level == 4) {
			xinlu_save_image.setBackgroundResource(R.drawable.soft_red);
			xinlu_save_table.setText(bp_title[3]);
			xinlu_content.setText(xueay_title[3]);
			xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level3)));
			xinlu_content.setTextColor(Color.parseColor(getString(R.color.bp_level3)));
		} else if (Level == 5) {
			xinlu_save_image.setBackgroundResource(R.drawable.red);
			xinlu_save_table.setText(bp_title[4]);
			xinlu_content.setText(xueay_title[4]);
			xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
			xinlu_content.setTextColor(Color.parseColor(getString(R.color.bp_level4)));
		} else if (Level == 6) {
			xinlu_save_image.setBackgroundResource(R.drawable.heavy_red);
			xinlu_save_table.setText(bp_title[5]);
			xinlu_content.setText(xueay_title[5]);
			xinlu_save_table.setTextColor(Color.parseColor(getString(R.color.bp_level5)));
			xinlu_content.setTextColor(Color.parseColor(getString(R.color.bp_level5)));
		}

	}

	/**
	 * Runs the upload off the UI thread. doInBackground hands the model to HttpGetTask and returns
	 * the parsed reply. onPostExecute then runs on the UI thread, closes the progress dialog, and
	 * either opens the result dialog or shows an error toast.
	 */
	class XinluTask extends
			AsyncTask<com.evtevo.cdmanager.model.Xueya_Xinlu, String, com.evtevo.cdmanager.model.Xueya_Xinlu> {

		private HttpGetTask task;
		/**
		 * Set to true on completion or abort, so Abort acts at most once and does nothing after
		 * onPostExecute.
		 */
		private boolean isfinish;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		public void Abort() {
			if (!isCancelled() && !isfinish) {
				isfinish = true;
				cancel(true);
				// task is assigned inside doInBackground. An abort before the background work
				// starts therefore only cancels the AsyncTask itself.
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected com.evtevo.cdmanager.model.Xueya_Xinlu doInBackground(
				com.evtevo.cdmanager.model.Xueya_Xinlu... models) {
			com.evtevo.cdmanager.model.Xueya_Xinlu model = models[0];
			com.evtevo.cdmanager.model.Xueya_Xinlu model1 = null;
			task = new HttpGetTask(getActivity(), model);
			// The reply is cast to Xueya_Xinlu. A null return reaches onPostExecute and is handled
			// there as a network failure.
			model1 = (com.evtevo.cdmanager.model.Xueya_Xinlu) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(
				com.evtevo.cdmanager.model.Xueya_Xinlu result) {
			super.onPostExecute(result);
			// isfinish must be set before the dismiss. pdialog.dismiss() triggers the dismiss
			// listener, which calls Abort, and the flag turns that call into a no-op.
			isfinish = true;
			pdialog.dismiss();
			Toast toast = null;
			// A null result or an empty ret means no usable reply and shows the network-failure
			// message. ret "0" counts as success. Any other ret shows the server's msg, or a fixed
			// failure text when msg is empty.
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				toast = Toast.makeText(getActivity(),
						R.string.check_network_failed,Toast.LENGTH_SHORT);
			} else {
				if (result.ret.equals("0")) {
					save_dialog();
				} else {
					if (result.msg != null && result.msg.length() > 0) {
						toast = Toast.makeText(getActivity(), result.msg,Toast.LENGTH_SHORT);
					} else {
						toast = Toast.makeText(getActivity(), "血压心率录入失败",Toast.LENGTH_SHORT);
					}
				}
			}
			if (toast != null) {
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	/**
	 * Handles the remark editor's reply for request code 0 by copying its "character" extra into
	 * the remark view. Other request codes are ignored.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			Bundle b = data.getExtras(); 
			if (b != null) {
				String beizhu_edit = b.getString("character");
				xueya_xinlu_remark.setText(beizhu_edit);
			}
			break;

		}
	}

}
