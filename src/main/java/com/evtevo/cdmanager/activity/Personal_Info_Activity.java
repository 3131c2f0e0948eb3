/*
 * Lets the user identified by the token and uuid in shared preferences view and edit a profile:
 * name, gender, height, weight, age and avatar. On creation getUserInfoTask fetches the current
 * profile and Success fills the views; the pickers, gender buttons and photo flow then change
 * those views and fields in place. save reads the views back into a UserModify form and posts it
 * with ModifyUserTask. On success Party refetches the profile with getPartyInfoTask, which records
 * the new photo URL, sets type to 2 and closes the screen via back_finish, returning photourl and
 * type to the caller.
 */
package com.evtevo.cdmanager.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.UserInfo;
import com.evtevo.cdmanager.model.UserModify;
import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.net.HttpFormUtil;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.util.ActivityUtil;
import com.evtevo.cdmanager.util.Common;
import com.evtevo.cdmanager.util.Constants;
import com.evtevo.cdmanager.widget.WebImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class Personal_Info_Activity extends InheritActivity {
	private getUserInfoTask uTask = null;
	private ModifyUserTask mTask;
	private getPartyInfoTask pTask;
	/**
	 * Echoed back to the caller by back_finish; it starts as the launch intent's "type" extra
	 * (default 1) and becomes 2 only after a save and the refetch both succeed.
	 */
	private int type = 1;
	String str;
	/**
	 * Disease history entries, each prefixed by a comma, e.g. ["a","b"] becomes ",a,b"; save drops
	 * the first character to send "a,b". It stays null when the server history is empty or yields
	 * no entries, and save then sends an empty string.
	 */
	StringBuilder History;
	JSONArray Jsons = null;
	private String diseaseHistory;
	private SharedPreferences prefs;
	private String photourl;
	private String sex;
	/**
	 * Avatar file: the camera writes into it, the crop result is saved over it, and save uploads
	 * it. It is null until getPhontType has run with an SD card present, and it is deleted after a
	 * successful save.
	 */
	private File tempFile;
	/**
	 * Default avatar bitmap, decoded once in onCreate; its size fixes the avatar view's width and
	 * height.
	 */
	private Bitmap PhotoFrame;
	private ProgressDialog dialog;
	private ProgressDialog pdialog;
	private String[] height_text;
	private String[] weight_text;
	private String[] age_text;
	/**
	 * Each is set to 1 once the user taps any row in the matching picker and is never reset, so
	 * that picker's default-text fallback applies only before the first tap.
	 */
	int selection_height;
	int selection_weight;
	int selection_age;
	/**
	 * Row preselected when a picker opens. These starting values are kept when no list entry is
	 * found in the current text, and the OK handlers compare against them to detect that case.
	 */
	private int initial_height = 80;
	private int initial_weight = 40;
	private int initial_age = 40;

	private TextView personal_cheng;
	private EditText personal_name;
	private TextView personal_phone;
	private TextView personal_nianling;
	private TextView personal_stature;
	private TextView personal_titong;
	private Button personal_man;
	private Button personal_female;
	private Button personal_save;
	private WebImageView personal_personal;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private final int Camera = 1;
	private final int Gllery = 2;
	private final int PhotoCut = 3;
	/**
	 * Set when the fetched profile has a photo URL or a crop result arrives; save does not read
	 * it.
	 */
	private boolean hasPhoto = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info);
		type = getIntent().getIntExtra("type", 1);
		photourl = getIntent().getStringExtra("photourl");
		prefs = getSharedPreferences("cdmanager.prefs", MODE_PRIVATE);
		height_text = getResources().getStringArray(R.array.height_title);
		weight_text = getResources().getStringArray(R.array.weight_title);
		age_text = getResources().getStringArray(R.array.age_title);
		personal_personal = (WebImageView) findViewById(R.id.personal_info_personal);
		personal_cheng = (TextView) findViewById(R.id.personal_info_cheng);
		personal_name = (EditText) findViewById(R.id.personal_info_name);
		personal_phone = (TextView) findViewById(R.id.personal_info_phone);
		personal_stature = (TextView) findViewById(R.id.personal_stature_text);
		personal_titong = (TextView) findViewById(R.id.personal_titong);
		personal_nianling = (TextView) findViewById(R.id.personal_nianling);
		personal_man = (Button) findViewById(R.id.personal_info_man);
		personal_female = (Button) findViewById(R.id.personal_info_female);
		personal_save = (Button) findViewById(R.id.personal_info_save);
		PhotoFrame = BitmapFactory.decodeResource(getResources(),
				R.drawable.personal_default);
		// The avatar view takes the default frame's pixel size, so fetched and cropped images are
		// laid out at that size.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) personal_personal
				.getLayoutParams();
		lp.width = PhotoFrame.getWidth();
		lp.height = PhotoFrame.getHeight();
		personal_personal.setLayoutParams(lp);
		// The watcher changes the name's length limit as the user types.
		personal_name.addTextChangedListener(accountsWatcher);
		// The profile request runs in the background; its result only reaches the views later, on
		// the UI thread, through Success.
		inti();
		personal_man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only one gender button is visible at a time, and it shows the current gender.
				// Tapping it shows the other button and flips sex, so tapping the man button
				// selects "F".
				personal_man.setVisibility(View.GONE);
				personal_female.setVisibility(View.VISIBLE);
				sex = "F";
			}
		});
		personal_female.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				personal_man.setVisibility(View.VISIBLE);
				personal_female.setVisibility(View.GONE);
				sex = "M";
			}
		});
	}

	@Override
	public void onBackPressed() {
		back_finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 友盟分析
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟分析
		MobclickAgent.onPause(this);
	}

	/**
	 * Returns result code 1 with photourl and type to the caller. The back key, the back button
	 * and a successful post-save refetch all leave through here.
	 */
	public void back_finish() {
		Intent intent = new Intent();
		intent.putExtra("photourl", photourl);
		intent.putExtra("type", type);
		setResult(1, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Current year as a four-digit string, used to convert between age and birth year in Success
	 * and save.
	 */
	public String Time() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String date = sdf.format(new Date());
		return date;

	}

	/**
	 * Builds the profile request from the stored token and uuid, which are empty strings if
	 * absent. It runs with no progress dialog and no abort path, and its response goes to Success.
	 */
	public void inti() {
		uTask = new getUserInfoTask();
		String token = prefs.getString("cdmanager_token", "");
		UserInfo model = new UserInfo();
		model.source = "21";
		model.token = token;
		model.uuid = prefs.getString("cdmanager_uuid", "");
		model.imageheight = "61";
		model.imagewidth = "61";
		uTask.execute(model);
	}

	/**
	 * Same request as inti, but run after a successful save and behind a progress dialog;
	 * dismissing that dialog aborts the task.
	 */
	public void Party() {
		pTask = new getPartyInfoTask();
		pdialog = new ProgressDialog(this);
		pdialog.setMessage(getString(R.string.saving_data));
		pdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				pTask.Abort();
			}
		});
		String token = prefs.getString("cdmanager_token", "");
		UserInfo model = new UserInfo();
		model.source = "21";
		model.token = token;
		model.uuid = prefs.getString("cdmanager_uuid", "");
		model.imageheight = "61";
		model.imagewidth = "61";
		pTask.execute(model);
	}

	/**
	 * Fills the views from a fetched profile whose ret is "0".
	 */
	public void Success(UserInfo result) {

		// The history arrives as a JSON array of strings. A parse failure is only logged, and any
		// entries read before it are kept.
		diseaseHistory = result.diseaseHistory;
		if (diseaseHistory != null && diseaseHistory.length() > 0) {
			List<String> history = new ArrayList<String>();
			try {
				Jsons = new JSONArray(diseaseHistory);
				for (int i = 0; i < Jsons.length(); i++) {
					str = Jsons.getString(i);
					history.add(str);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// History is rebuilt only when at least one entry exists; otherwise it keeps its
			// previous value, which is null on first load.
			if (history.size() != 0) {
				History = new StringBuilder();
				for (int i = 0; i < history.size(); i++) {
					History.append("," + history.get(i));
				}
			}
		}
		// The view's tag records the photo URL, or an empty string when there is none.
		if ((result.photourl != null) && (result.photourl.length() > 0)) {
			personal_personal.setTag(result.photourl);
			personal_personal.setImageUrl(result.photourl);
			hasPhoto = true;
		} else {
			personal_personal.setTag("");
			hasPhoto = false;
		}
		personal_cheng.setText(result.name);
		personal_name.setText(result.name);
		personal_phone.setText(result.phonenum);
		// A height or weight of "0" means unset, so 160 and 60 are shown instead.
		if (result.height.equals("0")) {
			personal_stature.setText("160");
		} else {
			personal_stature.setText(result.height);
		}
		if (result.weight.equals("0")) {
			personal_titong.setText("60");
		} else {
			personal_titong.setText(result.weight);
		}
		// Age is the current year minus the first four characters of birthdate; e.g. a birth year
		// 30 below the current year shows 30. Month and day are ignored.
		String nianling = result.birthdate.substring(0, 4);
		int Age_text = Integer.parseInt(Time()) - Integer.parseInt(nianling);
		personal_nianling.setText(String.valueOf(Age_text));
		// Any gender containing "M" counts as male; everything else, including an empty string,
		// counts as female.
		if (result.gender.contains("M")) {
			personal_man.setVisibility(View.VISIBLE);
			personal_female.setVisibility(View.GONE);
			sex = "M";
		} else {
			personal_man.setVisibility(View.GONE);
			personal_female.setVisibility(View.VISIBLE);
			sex = "F";
		}
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.personal_info_back:
			back_finish();
			break;
		case R.id.personal_info_save:
			save();
			break;
		case R.id.personal_info_personal:
			getPhontType();
			break;
		case R.id.personal_info_amend:
			intent = new Intent(Personal_Info_Activity.this,
					Change_Password_Activity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;

		case R.id.personal_info_click:
			// Preselects the picker row. Every entry contained in the current text overwrites the
			// index, and the loop has no break, so the highest matching index wins. With no match,
			// the previous index stays (80 at first).
			String height = personal_stature.getText().toString();
			for (int h = 0; h < height_text.length; h++) {
				if (height.contains(height_text[h])) {
					initial_height = h;
				}
			}
			getheight();
			break;
		case R.id.personal_titong_clisk:
			// Same substring scan for weight; the default index is 40 until a match is found.
			String weight = personal_titong.getText().toString();
			for (int w = 0; w < weight_text.length; w++) {
				if (weight.contains(weight_text[w])) {
					initial_weight = w;
				}
			}
			getweight();
			break;
		case R.id.personal_nianling_clisk:
			// Same substring scan for age; the default index is 40 until a match is found.
			String age = personal_nianling.getText().toString();
			for (int w = 0; w < age_text.length; w++) {
				if (age.contains(age_text[w])) {
					initial_age = w;
				}
			}
			getage();
			break;
		default:
			break;
		}
	}

	/**
	 * Tapping a row writes it into the view at once and marks selection_height, so the OK button
	 * only confirms. Closing the dialog any other way keeps the tapped value.
	 */
	private void getheight() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(height_text, initial_height,//
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
						selection_height = 1;
						personal_stature.setText(height_text[which]);
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If no row was ever tapped and the preselected index is still the default 80, the
				// view is reset to 160.
				if (selection_height == 0 && initial_height == 80) {
					personal_stature.setText("160");
				}
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void getweight() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(weight_text, initial_weight,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
						selection_weight = 1;
						personal_titong.setText(weight_text[which]);
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Weight text becomes 60 when no row was ever tapped and the index is still its
				// default 40.
				if (selection_weight == 0 && initial_weight == 40) {
					personal_titong.setText("60");
				}
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void getage() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(age_text, initial_age,//
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, final int which) {
						selection_age = 1;
						personal_nianling.setText(age_text[which]);
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Age text becomes 40 when no row was ever tapped and the index is still its
				// default 40.
				if (selection_age == 0 && initial_age == 40) {
					personal_nianling.setText("40");
				}
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void getPhontType() {
		// The avatar source chooser appears only when an SD card is present; otherwise just a
		// toast is shown.
		if (!Common.hasSdcard()) {
			Toast.makeText(Personal_Info_Activity.this, "无SD卡！",
					Toast.LENGTH_SHORT).show();
		} else {
			// The base directory is created first so the camera and saveBitmap can write the file
			// at Constants.PHOTOPATH.
			Common.createPath(Constants.BASE_PATH);
			tempFile = new File(Constants.PHOTOPATH);
			// deleteOnExit only registers deletion at VM exit; the file is still used for the rest
			// of this session.
			tempFile.deleteOnExit();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setItems(getResources()
					.getStringArray(R.array.get_photo_type),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Rows come from R.array.get_photo_type: index 0 opens the gallery, 1
							// the camera, and any other index just closes the menu.
							if (which == 0) {// 从相册
								getGallery();
							} else if (which == 1) {// 照相
								getCamera();
							} else {
								dialog.cancel();
							}
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	/**
	 * The camera writes the full image into tempFile, and onActivityResult then sends that file to
	 * the cropper.
	 */
	public void getCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, Camera);
	}

	/**
	 * The gallery returns a content Uri in the result data, which onActivityResult passes to the
	 * cropper.
	 */
	public void getGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, Gllery);
	}

	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// With return-data set, the cropper sends the bitmap back in the result's "data" extra,
		// read under PhotoCut in onActivityResult.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, PhotoCut);
	}

	/**
	 * Overwrites tempFile with the bitmap as lossless PNG, where the quality value has no effect.
	 * Each failing stream step is only logged.
	 */
	public void saveBitmap(Bitmap bitmap) {
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(tempFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void save() {
		String name = personal_name.getText().toString();
		String nianling = personal_nianling.getText().toString();
		// Birth year is the current year minus the age text. Integer.parseInt throws on
		// non-numeric text, and this runs before the name check.
		int birthday = Integer.parseInt(Time()) - Integer.parseInt(nianling);
		String height = personal_stature.getText().toString();
		String weight = personal_titong.getText().toString();
		// An empty name opens the keyboard on the field and shows a toast; nothing is sent.
		if (name.length() <= 0) {
			ActivityUtil.ShowInput(this, personal_name);
			ActivityUtil.ShowToast(this, R.string.nick_name_is_null);
		} else {
			// The save button stays disabled until the task finishes or is aborted, so a second
			// update cannot start meanwhile.
			personal_save.setEnabled(false);
			mTask = new ModifyUserTask();
			// The dialog must exist before execute, because onPreExecute shows it and
			// onPostExecute dismisses it.
			dialog = new ProgressDialog(this);
			dialog.setMessage(getString(R.string.saving_data));
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					mTask.Abort();
				}
			});
			String token = prefs.getString("cdmanager_token", "");
			String uuid = prefs.getString("cdmanager_uuid", "");

			UserModify model = new UserModify();
			model.name = name;
			model.source = "21";
			model.token = token;
			model.uuid = uuid;
			model.gender = sex;
			// birthdate is the computed year followed by "0101", so only the year is carried;
			// Success reads it back from the first four characters.
			model.birthdate = birthday + ("0101");
			FileForm file;
			file = new FileForm();
			file.filename = "photo";
			// tempFile is attached whether or not a new photo was picked, and it is null if the
			// chooser never ran.
			file.file = tempFile;
			model.photo = file;
			model.height = height;
			model.weight = weight;
			if (History == null) {
				model.diseaseHistory = "";
			} else {
				// Drops the leading comma added in Success.
				String disease = History.toString().substring(1,
						History.length());
				model.diseaseHistory = disease;
			}
			model.guarderPhone = personal_phone.getText().toString();
			model.version = "2.0";
			mTask.execute(model);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK; cancelled or failed picks are ignored.
		if (resultCode == -1) {
			switch (requestCode) {
			// Last step of camera or gallery, then crop, then here: the cropped bitmap is written
			// to tempFile for upload and shown in the avatar view.
			case PhotoCut:
				Bundle extras = data.getExtras();
				if (extras != null) {
					hasPhoto = true;
					Bitmap photo = extras.getParcelable("data");
					saveBitmap(photo);
					personal_personal.setImageBitmap(PhotoFrame);
					personal_personal.setImageBitmap(photo);
				}
				break;
			case Camera:
				// The camera output already sits in tempFile, so it is cropped from there.
				startPhotoZoom(Uri.fromFile(tempFile));
				break;
			case Gllery:
				startPhotoZoom(data.getData());
				break;
			}
		}
	}

	/**
	 * Limits name length by content: all digits, including empty text since [0-9]* matches it, or
	 * exactly one ASCII letter allows 16 characters; anything else allows 8. The filter is
	 * replaced on every change and only affects later input.
	 */
	private TextWatcher accountsWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Pattern p = Pattern.compile("[0-9]*");
			Pattern l = Pattern.compile("[a-zA-Z]");
			Matcher m = p
					.matcher(personal_name.getText().toString());
			Matcher mc = l
					.matcher(personal_name.getText().toString());
			if (m.matches() || mc.matches()) {
				personal_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						16) });
			} else {
				personal_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
						8) });
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Fetches the profile off the UI thread through HttpGetTask and passes a ret "0" result to
	 * Success. Other ret values show the server msg or a generic failure, and a null result or
	 * empty ret shows the network-failure toast.
	 */
	class getUserInfoTask extends AsyncTask<UserInfo, String, UserInfo> {
		private HttpGetTask task;
		private boolean isfinish;

		public void Abort() {
			// Runs at most once: it is skipped when already cancelled or finished, then cancels
			// this task and the HTTP request if that request has started.
			if (!(isCancelled() || isfinish)) {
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
		}

		@Override
		protected UserInfo doInBackground(UserInfo... models) {
			UserInfo model = models[0];
			task = new HttpGetTask(Personal_Info_Activity.this, model);
			UserInfo model1 = (UserInfo) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			// Marks completion so a later Abort does nothing.
			isfinish = true;
			if ((null != result) && (null != result.ret)
					&& (0 != result.ret.length())) {
				if (result.ret.equals("0")) {
					Success(result);
				} else if ((null != result.msg) && (result.msg.length() > 0)) {
					Toast.makeText(Personal_Info_Activity.this, result.msg,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Personal_Info_Activity.this,
							R.string.login_failed, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Personal_Info_Activity.this,
						R.string.check_network_failed, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Posts the UserModify form through HttpFormUtil and reports the outcome as a centered toast.
	 */
	class ModifyUserTask extends AsyncTask<UserModify, String, UserModify> {
		private HttpFormUtil task;
		private boolean isfinish;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
			dialog.show();
		}

		public void Abort() {
			if (!(isCancelled() || isfinish)) {
				isfinish = true;
				// The button is re-enabled here because onPostExecute does not run after cancel.
				personal_save.setEnabled(true);
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected UserModify doInBackground(UserModify... models) {
			UserModify model = models[0];
			task = new HttpFormUtil(Personal_Info_Activity.this, model);
			UserModify model1 = (UserModify) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(UserModify result) {
			super.onPostExecute(result);
			// isfinish is set before dismiss, so the dismiss listener's Abort call sees a finished
			// task and does nothing.
			isfinish = true;
			dialog.dismiss();
			personal_save.setEnabled(true);
			if ((null != result) && (null != result.ret)
					&& (0 != result.ret.length())) {
				Toast toast;
				if (result.ret.equals("0")) {
					// On success the uploaded temp file is deleted and Party refetches the
					// profile. The toast is built before that call and shown afterwards.
					if (null != tempFile && tempFile.exists()) {
						tempFile.delete();
					}
					toast = Toast.makeText(Personal_Info_Activity.this,
							R.string.personal_succeed, Toast.LENGTH_SHORT);
					Party();
				} else if ((null != result.msg) && (result.msg.length() > 0)) {
					toast = Toast.makeText(Personal_Info_Activity.this,
							result.msg, Toast.LENGTH_SHORT);
				} else {
					toast = Toast.makeText(Personal_Info_Activity.this,
							R.string.modify_personal_failed, Toast.LENGTH_SHORT);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Toast.makeText(Personal_Info_Activity.this,
						R.string.check_network_failed, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Refetches the profile after a successful save, behind pdialog.
	 */
	class getPartyInfoTask extends AsyncTask<UserInfo, String, UserInfo> {
		private HttpGetTask task;
		private boolean isfinish;

		public void Abort() {
			if (!(isCancelled() || isfinish)) {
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
			// Shows the dialog that Party created before calling execute.
			pdialog.show();
		}

		@Override
		protected UserInfo doInBackground(UserInfo... models) {
			UserInfo model = models[0];
			task = new HttpGetTask(Personal_Info_Activity.this, model);
			UserInfo model1 = (UserInfo) task.doHttpRequest();
			return model1;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			// As in ModifyUserTask, completion is marked before dismiss so the dismiss listener's
			// Abort is a no-op.
			isfinish = true;
			pdialog.dismiss();
			if ((null != result) && (null != result.ret)
					&& (0 != result.ret.length())) {
				if (result.ret.equals("0")) {
					// On success the stored "cdmanager_username" is cleared, and the new photo URL
					// and type 2 are recorded. The screen then closes and returns them to the
					// caller.
					prefs.edit().putString("cdmanager_username", "").commit();
					photourl = result.photourl;
					type = 2;
					back_finish();
				} else if ((null != result.msg) && (result.msg.length() > 0)) {
					Toast.makeText(Personal_Info_Activity.this, result.msg,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Personal_Info_Activity.this,
							R.string.login_failed, Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(Personal_Info_Activity.this,
						R.string.check_network_failed, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

}
