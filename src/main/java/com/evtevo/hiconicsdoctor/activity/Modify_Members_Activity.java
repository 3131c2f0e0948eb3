/*
 * Lets the user add a family member or view and edit an existing one: photo, name, gender, age,
 * phone, height, weight, disease history and a bound blood pressure device. onCreate reads the
 * intent extras and either prepares a blank form (type 1) or starts background tasks that load the
 * member's drug records and the disease list. Taps arrive in onClick, which opens pickers, the
 * photo flow or other screens; replies from the camera, gallery, crop and disease screens come
 * back through onActivityResult. On confirm, addMember or updateMember reads the views back,
 * validates them, shows a progress dialog and runs an async task with the token from shared
 * preferences. The form views, photoFile, the disease id strings and the single progressDialog
 * field are state shared across these steps.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.Delete;
import com.evtevo.hiconicsdoctor.model.Disease;
import com.evtevo.hiconicsdoctor.model.Family_Update;
import com.evtevo.hiconicsdoctor.model.Grugs;
import com.evtevo.hiconicsdoctor.model.MemberInfo;
import com.evtevo.hiconicsdoctor.model.info.DeviceList;
import com.evtevo.hiconicsdoctor.model.info.DiseaseList;
import com.evtevo.hiconicsdoctor.model.info.DrugList;
import com.evtevo.hiconicsdoctor.model.info.Family_List;
import com.evtevo.hiconicsdoctor.model.info.GrugsList;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.util.StoragePaths;
import com.evtevo.hiconicsdoctor.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves both add mode (type 1) and edit mode; form values live in the views and are read back
 * only when confirm is pressed, so the views hold what gets sent.
 */
public class Modify_Members_Activity extends Activity {
	private Family_List familyMember;
	private TextView titleText;
	private ImageView avatarView;
	EditText nameEdit;
	TextView genderText;
	TextView ageText;
	EditText phoneEdit;
	TextView heightText;
	TextView weightText;
	private TextView diseaseText;
	private TextView medicationText;
	private LinearLayout deleteLayout;
	private LinearLayout relainLayout;
	Button confirmButton;
	private TextView sphygText;
	ProgressDialog progressDialog;
	private RelativeLayout deleteContainer;
	private TextView rightText;

	private int type;
	private Bitmap defaultBitmap;
	/**
	 * Request codes for the photo flow; the disease screen opened from onClick also uses code 1,
	 * and onActivityResult tells its reply apart by resultCode 1 rather than RESULT_OK.
	 */
	private final int requestCamera = 1;
	private final int requestPick = 2;
	private final int requestCrop = 3;
	File photoFile;
	private boolean hasCustomPhoto = false;
	private SharedPreferences prefs;

	private DeviceList deviceInfo;
	String[] ageOptions;
	/**
	 * Preselected rows for the age, height and weight pickers; onClick overwrites each from the
	 * current field text before its dialog opens.
	 */
	int ageIndex = 40;
	int pendingAgeIndex = 0;
	String[] heightOptions;
	int heightIndex = 80;
	int pendingHeightIndex = 0;
	String[] weightOptions;
	int weightIndex = 40;
	int pendingWeightIndex = 0;

	AddMemberTask addTask = null;
	String gender = "M";
	private String uuid = "";

	DeleteMemberTask deleteTask = null;
	private String diseaseName = "";
	private String diseaseId = "";
	/**
	 * Newline-separated ids, each preceded by a newline, e.g. "\n3\n7", so a lookup can test for
	 * "\n" + id + "\n" in diseaseIds + "\n" without matching 3 inside 13.
	 */
	private String diseaseIds;
	List diseaseList;
	DiseaseListTask diseaseTask = null;
	/**
	 * 1 makes loadDiseases show a blocking progress dialog; any other value loads without one.
	 */
	int loadingType = 1;

	private DrugListTask drugTask = null;

	boolean loadingDone = false;
	boolean savingDone = false;
	UpdateMemberTask updateTask;

	Handler handler = new MemberHandler(this);


	/**
	 * 判断设备是否安装了摄像头
	 */
	private boolean isCameraAvailable(Context context) {
		PackageManager packageManager = context.getPackageManager();
		if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	final void goBack(int resultCode) {
		// Returns an empty Intent, so the caller sees only the result code.
		setResult(resultCode, new Intent());
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 展示主人资料
	 */
	final void showMemberDetails() {
		// Switches the screen to edit mode and fills the form from familyMember; it reads
		// diseaseList to turn ids into names, so that list must already be set.
		titleText.setText(R.string.update_text);
		deleteContainer.setVisibility(View.VISIBLE);
		rightText.setText(R.string.delete_text);
		deleteLayout.setVisibility(View.VISIBLE);
		relainLayout.setVisibility(View.GONE);
		uuid = familyMember.uuid;
		String hiconicsdoctoruuid = prefs.getString("hiconicsdoctor_uuid", "");

		// The delete entry is hidden when the member's uuid contains the logged-in account's uuid,
		// so no delete is offered for that entry.
		if (!uuid.contains(hiconicsdoctoruuid)) {
			deleteContainer.setVisibility(View.VISIBLE);
		} else {
			deleteContainer.setVisibility(View.GONE);
		}

		if (familyMember.photourl != null && familyMember.photourl.length() > 0) {
			ImageLoader.getInstance().displayImage(familyMember.photourl, avatarView);
			hasCustomPhoto = true;
		} else {
			hasCustomPhoto = false;
			avatarView.setImageResource(R.drawable.default_profile);
		}
		nameEdit.setFocusable(false);
		phoneEdit.setFocusable(false);

		nameEdit.setText(familyMember.name);
		if (familyMember.birthdate != null && familyMember.birthdate.length() > 0) {
			// Age is the difference of the current year and the birth year only, so a member born
			// in year B shows (current year − B)岁 whether or not the birthday has passed.
			int ages = Integer.parseInt(getCurrentYear()) - Integer.parseInt(getBirthYear(familyMember.birthdate));
			ageText.setText(ages + "岁");
		}
		gender = familyMember.gender;
		phoneEdit.setText(familyMember.phone);
		heightText.setText(familyMember.height + "cm");
		weightText.setText(familyMember.weight + "kg");
		//病史
		if (familyMember.diseaseHistory != null && familyMember.diseaseHistory.length() > 0) {
			List dieseaselist = new ArrayList();
			try {
				JSONArray array = new JSONArray(familyMember.diseaseHistory);
				for (int i = 0; i < array.length(); i++) {
					// diseaseHistory is a JSON array of ids; if parsing fails partway, the ids
					// read before the error are kept.
					dieseaselist.add(array.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (dieseaselist.size() != 0) {
				StringBuilder id = new StringBuilder();
				for (int i = 0; i < dieseaselist.size(); i++) {
					id.append("," + dieseaselist.get(i));
				}
				// Example: ids ["3","7"] build ",3,7", which becomes "\n3\n7".
				this.diseaseIds = id.toString().replace(",", "\n");
				StringBuilder nameBuilder = new StringBuilder();
				for (int i = 0; i < diseaseList.size(); i++) {
					if ((diseaseIds + "\n").contains("\n" + ((DiseaseList) diseaseList.get(i)).id + "\n")) {
						nameBuilder.append("," + ((DiseaseList) diseaseList.get(i)).name);
					}
				}
				if (!TextUtils.isEmpty(nameBuilder)) {
					// Names come out as ",A,B" and substring(1) drops the leading comma to give
					// "A,B"; if no id matched, the field is left unchanged.
					diseaseName = nameBuilder.toString().substring(1, nameBuilder.length());
					diseaseText.setText(diseaseName);
				}
			}
		}
		//设备
		if (deviceInfo != null && deviceInfo.devicesn != null && deviceInfo.devicesn.length() > 0) {
			// The serial is shown in four-character groups, e.g. "ABCD1234EFGH5678" becomes
			// "ABCD-1234-EFGH-5678"; the last group takes everything after the twelfth character,
			// so the serial needs at least 12 characters.
			String str1 = deviceInfo.devicesn.substring(0, 4);
			String str2 = deviceInfo.devicesn.substring(4, 8);
			String str3 = deviceInfo.devicesn.substring(8, 12);
			String str4 = deviceInfo.devicesn.substring(12, deviceInfo.devicesn.length());
			// The serial is shown only when the member's uuid contains the user number bound to
			// the device's left or right side.
			if (!TextUtils.isEmpty(deviceInfo.leftuserno) && uuid.contains(deviceInfo.leftuserno)) {
				sphygText.setText(str1 + "-" + str2 + "-" + str3 + "-" + str4);
			}
			
			if (!TextUtils.isEmpty(deviceInfo.rightuserno) && uuid.contains(deviceInfo.rightuserno)) {
				sphygText.setText(str1 + "-" + str2 + "-" + str3 + "-" + str4);
			}
		}
	}

	private void showAgeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Opens with ageIndex checked; the listeners receive this activity and handle the chosen
		// row and the OK press.
		builder.setSingleChoiceItems(ageOptions, ageIndex, new AgeSelectListener(this));
		builder.setPositiveButton(R.string.ok, new AgeConfirmListener(this));
		builder.create().show();

	}

	private void showHeightDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(heightOptions, heightIndex, new HeightSelectListener(this));
		builder.setPositiveButton(R.string.ok, new HeightConfirmListener(this));
		builder.create().show();
	}

	private void showWeightDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(weightOptions, weightIndex, new WeightSelectListener(this));
		builder.setPositiveButton(R.string.ok, new WeightConfirmListener(this));
		builder.create().show();
	}

	private void showPhotoSourceDialog() {
		if (Common.hasSdcard()) {
			Common.createPath(StoragePaths.photoDir);
			// photoFile is assigned only here, so capture, crop and save rely on this dialog
			// having run with storage present; deleteOnExit marks the file for removal when the
			// JVM exits.
			photoFile = new File(StoragePaths.photoPath);
			photoFile.deleteOnExit();
		} else {
			Toast.makeText(this, "无SD卡！", Toast.LENGTH_SHORT).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(getResources().getStringArray(R.array.get_photo_type), new PhotoSourceListener(this));
		builder.create().show();
	}

	private void checkCameraPermission() {
		if (isCameraAvailable(this)) {
			try {
				// Opening and releasing the camera is a probe: a failure only shows a toast, and
				// takePhoto still launches the capture intent afterwards.
				Camera camera = Camera.open();
				camera.release();
			} catch (Exception e) {
				Toast.makeText(this, "请给予我们拍照的权限", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void addMember() {
		String nameStr = nameEdit.getText().toString();
		String genderStr = genderText.getText().toString();
		// Unit suffixes are stripped so the numbers can be parsed or sent as plain digits.
		String ageStr = ageText.getText().toString().replace("岁", "");
		String phoneStr = phoneEdit.getText().toString();
		String heightStr = heightText.getText().toString().replace("cm", "");
		String weightStr = weightText.getText().toString().replace("kg", "");
		// Only names made entirely of characters in U+4E00–U+9FA5 are capped at 12; mixed or Latin
		// names skip this length check.
		if (nameStr.matches("[\u4E00-\u9FA5]+") && nameStr.length() > 12) {
			ToastUtil.show(this, R.string.call_text);
		} else if (nameStr.length() <= 0) {
			ToastUtil.highlightInput(this, nameEdit);
			ToastUtil.show(this, R.string.nick_name_is_null);
		} else if (genderStr != null && genderStr.length() == 0) {
			ToastUtil.show(this, R.string.members_name_text);
		} else if (ageStr != null && ageStr.length() > 0) {
			// ages is really a birth year: current year minus the entered age, e.g. age 30 gives
			// (current year − 30), later sent as that year followed by "0101".
			int ages = Integer.parseInt(getCurrentYear()) - Integer.parseInt(ageStr);
			if (phoneStr != null && phoneStr.length() > 0) {
				if (!Common.ifPhoneNumberValid(phoneStr)) {
					ToastUtil.highlightInput(this, phoneEdit);
					ToastUtil.show(this, R.string.user_accounts_error);
					return;
				}
			}
			// The button stays disabled while the task runs, which keeps a second tap from
			// starting another save.
			confirmButton.setEnabled(false);
			addTask = new AddMemberTask(this);
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.saving_data));
			progressDialog.setOnDismissListener(new AddMemberDismissListener(this));
			progressDialog.show();
			String token = prefs.getString("hiconicsdoctor_token", "");
			// This local uuid is the logged-in account's and shadows the member field, so the
			// request carries the account uuid, not a member uuid.
			String uuid = prefs.getString("hiconicsdoctor_uuid", "");
			
			MemberInfo info = new MemberInfo();
			info.name = nameStr;
			info.source = "30";
			info.token = token;
			info.uuid = uuid;
			info.gender = gender;
			info.birthdate = ages + "0101";
			info.phone = phoneStr;
			Photo phot = new Photo();
			phot.name = "photo";
			// photoFile holds the last cropped image, or is null if the photo dialog never ran; it
			// is attached whatever hasCustomPhoto says.
			phot.file = photoFile;
			info.photo = phot;
			info.height = heightStr;
			info.weight = weightStr;
			// A new member is sent with an empty disease history and guardian phone.
			info.diseaseHistory = "";
			info.guarderPhone = "";
			addTask.execute(info);
		} else {
			ToastUtil.show(this, R.string.select_age_text);
		}
	}

	private void updateMember() {
		String nameStr = nameEdit.getText().toString();
		String ageStr = ageText.getText().toString().replace("岁", "");
		String phoneStr = phoneEdit.getText().toString();
		String heightStr = heightText.getText().toString().replace("cm", "");
		String weightStr = weightText.getText().toString().replace("kg", "");
		String diseaseStr = diseaseText.getText().toString();
		if (nameStr.matches("[\u4E00-\u9FA5]+") && nameStr.length() > 12) {
			ToastUtil.show(this, R.string.call_text);
		} else if (nameStr.length() <= 0) {
			ToastUtil.highlightInput(this, nameEdit);
			ToastUtil.show(this, R.string.nick_name_is_null);
		} else if (ageStr != null && ageStr.length() > 0) {
			// Same birth-year derivation as addMember, so only the year of the stored birthdate
			// changes.
			int ages = Integer.parseInt(getCurrentYear()) - Integer.parseInt(ageStr);
			if (phoneStr != null && phoneStr.length() > 0) {
				if (!Common.ifPhoneNumberValid(phoneStr)) {
					ToastUtil.highlightInput(this, phoneEdit);
					ToastUtil.show(this, R.string.user_accounts_error);
					return;
				}
			}
			confirmButton.setEnabled(false);
			updateTask = new UpdateMemberTask(this);
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage(getString(R.string.saving_data));
			progressDialog.setOnDismissListener(new UpdateMemberDismissListener(this));
			progressDialog.show();
			String token = prefs.getString("hiconicsdoctor_token", "");

			Family_Update update = new Family_Update();
			update.name = nameStr;
			update.source = "30";
			update.token = token;
			// Uses the member's own uuid, set in showMemberDetails.
			update.uuid = uuid;
			update.gender = gender;
			update.birthdate = ages + "0101";
			update.phone = phoneStr;
			Photo phot = new Photo();
				phot.name = "photo";
				phot.file = photoFile;
			update.photo = phot;
			update.height = heightStr;
			update.weight = weightStr;
			// diseaseId comes back from the disease screen with a leading comma, e.g. ",3,7", and
			// substring(1) yields "3,7"; if that screen was never used, diseaseIds "\n3\n7" is
			// turned into ",3,7" first and gives the same "3,7".
			if (diseaseStr != null && diseaseStr.length() > 0) {
				if (diseaseIds != null && diseaseIds.length() > 0) {
					if (diseaseId == null || diseaseId.length() <= 0) {
						diseaseId = diseaseIds.replace("\n", ",");
						update.diseaseHistory = diseaseId.substring(1, diseaseId.length());
					} else {
						update.diseaseHistory = diseaseId.substring(1, diseaseId.length());
					}
				} else {
					update.diseaseHistory = diseaseId.substring(1, diseaseId.length());
				}
			} else {
				// An empty disease field sends an empty history string.
				update.diseaseHistory = "";
			}
			update.guarderPhone = "";
			update.version="2.0";

			updateTask.execute(update);
		} else {
			ToastUtil.show(this, R.string.select_age_text);
		}
	}

	public String formatDrugNames(String drugNames) {
		// Parses a JSON array of drug names and joins them with commas, e.g. ["A","B"] gives
		// "A,B"; bad JSON keeps any names read before the error, and no names gives "".
		List druglist = new ArrayList();
		try {
			JSONArray array = new JSONArray(drugNames);
			for (int i = 0; i < array.length(); i++) {
				DrugList drug = new DrugList();
				drug.name = array.getString(i);
				druglist.add(drug);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (druglist.size() != 0) {
			StringBuilder id = new StringBuilder();
			for (int i = 0; i < druglist.size(); i++) {
				id.append("," + ((DrugList) druglist.get(i)).name);
			}
			String string = id.toString().substring(1, id.length());
			return string;
		} else {
			return "";
		}
	}

	public void confirmDelete() {
		// Shows a yes/no prompt; both choices are handled by listener classes that receive this
		// activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(R.string.delete_member_text);
		dialog.setPositiveButton(R.string.ok, new DeleteConfirmListener2(this));
		dialog.setNegativeButton(R.string.cancel, new DeleteCancelListener(this));
		dialog.show();
	}

	public void savePhoto(Bitmap pic) {
		FileOutputStream buffer = null;
		try {
			// If the file cannot be opened, nothing is written and the method returns; flush and
			// close errors are only logged.
			buffer = new FileOutputStream(photoFile);
		} catch (FileNotFoundException  e) {
			e.printStackTrace();
			return;
		}
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		pic.compress(Bitmap.CompressFormat.PNG, 100, buffer);
		try {
			buffer.flush();
		} catch (IOException  e) {
			e.printStackTrace();
		}
		try {
			buffer.close();
		} catch (IOException  e) {
			e.printStackTrace();
		}
	}

	/**
	 * 裁剪图片
	 */
	public void cropPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// return-data asks the crop screen to put the 150x150 bitmap into the result extras under
		// "data", which onActivityResult reads.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCrop);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.whole_top_back:
				goBack(RESULT_CANCELED);
				break;
			case R.id.whole_top_push:
				confirmDelete();
				break;
			case R.id.modify_members_period:
				showPhotoSourceDialog();
				break;
			case R.id.modify_members_name:
				showPhotoSourceDialog();
				break;
			case R.id.modify_gender:// 性别
				showGenderDialog();
				break;
			case R.id.modify_age:// 年龄
				// Maps the displayed text back to a picker row: the last option contained in the
				// text wins, and if none matches the previous index is kept.
				String ageStr = ageText.getText().toString();
				for (int i = 0; i < ageOptions.length; i++) {
					if (ageStr.contains(ageOptions[i])) {
						ageIndex = i;
					}
				}
				showAgeDialog();
				break;
			case R.id.modify_height:// 身高
				String heightStr = heightText.getText().toString();
				for (int i = 0; i < heightOptions.length; i++) {
					if (heightStr.contains(heightOptions[i])) {
						heightIndex = i;
					}
				}
				showHeightDialog();
				break;
			case R.id.modify_weight:// 体重
				String weightStr = weightText.getText().toString();
				for (int i = 0; i < weightOptions.length; i++) {
					if (weightStr.contains(weightOptions[i])) {
						weightIndex = i;
					}
				}
				showWeightDialog();
				break;
			case R.id.modify_members_bpk:// 血压计
				Intent intent = new Intent(Modify_Members_Activity.this, DevicesManager_Activity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
				break;
			case R.id.modify_members_disease:// 过往病史
				Intent intentdisease = new Intent(Modify_Members_Activity.this, Diagnose_Disease_Activity.class);
				// The loaded list and the current ids and names go to the disease screen, whose
				// reply comes back with resultCode 1.
				intentdisease.putExtra("diseaseList", (Serializable) diseaseList);
				intentdisease.putExtra("id", diseaseIds);
				intentdisease.putExtra("name", diseaseName);
				startActivityForResult(intentdisease, 1);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
				break;
			case R.id.modify_members_medication:// 用药记录
				Intent mar = new Intent(Modify_Members_Activity.this, MAR_Activity.class);
				mar.putExtra("uuid", uuid);
				startActivity(mar);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
				break;
			case R.id.modify_members_history:// 测量历史
				Intent history = new Intent(Modify_Members_Activity.this, History_Activity.class);
				history.putExtra("uuid", uuid);
				startActivity(history);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
				break;
			case R.id.modify_members_confirm:
				// type 1, also the default when the extra is missing, creates a member; any other
				// value updates the loaded one.
				if (type == 1) {
					addMember();
				} else {
					updateMember();
				}
				break;
			default:
				break;
		}
	}

	public void showGenderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(getResources().getStringArray(R.array.get_gender_type), new GenderSelectListener(this));
		builder.create().show();
	}

	public void pickPhotoFromGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		startActivityForResult(intent, requestPick);
	}

	public void takePhoto() {
		checkCameraPermission();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image straight into photoFile, which onActivityResult then
		// hands to the crop step.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		startActivityForResult(intent, requestCamera);
	}

	public void loadDrugs() {
		drugTask = new DrugListTask(this);
		String token = prefs.getString("hiconicsdoctor_token", "");
		Grugs grugs = new Grugs();
		grugs.source = "30";
		grugs.token = token;
		// Drugs are loaded for the member being edited, while loadDiseases uses the account uuid
		// from preferences.
		grugs.uuid = familyMember.uuid;
		grugs.beginDate = "";
		grugs.endDate = "";
		grugs.drugNumber = "";
		drugTask.execute(grugs);
	}

	public void showDrugList(List list) {
		if (list.size() > 0) {
			// Only the first record's drugNames is shown; an empty list leaves the field
			// unchanged.
			String namesStr = formatDrugNames(((GrugsList) list.get(0)).drugNames);
			medicationText.setText(namesStr);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each photo step chains into the next: capture or pick leads to crop, and crop saves the
		// bitmap into photoFile and shows it.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case requestCamera:
					cropPhoto(Uri.fromFile(photoFile));
					break;
				case requestPick:
					cropPhoto(data.getData());
					break;
				case requestCrop:
					Bundle extras = data.getExtras();
					if (extras != null) {
						hasCustomPhoto = true;
						Bitmap photoBmp = extras.getParcelable("data");
						savePhoto(photoBmp);
						avatarView.setImageBitmap(defaultBitmap);
						avatarView.setImageBitmap(photoBmp);
					}
					break;
			}
		}else if (resultCode == 1) {
			// Reply from the disease screen: name and id arrive with a leading comma, e.g. ",A,B"
			// and ",3,7"; the name is shown without it and the ids become "\n3\n7" for later
			// lookups, and a Refresh value of 2 reloads the disease list.
			Bundle bundle = data.getExtras();
			diseaseName = bundle.getString("name");
			diseaseId = bundle.getString("id");
			int resfresh = bundle.getInt("Refresh");

			if (diseaseName != null && diseaseName.length() != 0) {
				diseaseText.setText(diseaseName.substring(1, diseaseName.length()));
			} else {
				diseaseText.setText(diseaseName);
			}

			diseaseIds = diseaseId.toString().replace(",", "\n");
			if (resfresh == 2) {
				loadDiseases();
			}
		}
	}

	public void loadDiseases() {
		diseaseTask = new DiseaseListTask(this);
		// The same progressDialog field is reused by every request, so each call replaces the
		// reference to any earlier dialog.
		if (loadingType == 1) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.loading_data));
			progressDialog.setOnDismissListener(new DiseaseLoadDismissListener(this));
			progressDialog.show();
		}
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
		Disease dise = new Disease();
		dise.source = "30";
		dise.uuid = uuid;
		dise.token = token;
		diseaseTask.execute(dise);
	}

	public String getCurrentYear() {
		// Uses the device clock and default time zone, so the computed ages follow the phone's
		// date.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		Date currentTime = new Date();
		String dateString = formatter.format(currentTime);
		return dateString;
	}

	@Override
	public void onBackPressed() {
		// goBack sets the canceled result and finishes before the default back handling runs.
		goBack(RESULT_CANCELED);
		super.onBackPressed();
	}

	public String getBirthYear(String mDate) {
		// Parses the stored yyyyMMdd birthdate and reformats only its year, giving the first four
		// digits of a well-formed value.
		Date date = Common.getDate(mDate, "yyyyMMdd");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		String dateStr = sdf.format(date);
		return dateStr;
	}

	public void deleteMember() {
		deleteTask = new DeleteMemberTask(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.usernews_device));
		progressDialog.setOnDismissListener(new DeleteMemberDismissListener(this));
		progressDialog.show();
		String token = prefs.getString("hiconicsdoctor_token", "");
		Delete delete = new Delete();
		delete.source = "30";
		delete.token = token;
		// Deletes by the uuid of the member passed in the intent, not the account uuid.
		delete.uuid = familyMember.uuid;
		deleteTask.execute(delete);
	}

	public void setupAddMode() {
		// Add mode only sets title, button text and the placeholder avatar; the other sections
		// keep their layout defaults.
		titleText.setText(R.string.add_members_text);
		confirmButton.setText(R.string.modify_confirm_text);
		avatarView.setImageResource(R.drawable.default_profile);
	}

	/*
	 * initView
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.modify_members_activity);
		prefs = getSharedPreferences("hiconicsdoctor.prefs", Context.MODE_PRIVATE);
		// "deviceList" may be absent, "type" defaults to 1, and "data" is needed in edit mode
		// because loadDrugs reads its uuid.
		deviceInfo = (DeviceList) getIntent().getSerializableExtra("deviceList");
		type = getIntent().getIntExtra("type", 1);
		familyMember = (Family_List) getIntent().getSerializableExtra("data");
		ageOptions = getResources().getStringArray(R.array.age_title);
		heightOptions = getResources().getStringArray(R.array.height_title);
		weightOptions = getResources().getStringArray(R.array.weight_title);

		titleText = (TextView) findViewById(R.id.whole_top_text);
		avatarView = (ImageView) findViewById(R.id.modify_members_period);
		nameEdit = (EditText) findViewById(R.id.modify_members_edit);
		relainLayout = (LinearLayout) findViewById(R.id.modify_members_relain);
		genderText = (TextView) findViewById(R.id.modify_members_gender);
		ageText = (TextView) findViewById(R.id.modify_members_age);
		phoneEdit = (EditText) findViewById(R.id.modify_members_phone);
		heightText = (TextView) findViewById(R.id.modify_members_height);
		weightText = (TextView) findViewById(R.id.modify_members_weight);
		diseaseText = (TextView) findViewById(R.id.modify_members_been);
		medicationText = (TextView) findViewById(R.id.modify_members_records);
		deleteLayout = (LinearLayout) findViewById(R.id.modify_members_linear);
		confirmButton = (Button) findViewById(R.id.modify_members_confirm);
		deleteContainer = (RelativeLayout) findViewById(R.id.whole_top_push);
		rightText = (TextView) findViewById(R.id.whole_top_right_text);
		sphygText = (TextView) findViewById(R.id.modify_members_sphyg);

		// The avatar view is sized to the placeholder drawable, so cropped photos keep that same
		// footprint.
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_profile);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) avatarView.getLayoutParams();
		param.width = defaultBitmap.getWidth();
		param.height = defaultBitmap.getHeight();
		avatarView.setLayoutParams(param);

		if (type == 1) {
			confirmButton.setEnabled(true);
			setupAddMode();
		} else {
			// Edit mode starts both loads at once; only the disease load shows a dialog.
			loadDrugs();
			loadDiseases();
		}

		// Touch listeners are attached to the name and phone fields, which showMemberDetails makes
		// non-focusable.
		nameEdit.setOnTouchListener(new NameTouchListener(this));
		phoneEdit.setOnTouchListener(new PhoneTouchListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		// Session reporting for the analytics library is tied to pause and resume of this screen.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
