/*
 * Builds a two-row list of parent members, a father and a mother, each starting from fixed
 * defaults and overlaid with fields and a photo saved locally under keys prefixed with a
 * per-device hash. Tapping a row opens Modify_Activity, and an OK result rebuilds the list from
 * local storage. The step button starts a strict chain: AddTask posts the father, its
 * onPostExecute starts the mother's AddTask, and the mother's completion turns on push and calls
 * sync. sync's SyncTask then opens MainActivity and finishes. Both AddTasks share the mDialog
 * field, which each add method replaces before running its task.
 */
package com.evtevo.cdmanager.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.application.ExitAppliation;
import com.evtevo.cdmanager.model.MemberInfo;
import com.evtevo.cdmanager.model.Userapp;
import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.net.HttpFormUtil;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.net.MD5;
import com.evtevo.cdmanager.util.PhotoUtil;
import com.igexin.sdk.PushManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Moren_Members_Activity extends InheritActivity {

	private SharedPreferences prefs;
	private ListView moren_members_list;
	private List<MemberInfo> memberlist;
	private MemberInfo Father;
	private MemberInfo Mother;

	/**
	 * These are bare suffixes. onCreate prepends UUIDMD5, and loadInfoLocal and AddTask hash the
	 * result again with MD5.crypt to get the actual file names.
	 */
	private String father_info = "father_info";
	private String mother_info = "mother_info";
	private String father_photo = "father_photo";
	private String mother_photo = "mother_photo";

	private boolean father;
	private boolean mother;
	private String UUIDMD5;

	/**
	 * Request code passed to startActivityForResult for Modify_Activity and matched in
	 * onActivityResult.
	 */
	private final int REQUEST = 0;

	/**
	 * Held in fields so the dialog dismiss listeners can abort the task currently running.
	 */
	private AddTask aTask1 = null;
	private AddTask aTask2 = null;

	private String token;

	private String photourl;

	private String uuid;
	private String clientId;
	private String appVersion;
	private String deviceId;
	private String deviceName;
	private String osVersion;
	private SyncTask sTask;

	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moren_members);

		photourl = getIntent().getStringExtra("photourl");
		prefs = getSharedPreferences("cdmanager.prefs", Activity.MODE_PRIVATE);

		father = prefs.getBoolean("cdmanager_add_father", true);
		mother = prefs.getBoolean("cdmanager_add_mother", true);

		// The registered UUID wins, and only when it is absent is the MD5 of cdmanager_uuid used.
		// Prefixing each key with it, so "abc" plus "father_info" gives "abcfather_info", keeps
		// the stored parent data separate for each UUID value.
		UUIDMD5 = prefs.getString("cdmanager_registered_uuid",
				MD5.crypt(prefs.getString("cdmanager_uuid", "")));
		father_info = UUIDMD5 + father_info;
		mother_info = UUIDMD5 + mother_info;
		father_photo = UUIDMD5 + father_photo;
		mother_photo = UUIDMD5 + mother_photo;

		moren_members_list = (ListView) findViewById(R.id.moren_members_list);

		// appVersion feeds sync. If the package lookup throws, appVersion stays null and the
		// device fields after it are left unset as well.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			appVersion = info.versionName;
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
			deviceName = android.os.Build.MODEL;
			osVersion = android.os.Build.VERSION.RELEASE;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		init();
	}
	
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Called from onCreate and again after an OK result from Modify_Activity. Each call builds a
	 * fresh list, re-reads the local files and sets a new adapter, so saved edits appear.
	 */
	private void init() {
		memberlist = new ArrayList<MemberInfo>();
		Father = new MemberInfo();
		Father.name = "爸爸";
		Father.gender = "M";
		Father.birthdate = "19540101";
		Father.phone = "";
		Father.photo = null;

		// loadInfoLocal changes and returns the same object, replacing the defaults only for keys
		// found in the stored file.
		Father = loadInfoLocal(father_info, father_photo, Father);
		// ret and msg carry this member's info and photo keys on the object, so they travel with
		// it in the intent to Modify_Activity.
		Father.ret = father_info;
		Father.msg = father_photo;
		memberlist.add(Father);

		Mother = new MemberInfo();
		Mother.name = "妈妈";
		Mother.gender = "F";
		Mother.birthdate = "19540101";
		Mother.phone = "";
		Mother.photo = null;

		Mother = loadInfoLocal(mother_info, mother_photo, Mother);
		Mother.ret = mother_info;
		Mother.msg = mother_photo;
		memberlist.add(Mother);

		moren_members_list.setAdapter(new MyAdapter());
		moren_members_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(Moren_Members_Activity.this,
								Modify_Activity.class);
						// This is the same object held in memberlist, so its photo is cleared
						// only for the intent and put back once the activity is started.
						MemberInfo member = memberlist.get(position);
						FileForm photo = member.photo;
						member.photo = null;
						intent.putExtra("member", member);
						startActivityForResult(intent, REQUEST);
						member.photo = photo;
						overridePendingTransition(R.anim.new_right,
								R.anim.new_left);
					}
				});
	}

	/**
	 * Only the step button is handled. It starts the father-then-mother add chain, which ends in
	 * sync.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.moren_members_step:
			addFather();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST && resultCode == RESULT_OK) {
			init();
		}
	}

	/**
	 * A new dialog is made on each call and shown by onPreExecute. The back key can dismiss it but
	 * a tap outside cannot, and dismissing it aborts aTask1.
	 */
	private void addFather() {
		mDialog = new ProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (aTask1 != null) {
					aTask1.Abort();
				}
			}
		});
		aTask1 = new AddTask(Father.name, Parents.father);
		aTask1.execute(Father);
	}

	/**
	 * Same as addFather, but for the mother. It replaces mDialog, so the father's already
	 * dismissed dialog is no longer referenced.
	 */
	private void addMother() {
		mDialog = new ProgressDialog(this);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (aTask2 != null) {
					aTask2.Abort();
				}
			}
		});
		aTask2 = new AddTask(Mother.name, Parents.mother);
		aTask2.execute(Mother);
	}

	/**
	 * Posts one member and then moves the chain on whatever the outcome: the father's task starts
	 * the mother's, and the mother's starts push registration and sync.
	 */
	class AddTask extends AsyncTask<MemberInfo, String, MemberInfo> {

		private HttpFormUtil task;
		/**
		 * Set on finish or abort, so Abort acts at most once and does nothing after completion.
		 */
		private boolean isfinish;
		private Parents type;
		private String name;

		public AddTask(String name, Parents type) {
			this.name = name;
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDialog.setMessage("正在添加" + name + "成员,请稍候……");
			mDialog.show();
			isfinish = false;
		}

		/**
		 * Cancels this task and also the HTTP request, if doInBackground has created one yet.
		 */
		public void Abort() {
			if (!this.isCancelled() && !isfinish) {
				isfinish = true;
				this.cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected MemberInfo doInBackground(MemberInfo... models) {
			String token = prefs.getString("cdmanager_token", "");
			String uuid = prefs.getString("cdmanager_uuid", "");
			// This is the same Father or Mother object held in memberlist, so the fields set here
			// stay on it after the request.
			MemberInfo model = models[0];
			model.source = "21";
			model.token = token;
			model.uuid = uuid;

			// Null or empty height and weight are sent as empty strings, and other values pass
			// through unchanged.
			if (model.height != null && model.height.length() > 0) {
				model.height = model.height;
			} else {
				model.height = "";
			}
			if (model.weight != null && model.weight.length() > 0) {
				model.weight = model.weight;
			} else {
				model.weight = "";
			}
			model.diseaseHistory = "";
			model.guarderPhone = "";
			task = new HttpFormUtil(Moren_Members_Activity.this, model);
			// The response object replaces model. A null or failed response is sorted out in
			// onPostExecute.
			model = (MemberInfo) task.doHttpRequest();
			return model;
		}

		@Override
		protected void onPostExecute(MemberInfo result) {
			super.onPostExecute(result);
			// isfinish goes true before dismiss, so the Abort call made by the dismiss listener
			// does nothing.
			isfinish = true;
			mDialog.dismiss();
			// There are three outcomes. No response or an empty ret counts as a network failure,
			// any ret other than "0" shows the server's msg, and "0" is success; only success sets
			// the add flag to true.
			if (result == null || result.ret == null
					|| result.ret.length() == 0) {
				Toast.makeText(Moren_Members_Activity.this,
						R.string.check_network_failed, Toast.LENGTH_SHORT)
						.show();
				if (type == Parents.father) {
					prefs.edit().putBoolean("cdmanager_add_father", false)
							.commit();
				} else {
					prefs.edit().putBoolean("cdmanager_add_mother", false)
							.commit();
				}
			} else if (!result.ret.equals("0")) {
				Toast.makeText(Moren_Members_Activity.this, result.msg,
						Toast.LENGTH_SHORT).show();
				if (type == Parents.father) {
					prefs.edit().putBoolean("cdmanager_add_father", false)
							.commit();
				} else {
					prefs.edit().putBoolean("cdmanager_add_mother", false)
							.commit();
				}
			} else {
				Toast.makeText(Moren_Members_Activity.this,
						"“" + name + "”成员添加成功！", Toast.LENGTH_SHORT).show();

				String infoStr = "";
				String photoStr = "";

				if (type == Parents.father) {
					prefs.edit().putBoolean("cdmanager_add_father", true)
							.commit();

					infoStr = father_info;
					photoStr = father_photo;
				} else {
					prefs.edit().putBoolean("cdmanager_add_mother", true)
							.commit();

					infoStr = mother_info;
					photoStr = mother_photo;
				}

				// On success this parent's saved info file and cached photo are deleted, under the
				// same hashed names loadInfoLocal reads, so the next init falls back to the
				// defaults.
				File info = new File(getFilesDir(), MD5.crypt(infoStr));
				File photo = new File(getCacheDir(), MD5.crypt(photoStr));

				if (info.exists()) {
					info.delete();
				}
				if (photo.exists()) {
					photo.delete();
				}
			}

			// Mother is set in init, so the mother's task always follows a father add, even when
			// the father failed.
			if (type == Parents.father && Mother != null) {
				addMother();
			} else {

				// Push is turned on before the client id is read, and sync sends a null id as an
				// empty string.
				PushManager.getInstance().turnOnPush(Moren_Members_Activity.this);
				PushManager.getInstance().initialize(Moren_Members_Activity.this);
				clientId = PushManager.getInstance()
						.getClientid(Moren_Members_Activity.this);
				sync();
			}
		}
	}

	/**
	 * Sends device and push registration data once. Any result, including null, leads on to
	 * MainActivity.
	 */
	class SyncTask extends AsyncTask<Userapp, String, Userapp> {

		private HttpGetTask task;
		private boolean isfinish;

		@Override
		protected void onPreExecute() {
			isfinish = false;
			super.onPreExecute();
		}

		@Override
		protected Userapp doInBackground(Userapp... models) {
			Userapp model = models[0];
			task = new HttpGetTask(Moren_Members_Activity.this, model);
			model = (Userapp) task.doHttpRequest();
			return model;
		}

		public void Abort() {
			if (!this.isCancelled() && !isfinish) {
				isfinish = true;
				this.cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected void onPostExecute(Userapp result) {
			super.onPostExecute(result);
			isfinish = true;

			if (result != null) {
				System.out.println("result.msg : " + result.msg);
			}
			// Goes to MainActivity with type 2 and the photourl received at start. CLEAR_TOP
			// removes activities above an existing MainActivity, and exit is then called on
			// ExitAppliation.
			Intent intent = new Intent(Moren_Members_Activity.this,
					MainActivity.class).putExtra("photourl", photourl)
					.putExtra("type", 2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			finish();
			ExitAppliation.getInstance().exit();
		}
	}

	/**
	 * Builds the device report from prefs and the values gathered in onCreate. appVersion loses
	 * every "v", so "v1.2" is sent as "1.2".
	 */
	public void sync() {
		sTask = new SyncTask();
		Userapp model = new Userapp();
		model.source = "21";
		model.token = prefs.getString("cdmanager_token", "");
		model.uuid = prefs.getString("cdmanager_uuid", "");
		if (clientId != null) {
			model.clientId = clientId;
		} else {
			model.clientId = "";
		}
		model.deviceId = deviceId;
		model.deviceName = deviceName;
		model.deviceVersion = "";
		model.osType = "ANDORID";
		model.osVersion = osVersion;
		model.appVersion = appVersion.replace("v", "");
		model.isOpenPush = "Y";
		sTask.execute(model);
	}

	/**
	 * Fills member from a private file named MD5.crypt(info) that holds key=value lines, then
	 * attaches the cached photo named MD5.crypt(photo) if that file exists. A missing info file is
	 * caught and the values passed in stay.
	 */
	private MemberInfo loadInfoLocal(String info, String photo,
			MemberInfo member) {

		try {
			FileInputStream inStream = openFileInput(MD5.crypt(info));
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inStream));
			String line = "";
			if (reader == null) {
				return member;
			}
			while ((line = reader.readLine()) != null) {
				// The -1 limit keeps empty values, so "phone=" yields ["phone", ""] and sets phone
				// to an empty string. Keys not listed below are ignored.
				String[] data = line.split("=", -1);
				if (data[0].equals("name")) {
					member.name = data[1];
				}
				if (data[0].equals("gender")) {
					member.gender = data[1];
				}
				if (data[0].equals("birthdate")) {
					member.birthdate = data[1];
				}
				if (data[0].equals("phone")) {
					member.phone = data[1];
				}
				if (data[0].equals("height")) {
					member.height = data[1];
				}
				if (data[0].equals("weight")) {
					member.weight = data[1];
				}
			}
			reader.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		File file = new File(getCacheDir(), MD5.crypt(photo));
		if (file != null && file.exists()) {
			FileForm mFileForm = new FileForm();
			mFileForm.filename = "photo";
			mFileForm.file = file;
			member.photo = mFileForm;
		}

		return member;
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return memberlist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * A recycled ItemLayout is reused. The icon is reset to the default first, so a row
		 * without a photo never keeps another member's picture.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			MemberInfo member = memberlist.get(position);
			ItemLayout item = (ItemLayout) view;
			if (item == null) {
				item = new ItemLayout(Moren_Members_Activity.this);
			}

			item.nameTxt.setText(member.name);
			item.headIcon.setImageResource(R.drawable.personal_default);
			if (member.photo != null && member.photo.file != null
					&& member.photo.file.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(member.photo.file
						.getAbsolutePath());
				if (bitmap != null) {
					item.headIcon.setImageBitmap(PhotoUtil
							.toRoundBitmap(bitmap));
				}
			}
			return item;
		}
	}

	/**
	 * Row view whose head icon is sized one pixel smaller than the default drawable in each
	 * direction, so 120×120 becomes 119×119. The cast requires the icon's parent in the inflated
	 * layout to be a RelativeLayout.
	 */
	public class ItemLayout extends LinearLayout {

		public ImageView headIcon;
		public TextView nameTxt;

		public ItemLayout(Context context) {
			super(context);
			LayoutInflater infalter = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			infalter.inflate(R.layout.moren_members_list, this);
			headIcon = (ImageView) findViewById(R.id.member_row_head);
			nameTxt = (TextView) findViewById(R.id.member_row_name);

			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.personal_default);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) headIcon
					.getLayoutParams();
			lp.width = bm.getWidth() - 1;
			lp.height = bm.getHeight() - 1;
			headIcon.setLayoutParams(lp);
		}
	}

	/**
	 * Tells AddTask which add flag to write and which parent's task comes next.
	 */
	enum Parents {
		father, mother
	}
}
