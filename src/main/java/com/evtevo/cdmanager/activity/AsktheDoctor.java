/*
 * Runs a one-to-one consultation screen with a single doctor. It loads the chat history page by
 * page from the server into a ListView, and each older page is prepended when the user scrolls
 * back to the top. It sends text or picture questions, or a press-and-hold voice question recorded
 * to an mp3 file, and plays voice messages inline. The main-thread handler is the meeting point:
 * timer ticks, microphone levels from DrawThread and results from the image worker threads all
 * arrive there as message codes. The mIsRecording flag and the inBuf list tie the PCM writer
 * thread to DrawThread. The object lock makes a press wait until the startup thread has created
 * the AudioRecord.
 */
package com.evtevo.cdmanager.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.Doctordetail;
import com.evtevo.cdmanager.model.Doctorhis;
import com.evtevo.cdmanager.model.Question;
import com.evtevo.cdmanager.model.UpdateStatus;
import com.evtevo.cdmanager.model.Voice;
import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.model.info.History;
import com.evtevo.cdmanager.net.HttpFormUtil;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.evtevo.cdmanager.net.ImageUtil;
import com.evtevo.cdmanager.util.Common;
import com.evtevo.cdmanager.util.FileUtils;
import com.evtevo.cdmanager.widget.RemoteImageView;
import com.evtevo.cdmanager.widget.VoicePlay;
import com.evtevo.cdmanager.widget.WebImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AsktheDoctor extends InheritActivity {

	private TextView timeView;
	private EditText askthe_doctor_field;
	private ImageView askthe_doctor_more;
	private ImageButton askthe_voice_btn;
	private ImageView MicImg, MicImgBg, MicImgErr;
	private ProgressDialog progressDialog, mDialog;
	private TextView VoiceErr;
	private LinearLayout TimerTable;
	private SharedPreferences prefs;
	private ViewFlipper mFlipper;
	// 默认为false，当sd卡有效为true，false时不能进行语音询诊和拍照操作
	private boolean canRecord = false;
	/**
	 * Set true once a camera shot or crop has finished. When it is true, the send button accepts
	 * an empty text field.
	 */
	private boolean hasImg = false;
	/**
	 * Filled only when external storage is mounted; otherwise both stay empty strings.
	 */
	private String rawDir = "", voiceDir = "";
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	private final int CAMERA = 1, GALLERY = 2, CUT = 3, PICTURE = 4;
	/**
	 * mRawFile receives the PCM dump from startBufferedWrite, mEncodedFile is the mp3 path handed
	 * to mSensor and uploaded for voice questions, and imgFile is the shared target for camera
	 * output, crop output and the resized picture.
	 */
	private File mRawFile, mEncodedFile, imgFile;
	private View MicView, askthe_doctor_table;

	private AudioRecord mRecorder;
	private MediaPlayer mPlayer;
	private Voice mSensor;
	private String dirs;
	/**
	 * Persisted under "question_type". An even value starts the flipper on its second child, and
	 * onClick sets 0 for voice mode and 1 for keyboard mode. submitQues treats 0 as a voice upload
	 * and any other value as a picture upload.
	 */
	private int questionType = 1;
	private Questionsubmit qTask;
	private getupdateTask upTask;
	private String userid = "";
	private String voiceName;
	/**
	 * Adapter position of the row whose voice is playing, or -1 for none. getView compares it with
	 * position, and startAnimAndVoice compares it with the list index minus the header count.
	 */
	private int playPos = 0;
	/**
	 * Zero-length array used only as a monitor. It serializes initRecorder on the startup thread
	 * with the press-and-hold thread, so recording cannot begin before mRecorder exists.
	 */
	private byte[] object = new byte[0];
	/**
	 * Cleared when the finger drags off the voice button, which makes ACTION_UP skip the submit.
	 */
	private boolean record = false;
	public ImageView askthe_let_go;
	/**
	 * Recording limit in seconds and the starting value of the countdown.
	 */
	private final int time = 60;
	private TimerTask taskClock;
	private Timer timerClock;
	/**
	 * Counts down once per timer tick in the handler. ACTION_UP compares it with time to reject
	 * recordings that are too short.
	 */
	private int timeSec;
	private long startVoiceT, endVoiceT;
	private String doctorid;
	private TextView mLoadingText;
	private ProgressBar mListHeaderProgress;
	private HistoryListTask hTask;
	private getDoctorTask dTask;
	private AppDownloadAdapter mAdapter;
	private ListView mAppList;
	private LinearLayout ll;
	private View mListHeaderView;
	private String photourl;

	private int widthPixels;

	/**
	 * Loop condition for both the PCM writer thread and DrawThread. Setting it false in
	 * stopRecorder or release ends both loops.
	 */
	private boolean mIsRecording = false;
	/**
	 * Chunks of downsampled samples, produced by the writer thread and drained by DrawThread. It
	 * is guarded by its own monitor.
	 */
	private ArrayList<short[]> inBuf = new ArrayList<short[]>();
	private short[] mBuffer;
	/**
	 * Replaced in onCreate by the intrinsic height of the mic drawable. It is both the cap on the
	 * wave level and the full height of MicImg.
	 */
	private int micHeight = 100;
	private int mFirstPosition = 0;
	/**
	 * moreHis turns false once a page comes back with fewer than mPagesize entries. isLoading is
	 * true while a history request is in flight.
	 */
	private boolean moreHis = true, isLoading = false;
	/**
	 * Next page to request. It is advanced after each successful page and reset to 1 after a
	 * successful submit.
	 */
	private int mCurpage = 1;
	private final int mPagesize = 10;
	/**
	 * Keys are yyyy-MM-dd dates already seen across every loaded page, so each day gets a date
	 * label only once.
	 */
	private Map<String, List<History>> map = new HashMap<String, List<History>>();
	/**
	 * Date labels for the page being processed, parallel to its result list. A day that already
	 * has a label gets an empty string.
	 */
	private List<String> item = new ArrayList<String>();
	private List<History> item_id = new ArrayList<History>();
	/**
	 * AudioRecord settings: 8000 Hz, mono, 16-bit PCM.
	 */
	public static final int SAMPLE_RATE = 8000; // Hz
	public static final int NUM_CHANNELS = 1; // 1=mono, 2=stereo
	public static final int MODE = 1;
	public static final int QUALITY = 2;
	public static final int BITRATE = 8; // kbps

	/**
	 * Runs on the main thread. Codes: -2 starts recording after the press thread, -1 sends a saved
	 * gallery image to crop, 0 shows the resized thumbnail, 1 is a countdown tick, 2 is a mic
	 * level and 3 hides the mic panel after the too-short warning.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == -2) {
				// Checks again that the panel is still in its "initializing" state. If the finger
				// was already lifted or dragged off (MicView hidden), recording does not start.
				if (VoiceErr.getVisibility() == View.VISIBLE
						&& MicImgErr.getVisibility() != View.VISIBLE
						&& MicView.getVisibility() == View.VISIBLE) {
					// Order matters. startRecorder sets mIsRecording and creates mRawFile before
					// DrawThread and startBufferedWrite read them; with the flag still false, both
					// loops would exit at once.
					startRecorder();
					doTimerTask();
					new DrawThread().start();
					startBufferedWrite(mRawFile);
					TimerTable.setVisibility(View.VISIBLE);
					MicImg.setVisibility(View.VISIBLE);
					MicImgBg.setVisibility(View.VISIBLE);
					MicImgErr.setVisibility(View.GONE);
					VoiceErr.setVisibility(View.GONE);
					MicView.setVisibility(View.VISIBLE);
				}
			}
			if (msg.what == -1) {
				mDialog.dismiss();
				imageCut();
			}
			if (msg.what == 0) {
				mDialog.dismiss();
				askthe_doctor_more.setImageBitmap(BitmapFactory
						.decodeFile(imgFile.getAbsolutePath()));
			}
			if (msg.what == 1) {
				// The value is shown before it is decremented, so the first tick shows 60. On the
				// 61st tick, about 60 s in, 0 is shown, timeSec becomes -1 and recording stops.
				timeView.setText(String.valueOf(timeSec));
				timeSec -= 1;
				if (timeSec < 0) {
					if (timerClock != null) {
						timerClock.cancel();
						timerClock = null;
					}
					stopRecorder();
					try {
						// Exceptions from mSensor.stop are swallowed, since ACTION_UP may stop it
						// as well.
						mSensor.stop();
					} catch (RuntimeException e) {
					}
					TimerTable.setVisibility(View.GONE);
					VoiceErr.setVisibility(View.VISIBLE);
					VoiceErr.setText("时间已到，录音已停止！");
				}
			}
			if (msg.what == 2) {
				Bundle bundle = msg.getData();
				short shortwave = bundle.getShort("wave");
				// Scales a raw sample to pixels with the divisor 2000000 / micHeight². For
				// micHeight 100 the divisor is 200, so a level of 12000 becomes 60. The result is
				// then clamped to the range 0..micHeight.
				shortwave = (short) (shortwave / (2000000 / (micHeight * micHeight)));
				shortwave = (shortwave < 0) ? 0 : shortwave;
				shortwave = (shortwave > micHeight) ? ((short) micHeight)
						: shortwave;
				showMicWave(shortwave);
			}
			if (msg.what == 3) {
				// Reached one second after a too-short recording; it hides the panel and lets the
				// button be pressed again.
				MicView.setVisibility(View.GONE);
				askthe_voice_btn.setEnabled(true);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.askthe_doctor);

		// Avatar URL of the user, drawn on every outgoing row of the adapter.
		photourl = getIntent().getStringExtra("photourl");

		prefs = getSharedPreferences("cdmanager.prefs", MODE_PRIVATE);
		doctorid = getIntent().getStringExtra("doctorid");
		// A fixed doctor id is used when the intent supplies none.
		if (TextUtils.isEmpty(doctorid))
			doctorid = "1000110668";

		userid = prefs.getString("cdmanager_uuid", "");
		questionType = prefs.getInt("question_type", 1);
		mCurpage = 1;
		widthPixels = getResources().getDisplayMetrics().widthPixels;
		// Keeps the keyboard hidden on entry and resizes the window when it opens, so the input
		// bar stays visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		askthe_doctor_more = (ImageView) findViewById(R.id.askthe_doctor_more);
		askthe_doctor_field = (EditText) findViewById(R.id.askthe_doctor_field);
		mFlipper = (ViewFlipper) findViewById(R.id.askthe_doctor_flipper);
		askthe_voice_btn = (ImageButton) findViewById(R.id.askthe_voice_btn);
		MicView = findViewById(R.id.askthe_doctor_view);
		timeView = (TextView) findViewById(R.id.mic_timer);
		TimerTable = (LinearLayout) findViewById(R.id.mic_timer_table);
		MicImg = (ImageView) findViewById(R.id.mic_speak_img);
		MicImgBg = (ImageView) findViewById(R.id.mic_speak_bg);
		MicImgErr = (ImageView) findViewById(R.id.mic_voice_error);
		VoiceErr = (TextView) findViewById(R.id.voice_error_txt);
		askthe_doctor_table = findViewById(R.id.askthe_doctor_table);
		askthe_let_go = (ImageView) findViewById(R.id.askthe_let_go);
		mSensor = new Voice();

		// Voice and photo features need mounted external storage. Base and Temp folders are
		// created here, and canRecord gates every later recording and picture action.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			canRecord = true;
			dirs = Environment.getExternalStorageDirectory() + "/CDManager/";
			File dirFile = new File(dirs);
			if (!dirFile.exists())
				dirFile.mkdirs();
			rawDir = dirs + "Temp/";
			File rawFile = new File(rawDir);
			if (!rawFile.exists())
				rawFile.mkdirs();
		} else {
			canRecord = false;
			Toast.makeText(AsktheDoctor.this, "当前sd卡不可用，无法进行语音咨询和拍照！",
					Toast.LENGTH_LONG).show();
		}
		hasImg = false;
		// Restores the last chosen input mode; an even stored type shows the flipper's second
		// page.
		if (questionType % 2 == 0){
			mFlipper.showNext();
		}

		// The wave meter works in pixels of this drawable, so its height bounds showMicWave.
		micHeight = getResources().getDrawable(R.drawable.mic_speak_ic_w).getIntrinsicHeight();
		askthe_doctor_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!canRecord)
					Toast.makeText(AsktheDoctor.this,
							"当前sd卡不可用，无法进行拍照！",
							Toast.LENGTH_LONG).show();
				else
					imageAction();
			}
		});
		askthe_voice_btn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The Voice folder is made sure of on every touch event, before the canRecord
				// test.
				voiceDir = dirs + "Voice/";
				File voiceFile = new File(voiceDir);
				if (!voiceFile.exists())
					voiceFile.mkdirs();

				if (!canRecord)
					return false;
				int action = event.getAction();
				switch (action) {
				// Press: the panel shows "initializing", then a background thread takes the object
				// lock. It therefore waits for initRecorder, vibrates 50 ms if the panel is still
				// up, and posts -2 to start the AudioRecord capture on the main thread.
				case MotionEvent.ACTION_DOWN:
					askthe_voice_btn.setImageResource(R.drawable.voice_on);
					if (canRecord) {
						TimerTable.setVisibility(View.GONE);
						MicImg.setVisibility(View.VISIBLE);
						MicImgBg.setVisibility(View.VISIBLE);
						MicImgErr.setVisibility(View.GONE);
						VoiceErr.setVisibility(View.VISIBLE);
						VoiceErr.setText("初始化录音……");
						MicView.setVisibility(View.VISIBLE);
						new Thread() {
							@Override
							public void run() {
								super.run();
								synchronized (object) {
									record = true;
									timeSec = time;
									if (VoiceErr.getVisibility() == View.VISIBLE
											&& MicImgErr.getVisibility() != View.VISIBLE
											&& MicView.getVisibility() == View.VISIBLE) {
										Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
										vibrator.vibrate(50);
										try {
											sleep(50);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
									handler.sendEmptyMessage(-2);
								}
							}
						}.start();
						// Gets a timestamped mp3 name in the Voice folder. mSensor is started
						// right away on the main thread, apart from the AudioRecord path.
						mEncodedFile = getFile(voiceDir, "mp3");
						voiceName = mEncodedFile.getPath();
						mSensor.start(voiceName);
					} else
						Toast.makeText(AsktheDoctor.this,
								"当前sd卡不可用，无法进行语音咨询！",
								Toast.LENGTH_LONG).show();
					break;
				// A drag outside the button bounds (x<0, y<0, x>width or y>height in view
				// coordinates) cancels the recording: it shows the let-go hint, stops the
				// countdown and deletes the raw file. Moving back inside only sets record again
				// and does not restart the timer.
				case MotionEvent.ACTION_MOVE:
					int w = v.getWidth();
					int h = v.getHeight();
					float offLeft = event.getX();
					float offTop = event.getY();
					if (offLeft < 0 || offTop < 0 || offLeft > w || offTop > h) {
						askthe_voice_btn.setImageResource(R.drawable.voice_off);
						record = false;
						MicView.setVisibility(View.GONE);
						askthe_let_go.setVisibility(View.VISIBLE);
						if (timerClock != null) {
							timerClock.cancel();
							timerClock = null;
						}
						if (mRawFile != null && mRawFile.exists()) {
							mRawFile.delete();
						}
					} else
						record = true;
					break;
				// Release: stops mSensor and the PCM capture, then submits only if the press was
				// not cancelled by dragging.
				case MotionEvent.ACTION_UP:
					askthe_voice_btn.setImageResource(R.drawable.voice_off);
					try {
						mSensor.stop();
					} catch (RuntimeException e) {
					}
					if (mIsRecording)
						stopRecorder();
					if (record) {
						// Too-short test: released after one tick, timeSec is 59 and 60-59=1, so
						// it is rejected; after two ticks it is 58, giving 2, so it is sent. In
						// practice this needs more than about one second.
						if (time - timeSec <= 1) {
							TimerTable.setVisibility(View.GONE);
							MicImg.setVisibility(View.GONE);
							MicImgBg.setVisibility(View.GONE);
							MicImgErr.setVisibility(View.VISIBLE);
							VoiceErr.setVisibility(View.VISIBLE);
							VoiceErr.setText("录音时间太短！");
							askthe_voice_btn.setEnabled(false);
							if (mRawFile != null && mRawFile.exists()) {
								mRawFile.delete();
							}
							// Disables the button and posts code 3 after one second to clear the
							// warning; true consumes the event.
							new Thread() {
								@Override
								public void run() {
									super.run();
									try {
										sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									handler.sendEmptyMessage(3);
								}
							}.start();
							return true;
						}
						// submitQues checks questionType, so a voice upload here relies on voice
						// mode having set it to 0.
						submitQues();
					}
					MicView.setVisibility(View.GONE);
					askthe_let_go.setVisibility(View.GONE);
					break;
				}
				// Returning false leaves the rest of the event handling to the ImageButton itself.
				return false;
			}
		});
		askthe_doctor_field
				.setOnFocusChangeListener(new OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							askthe_doctor_field
									.setHint(R.string.symptom_dis);
							((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
									.showSoftInput(askthe_doctor_field, 0);
						} else {
							askthe_doctor_field
									.setHint(R.string.symptom_dis);
							// The keyboard is hidden only while the field is still attached to a
							// window.
							if (askthe_doctor_field.getWindowToken() != null) {
								((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
										.hideSoftInputFromWindow(
												askthe_doctor_field
														.getWindowToken(),
												InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}
					}
				});
		mAppList = (ListView) findViewById(R.id.askthe_doctor_list);
		// Non-selectable header holding the loading progress, loading text and no-data layout.
		// Because of it, list positions are adapter positions plus one, hence position + 1 in
		// setSelection.
		mListHeaderView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.progressbar, mAppList, false);
		mListHeaderProgress = (ProgressBar) mListHeaderView
				.findViewById(R.id.progress);
		mLoadingText = (TextView) mListHeaderView
				.findViewById(R.id.loading_text);
		ll = (LinearLayout) mListHeaderView.findViewById(R.id.layout_no_data);
		mAppList.addHeaderView(mListHeaderView, null, false);
		// Starts empty. The second list holds date labels parallel to the history items.
		mAdapter = new AppDownloadAdapter(AsktheDoctor.this,
				new ArrayList<History>(), "", new ArrayList<String>());
		mAppList.setAdapter(mAdapter);

		mAppList.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mFirstPosition = view.getFirstVisiblePosition();
				if (mAdapter == null) {
					return;
				}
				// A page of older history is fetched when scrolling stops with the header visible
				// and more pages remain. With none left, reaching the top shows the "no earlier
				// messages" toast.
				if (mFirstPosition == 0 && scrollState == OnScrollListener.SCROLL_STATE_IDLE && moreHis) {
					// 正在加载时不重复请求
					if (hTask == null || !isLoading) {
						getHistory();
					}
				} else if(mFirstPosition == 0){
					Toast.makeText(AsktheDoctor.this, "已经没有更早的信息了", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Loads page 1 now. The recorder is created off the main thread under the object lock,
		// which any press waits on.
		getHistory();
		new Thread() {
			@Override
			public void run() {
				synchronized (object) {
					initRecorder();
				}
			}
		}.start();
		// The field accepts up to 200 characters. Sending checks the 140-character limit.
		askthe_doctor_field.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				200) });
		// Reports consult-reply messages as read.
		updatestatus();
	}

	@Override
	public void onBackPressed() {
		// finish is overridden to call release, so leaving through back also frees the recorder
		// and player.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// A pending image-processing dialog is closed on pause. The worker thread still posts its
		// handler message afterwards.
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Fetches the doctor's details with a 61x61 avatar size. Its result feeds noHistory, and it is
	 * called when history fails or page 1 is empty.
	 */
	public void Doctor() {
		dTask = new getDoctorTask();
		String token = prefs.getString("cdmanager_token", "");
		Doctordetail model = new Doctordetail();
		model.source = "21";
		model.token = token;
		model.doctorid = doctorid;
		model.imagewidth = "61";
		model.imageheight = "61";

		dTask.execute(model);
	}

	public void updatestatus() {
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		UpdateStatus model = new UpdateStatus();
		model.source = "21";
		model.token = token;
		model.uuid = uuid;
		model.msgType = "CONSULT_REPLY_MSG";
		model.readStatus = "READED";
		upTask = new getupdateTask();
		upTask.execute(model);
	}

	/**
	 * With no picture yet, it goes straight to the source chooser. Otherwise it offers preview,
	 * reselect (clear and then choose again) or delete.
	 */
	private void imageAction() {
		if (!hasImg)
			setImageType();
		else {
			new AlertDialog.Builder(this).setItems(
					new String[] { "预览", "重新选择", "删除" },
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								showImage(imgFile.getAbsolutePath());
								break;
							case 1:
								delImage();
								setImageType();
								break;
							case 2:
								delImage();
								break;
							}
						}
					}).show();
		}
	}

	private void setImageType() {
		// A new timestamped jpg path is picked before the choice is made; camera, gallery copy and
		// crop all write into this same file.
		imgFile = getFile(dirs, "jpg");
		new AlertDialog.Builder(AsktheDoctor.this)
				.setAdapter(
						new Adapter(new int[] { android.R.drawable.ic_menu_gallery,
								android.R.drawable.ic_menu_camera },
								new String[] { "从手机相册里选择", "拍照" }),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									getGalleryPicture();
									break;
								case 1:
									getCamera();
									break;
								default:
									break;
								}
							}
						}).show();
	}

	public void getGalleryPicture() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"),
				GALLERY);
	}

	public void getCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full image to imgFile, and onActivityResult
		// then resizes it in place.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
		startActivityForResult(intent, CAMERA);
	}

	/**
	 * Crops through the system crop action. imgFile is inserted into MediaStore and the returned
	 * content Uri is the crop input; output goes back into imgFile as JPEG with return-data false,
	 * so the result comes through the file.
	 */
	private void imageCut() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		try {
			if (imgFile != null && imgFile.exists()) {
				intent.setData(Uri.parse(MediaStore.Images.Media.insertImage(
						getContentResolver(), imgFile.getAbsolutePath(), null,
						null)));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			delImage();
			return;
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		intent.putExtra("crop", "true");
		try {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imgFile));
		} catch (NullPointerException e) {
		}
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", false);
		startActivityForResult(Intent.createChooser(intent, "裁剪"), CUT);
	}

	/**
	 * Drops only the reference and the thumbnail; the jpg stays on disk.
	 */
	private void delImage() {
		imgFile = null;
		hasImg = false;
		askthe_doctor_more.setImageResource(R.drawable.more);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is RESULT_OK. Chains: CAMERA goes to resizeImage; GALLERY goes to
		// saveImageFromSelect, then handler -1, imageCut, CUT, resizeImage, and finally handler 0
		// for the thumbnail.
		if (requestCode == CUT) {
			if (-1 == resultCode) {
				hasImg = true;
				resizeImage();
			} else
				delImage();
		}
		if (requestCode == GALLERY) {
			if (-1 == resultCode) {
				Uri selectedImage = data.getData();
				// Resolves the content Uri to a file path through the DATA column; without a
				// cursor the Uri's own path is used.
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
						filePathColumn, null, null, null);
				String picturePath;
				if (cursor != null) {
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					picturePath = cursor.getString(columnIndex);
					cursor.close();
				} else
					picturePath = selectedImage.getPath();
				saveImageFromSelect(picturePath);
			} else
				delImage();
		}
		if (requestCode == CAMERA) {
			if (-1 == resultCode) {
				hasImg = true;
				resizeImage();
			} else
				delImage();
		}
		// PictureShow hands back the adapter position it ended on, and +1 skips the header row.
		if(requestCode == PICTURE && -1 == resultCode){
			int position = data.getIntExtra("selection", -1);
			mAppList.setSelection(position + 1);
		}
	}

	/**
	 * Copies the chosen picture into imgFile at quality 100 after ImageUtil.ReSizeImage with
	 * 720x1280. On any failure the partial file is deleted, but -1 is still posted, so imageCut
	 * runs and its existence check then leaves the crop input unset.
	 */
	private void saveImageFromSelect(final String path) {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在处理图片……");
		mDialog.setCancelable(false);
		mDialog.show();
		new Thread() {
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = ImageUtil.ReSizeImage(path, 720, 1280);
					FileOutputStream fos = new FileOutputStream(imgFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
					try {
						if (imgFile.exists())
							imgFile.delete();
					} catch (NullPointerException npe) {
					}
				} finally {
					if (bitmap != null)
						bitmap.recycle();
				}
				handler.sendEmptyMessage(-1);
			}
		}.start();
	}

	/**
	 * Pins the thumbnail view to its current measured size so that a large bitmap cannot grow the
	 * layout. It then re-encodes imgFile at JPEG quality 70 on a worker thread and posts 0 to show
	 * it.
	 */
	private void resizeImage() {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage("正在处理图片……");
		mDialog.setCancelable(false);
		mDialog.show();
		int w = askthe_doctor_more.getMeasuredWidth();
		int h = askthe_doctor_more.getMeasuredHeight();
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) askthe_doctor_more.getLayoutParams();
		lp.width = w;
		lp.height = h;
		askthe_doctor_more.setLayoutParams(lp);
		new Thread() {
			public void run() {
				Bitmap bitmap = ImageUtil.ReSizeImage(
						imgFile.getAbsolutePath(), 720, 1280);
				try {
					FileOutputStream fos = new FileOutputStream(imgFile);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
					fos.flush();
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					bitmap.recycle();
				}
				handler.sendEmptyMessage(0);
			}
		}.start();
	}

	/**
	 * Shrinks the foreground mic image as the level rises: with micHeight 100 and a level of 60,
	 * MicImg becomes 40 px tall.
	 */
	private void showMicWave(final int wave) {
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) MicImg.getLayoutParams();
		rlp.height = micHeight - wave;
		MicImg.setLayoutParams(rlp);
	}

	// 显示放大的图片
	private void showImage(String url) {
		// Full-screen preview dialog. The bitmap passes through ReSizeImage with the screen's
		// pixel width and height, and a tap outside closes it.
		Dialog dialog = new Dialog(this, R.style.Dialog_Style);
		ImageView mView = new ImageView(this);
		mView.setBackgroundColor(0x00000000);
		dialog.setCanceledOnTouchOutside(true);
		int mWith = getResources().getDisplayMetrics().widthPixels;
		int mHeight = getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = ImageUtil.ReSizeImage(url, mWith, mHeight);
		mView.setImageBitmap(bitmap);
		dialog.setContentView(mView);
		dialog.show();
	}

	// 倒计时处理函数
	private void doTimerTask() {
		// Any running countdown is cancelled first, so repeated presses never leave two timers
		// posting ticks.
		if (timerClock != null)
			timerClock.cancel();

		taskClock = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		timerClock = new Timer();
		// First tick immediately, then one every 1000 ms, each posting code 1 to the handler.
		timerClock.schedule(taskClock, 0, 1000);
	}

	/**
	 * Dispatches by view id. The voice tab clears the text and slides to voice mode. Send requires
	 * text or a picture and at most 140 characters. The keyboard tab stops any playing voice and
	 * slides back.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.askthe_doctor_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.askthe_doctor_voice:
			askthe_doctor_field.setText("");
			askthe_doctor_field.setHint(R.string.symptom_dis);

			mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_in_right));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_out_left));
			mFlipper.showNext();
			questionType = 0;

			break;
		case R.id.askthe_doctor_send:
			String cur_question = askthe_doctor_field.getText().toString();
			if (TextUtils.isEmpty(cur_question) && !hasImg) {
				Toast.makeText(AsktheDoctor.this,
						R.string.advisory_questions, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			// The 140-character limit applies to every sent question.
			if (cur_question.length() > 140) {
				Toast.makeText(AsktheDoctor.this,
						"咨询问题字数不能超过140个字！", Toast.LENGTH_SHORT).show();
				return;
			}
			submitQues();

			break;
		case R.id.askthe_doctor_keyboard:
			// startPlay with the current playPos works as a toggle off: the player is stopped and
			// playPos becomes -1.
			startPlay(playPos);
			mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_in_left));
			mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_out_right));
			mFlipper.showNext();
			questionType = 1;

			break;
		}
		// Saved after every click, including ones that did not change the mode.
		prefs.edit().putInt("question_type", questionType).commit();
	}

	private void initRecorder() {
		// The minimum size reported by getMinBufferSize also sizes the read array; the recorder
		// captures 8 kHz mono 16-bit PCM from the microphone.
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		mBuffer = new short[bufferSize];
		mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
	}

	private void startRecorder() {
		// Stops any voice being played back first. The flag is set before capture starts so that
		// the reader threads launched next see it.
		startPlay(playPos);
		mIsRecording = true;
		mRecorder.startRecording();
		mRawFile = getFile(rawDir, "raw");
	}

	private void stopRecorder() {
		// Pending meter chunks are dropped, and clearing mIsRecording ends the writer thread and
		// DrawThread on their next loop check.
		if (inBuf != null)
			inBuf.clear();
		if (mRecorder != null) {
			mRecorder.stop();
		}
		mIsRecording = false;
	}

	/**
	 * Releases the previous player and plays the given path synchronously prepared. prepare or
	 * setDataSource errors are only logged. On completion playPos is reset and the visible rows'
	 * animations stop.
	 */
	private void playMP3(String url) {
		if (mPlayer != null)
			mPlayer.release();
		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPlayer.start();
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				playPos = -1;
				startAnimAndVoice(false);
			}
		});
	}

	/**
	 * Toggle: tapping the row that is already playing sets playPos to -1 and nothing restarts;
	 * with playPos 3, tapping row 5 sets 5 and plays it.
	 */
	private void startPlay(int pos) {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
		if (pos == playPos) {
			playPos = -1;
		} else {
			playPos = pos;
		}
		startAnimAndVoice(true);
	}

	/**
	 * Walks the visible rows, where child index is i - start and adapter position is i minus the
	 * header count. Each VoicePlay is stopped, and only the row matching playPos is animated, and
	 * played too when isPlay is set. Rows without a voice button, such as the header, are skipped.
	 */
	private void startAnimAndVoice(boolean isPlay) {
		int start = mAppList.getFirstVisiblePosition();
		int end = mAppList.getLastVisiblePosition();
		int headCount = mAppList.getHeaderViewsCount();
		VoicePlay mVoicePlay;
		for (int i = start; i <= end; i++) {
			mVoicePlay = (VoicePlay) mAppList.getChildAt(i - start).findViewById(R.id.voice_play_btn);
			if (mVoicePlay == null) {
				continue;
			}
			try {
				mVoicePlay.stop();
				if ((i - headCount) == playPos) {
					if (isPlay)
						playMP3(mVoicePlay.getFilePath());
					mVoicePlay.start();
				}
			} catch(NullPointerException e){
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writer thread: it loops while mIsRecording, reading PCM into mBuffer and writing every
	 * sample to the file as a big-endian short through DataOutputStream.
	 */
	private void startBufferedWrite(final File file) {
		if (file == null)
			return;
		new Thread(new Runnable() {
			public void run() {
				DataOutputStream output = null;
				try {
					output = new DataOutputStream(new BufferedOutputStream(
							new FileOutputStream(file)));
					while (mIsRecording) {
						int readSize = mRecorder.read(mBuffer, 0,
								mBuffer.length);
						
						// Keeps every fourth sample for the meter: a read of 640 yields 160
						// entries, taken from indexes 0, 4, …, 636.
						short[] tmpBuf = new short[readSize / 4];
						for (int i = 0, ii = 0; i < tmpBuf.length; ii = ++i * 4) {
							tmpBuf[i] = (short) (mBuffer[ii]);
						}
						synchronized (inBuf) {
							inBuf.add(tmpBuf);
						}
						for (int i = 0; i < readSize; i++) {
							output.writeShort(mBuffer[i]);
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Flush and close run even after an IOException, so the raw file holds
					// whatever was read.
					if (output != null) {
						try {
							output.flush();
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								output.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * The name is built from the current time at one-second resolution (yyyyMMddHHmmss), so two
	 * calls within the same second give the same file.
	 */
	private File getFile(String dir, String type) {
		Time t = new Time();
		t.setToNow();
		File f = new File(dir, t.format("%Y%m%d%H%M%S") + "." + type);
		return f;
	}

	public void finish() {
		release();
		super.finish();
	}

	/**
	 * Stops the capture loops, frees the recorder and player, and clears the Temp folder through
	 * FileUtils.delFiles. Voice files and pictures are left alone.
	 */
	private void release() {
		mIsRecording = false;
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (canRecord) {
			File rawFile = new File(rawDir);
			if (rawFile.exists())
				FileUtils.delFiles(rawFile);
		}
	}

	@Override
	protected void onStop() {
		// Stops any playing voice when the screen goes to the background, using the same toggle as
		// the keyboard tab.
		startPlay(playPos);
		super.onStop();
	}

	/**
	 * Builds the upload request. Voice mode sends mEncodedFile as "voice"; any other mode sends
	 * imgFile, possibly null, as "picture" together with the text.
	 */
	private void submitQues() {
		qTask = new Questionsubmit();
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		Question model = new Question();
		FileForm form = new FileForm();
		model.source = "21";
		model.token = token;
		model.uuid = uuid;
		model.doctorid = doctorid;
		model.content = askthe_doctor_field.getText().toString();

		int time = 1;

		if (questionType == 0) {
			// A throwaway player reads the mp3 length: 4300 ms gives 4. A result of 0, meaning
			// under one second, stops the upload at the time != 0 check.
			MediaPlayer mPlayer = new MediaPlayer();
			try {
				mPlayer.setDataSource(mEncodedFile.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				mPlayer.prepare();
			} catch (Exception e) {
				e.printStackTrace();
			}

			time = mPlayer.getDuration() / 1000;
			mPlayer.release();
			System.out.println("time : " + time);
			// The countdown-derived length is only printed; the server receives the duration
			// measured by MediaPlayer.
			String st_time = timeView.getText().toString();
			int voicetime = 60 - Integer.parseInt(st_time);
			System.out.println("voicetime : " + voicetime);

			model.voicetime = String.valueOf(time);
			form.file = mEncodedFile;
			form.filename = "voice";
		} else {
			form.file = imgFile;
			form.filename = "picture";
		}
		model.form = form;
		if (time != 0) {
			qTask.execute(model);
		}
	}

	/**
	 * Shown instead of the list when there is no history: a single incoming greeting row with the
	 * doctor's name (or a default name), the current HH:mm time and an avatar that opens the
	 * doctor's info.
	 */
	private void noHistory(Doctordetail doctor) {
		askthe_doctor_table.setVisibility(View.VISIBLE);
		mAppList.setVisibility(View.GONE);

		LinearLayout outBody = (LinearLayout) askthe_doctor_table.findViewById(R.id.row_out_body);
		LinearLayout inBody = (LinearLayout) askthe_doctor_table.findViewById(R.id.row_in_body);
		TextView name = (TextView) inBody.findViewById(R.id.row_in_name);
		TextView txt = (TextView) inBody.findViewById(R.id.row_in_txt);
		WebImageView image = (WebImageView) inBody
				.findViewById(R.id.row_in_head);
		TextView time = (TextView) inBody.findViewById(R.id.medical_time);

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		String format = sdf.format(new Date());
		askthe_doctor_table.setY(80);
		outBody.setVisibility(View.GONE);
		inBody.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(doctor.doctorname)) {
			name.setText(doctor.doctorname);
			txt.setText(doctor.doctorname + getString(R.string.consult_txt));
		} else {
			name.setText(R.string.consult_name);
			txt.setText(getString(R.string.consult_name) + getString(R.string.consult_txt));
		}

		time.setText(format);

		Bitmap bm = BitmapFactory.decodeResource(getResources(),
				R.drawable.personal_default);
		android.widget.RelativeLayout.LayoutParams in_rp = (android.widget.RelativeLayout.LayoutParams) image
				.getLayoutParams();
		// The avatar view is sized to the default personal drawable so that remote and default
		// avatars take the same space.
		in_rp.width = bm.getWidth();
		in_rp.height = bm.getHeight();
		image.setLayoutParams(in_rp);
		if ((doctor.imageurl != null) && (doctor.imageurl.length() > 0)) {
			image.setTag(doctor.imageurl);
			image.setImageUrl(doctor.imageurl);
		} else {
			image.setImageResource(R.drawable.doctors_default_avatar);
		}
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(AsktheDoctor.this,
						Doctor_Mation_Activity.class);
				intent.putExtra("doctorid", doctorid);
				startActivity(intent);
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
			}
		});
	}

	/**
	 * Requests page mCurpage of size mPagesize; HistoryListTask then prepends the result.
	 */
	private void getHistory() {
		hTask = new HistoryListTask();
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		Doctorhis model = new Doctorhis();
		model.source = "21";
		model.token = token;
		model.curpage = String.valueOf(mCurpage);
		model.pagesize = String.valueOf(mPagesize);
		model.uuid = uuid;
		model.doctorid = doctorid;

		hTask.execute(model);
	}

	/**
	 * Switches the list header from the loading state to its no-data layout.
	 */
	private void showNoMsg() {
		mListHeaderView.setVisibility(View.VISIBLE);
		mListHeaderProgress.setVisibility(View.GONE);
		mLoadingText.setVisibility(View.GONE);
		ll.setVisibility(View.VISIBLE);
	}

	private native void initEncoder(int sampleRate, int numChannels,
			int bitRate, int mode, int quality);

	// 选择图片来源的列表adapter
	class Adapter extends BaseAdapter {
		private int[] src;
		private String[] dis;
		private LayoutInflater mInflater;

		public Adapter(int src[], String dis[]) {
			this.src = src;
			this.dis = dis;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return src.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call; convertView is not reused.
			View view = mInflater.inflate(R.layout.photo_adapter_row, null);
			ImageView icon = (ImageView) view.findViewById(R.id.photo_adapter_row_icon);
			TextView dis = (TextView) view.findViewById(R.id.photo_adapter_row_text);
			icon.setImageResource(src[position]);
			dis.setText(this.dis[position]);
			return view;
		}
	}

	/**
	 * Chat rows backed by two parallel lists: items holds History entries and item holds the date
	 * label for the same index. Both are always extended together through addItem.
	 */
	private class AppDownloadAdapter extends ArrayAdapter<History> {

		private Context mContext;
		private LayoutInflater mInflater;
		private ViewHolder holder;
		private List<History> items;
		private float size;
		private float width;
		private ImageView animView;
		private List<String> item;

		public AppDownloadAdapter(Context context, List<History> items,
				String mIconPath, List<String> item) {
			super(context, R.layout.askthe_row, items);
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
			width = getResources().getDimensionPixelSize(R.dimen.consult_name_date_width);
			this.items = items;
			this.item = item;
		}

		public int getSize() {
			return items.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Any exception while binding is swallowed, so a malformed entry still returns its
			// (partly bound) row.
			try {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.askthe_row, null);
					holder = new ViewHolder();
					holder.outTable = (LinearLayout) convertView.findViewById(R.id.row_out_body);// 左面
					holder.question = (TextView) convertView.findViewById(R.id.row_out_txt);
					holder.reply = (TextView) convertView.findViewById(R.id.row_in_txt);
					holder.submitdate = (TextView) convertView.findViewById(R.id.row_out_time);
					holder.voiceTable = (LinearLayout) convertView.findViewById(R.id.voice_table);// 语音
					holder.voicePlay = (VoicePlay) convertView.findViewById(R.id.voice_play_btn);
					holder.voiceTime = (TextView) convertView.findViewById(R.id.voice_time_txt);
					holder.rImageView = (RemoteImageView) convertView.findViewById(R.id.row_out_img);
					holder.quesTable = (LinearLayout) convertView.findViewById(R.id.out_question_table);// 咨询图片
					holder.replyTable = (LinearLayout) convertView.findViewById(R.id.row_in_body);// 右面
					holder.out_headIcon = (WebImageView) convertView.findViewById(R.id.row_out_head);
					holder.in_headIcon = (WebImageView) convertView.findViewById(R.id.row_in_head);
					holder.out_Name = (TextView) convertView.findViewById(R.id.row_out_name);
					holder.in_Name = (TextView) convertView.findViewById(R.id.row_in_name);
					holder.voice_btn = (LinearLayout) convertView.findViewById(R.id.voice_btn);
					holder.askthe_time = (TextView) convertView.findViewById(R.id.askthe_time);
					holder.medical_time = (TextView) convertView.findViewById(R.id.medical_time);
					holder.askthe_tive = (RelativeLayout) convertView.findViewById(R.id.askthe_tive);
					
					android.widget.RelativeLayout.LayoutParams out_rp = (android.widget.RelativeLayout.LayoutParams)holder.out_headIcon.getLayoutParams();
					holder.out_headIcon.setLayoutParams(out_rp);
					
					android.widget.RelativeLayout.LayoutParams in_rp = (android.widget.RelativeLayout.LayoutParams)holder.in_headIcon.getLayoutParams();
					holder.in_headIcon.setLayoutParams(in_rp);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				holder.out_Name.setText(items.get(position).username);
				// 头像
				if ((photourl != null) && (photourl.length() > 0)) {
					holder.out_headIcon.setTag(photourl);
					holder.out_headIcon.setImageUrl(photourl);
				} else {
					holder.out_headIcon.setImageResource(R.drawable.personal_default);
				}

				// Stays 0x0 when getImageSize finds fewer than two "_" parts.
				int[] picSize = new int[2];
				// 用户输入的文字、图片
				if (TextUtils.isEmpty(items.get(position).question)
						&& TextUtils.isEmpty(items.get(position).picture)) {
					holder.quesTable.setVisibility(View.GONE);
					holder.askthe_tive.setVisibility(View.GONE);

				} else {
					holder.askthe_tive.setVisibility(View.VISIBLE);
					holder.quesTable.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(items.get(position).question)) {
						holder.question.setVisibility(View.VISIBLE);
						holder.question.setText(items.get(position).question);
					} else {
						holder.question.setVisibility(View.GONE);
					}
					if (!TextUtils.isEmpty(items.get(position).picture)) {
						holder.rImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
						holder.rImageView.setVisibility(View.VISIBLE);
						holder.rImageView.setImageUrl(items.get(position).picture, position, mAppList);

						getImageSize(picSize, items.get(position).picture);

						// Space left for a picture: screen width minus two name/date column widths
						// and the paddings of both containers. changeSize shrinks the picture to
						// fit.
						size = widthPixels - width * 2
								- holder.outTable.getPaddingLeft()
								- holder.outTable.getPaddingRight() 
								- holder.quesTable.getPaddingRight() 
								- holder.quesTable.getPaddingLeft();
						changeSize(picSize,size);

						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.rImageView
								.getLayoutParams();
						lp.width = picSize[0];
						lp.height = picSize[1];
						holder.rImageView.setLayoutParams(lp);
						
						
						// Opens the gallery viewer with every picture URL in the loaded history
						// and their adapter positions. The tapped position is passed as the
						// starting selection and returned under PICTURE.
						holder.rImageView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(AsktheDoctor.this, PictureShow.class);
								ArrayList<String> pics = new ArrayList<String>();
								ArrayList<Integer> pos = new ArrayList<Integer>();
								for(int i=0;i<items.size();i++){
									History item = items.get(i);
									if(!TextUtils.isEmpty(item.picture)){
										pics.add(item.picture);
										pos.add(i);
									}
								}
								intent.putIntegerArrayListExtra("position", pos);
								intent.putExtra("selection", position);
								intent.putStringArrayListExtra("pictures", pics);
								startActivityForResult(intent, PICTURE);
							}
						});
					} else {
						holder.rImageView.setVisibility(View.GONE);
					}
					
				}

				// 语音
				if (!TextUtils.isEmpty(items.get(position).voice)) {
					// A voice row hides the text and picture block and shows the player. Tapping
					// it toggles playback of this position through startPlay.
					holder.askthe_tive.setVisibility(View.VISIBLE);
					holder.quesTable.setVisibility(View.GONE);
					holder.voiceTable.setVisibility(View.VISIBLE);

					holder.voicePlay.setVoiceUrl(items.get(position).voice);
					holder.voice_btn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							startPlay(position);
						}
					});
					if (items.get(position).voicetime > 0) {
						holder.voiceTime.setText((items.get(position).voicetime)
								+ "\"");
					} else {
						holder.voiceTime.setText("0\"");
					}
					// The playing row animates only while the player is actually running;
					// otherwise it shows the static frame, or the download frame while VoicePlay
					// is still fetching.
					if (position == playPos) {
						if (mPlayer != null && (mPlayer.isPlaying()))
							holder.voicePlay.start();
						else
							holder.voicePlay.setImageResource(R.drawable.voice_play_3);
					} else {
						holder.voicePlay.stop();
						if (!holder.voicePlay.isDownLoading()) {
							holder.voicePlay.setImageResource(R.drawable.voice_play_3);
						} else {
							holder.voicePlay.setImageResource(R.drawable.download_anim0);
						}
					}
				} else {
					holder.quesTable.setVisibility(View.VISIBLE);
					holder.voiceTable.setVisibility(View.GONE);
				}
				// 日期
				java.util.Date question_date = Common.getDate(items.get(position).submitdate, getString(R.string.date_format_3));
				holder.askthe_time.setText(Common.getDateStr(question_date,getString(R.string.date_format_4)));
				
				// The day label from the parallel list is shown only on the first entry of each
				// day; other rows hide it.
				if (!TextUtils.isEmpty(items.get(position).submitdate)) {
					if (!TextUtils.isEmpty(item.get(position))) {
						holder.submitdate.setVisibility(View.VISIBLE);
						holder.submitdate.setText(item.get(position));
					} else {
						holder.submitdate.setVisibility(View.GONE);
					}
				} else {
					holder.submitdate.setVisibility(View.GONE);
				}
				
				//回复
				if (!TextUtils.isEmpty(items.get(position).reply)) {
					holder.replyTable.setVisibility(View.VISIBLE);
					holder.reply.setText(items.get(position).reply);
					if (!TextUtils.isEmpty(items.get(position).headpic)) {
						holder.in_headIcon.setImageUrl(items.get(position).headpic, position, mAppList);
					} else {
						holder.in_headIcon.setImageResource(R.drawable.doctors_default_avatar);
					}
					holder.in_headIcon.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(AsktheDoctor.this, Doctor_Mation_Activity.class);
								intent.putExtra("doctorid",items.get(position).doctorid);
							startActivity(intent);
							overridePendingTransition(R.anim.new_right,R.anim.new_left);
						}
					});
					holder.in_Name.setText(items.get(position).doctorname);
					java.util.Date out_date = Common.getDate(items.get(position).replydate, getString(R.string.date_format_3));
					holder.medical_time.setText(Common.getDateStr(out_date,getString(R.string.date_format_4)));
						
				} else {
					holder.replyTable.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
			}
			return convertView;
		}

		public void addItem(List<History> list, List<String> list1) {
			// Inserts at index 0, so older pages end up above the rows already shown.
			items.addAll(0, list);
			item.addAll(0, list1);
		}
		
		public List<History> getItems(){
			return items;
		}
		
		public List<String> getItem(){
			return item;
		}
		
		/**
		 * Reads the pixel size from the URL's last two "_" segments: a name ending "_640_480.jpg"
		 * gives 640 and 480. A non-numeric segment throws, and getView's catch absorbs it.
		 */
		private void getImageSize(int[] size, String url) {
			String[] arrays = url.split("_");
			int len = arrays.length;
			if (len >= 2) {
				size[0] = Integer.valueOf(arrays[len - 2]);
				size[1] = Integer.valueOf(arrays[len - 1].substring(0,arrays[len - 1].indexOf(".")));
			}
		}
		/**
		 * Scales down only when the picture is wider than maxWidth, keeping the aspect ratio:
		 * 800x600 with a limit of 400 becomes 400x300.
		 */
		private void changeSize(int[] size,float maxWidth){
			if (!(size[0] <= maxWidth)) {
				size[1] = (int) (((maxWidth * size[1]) * 1.0f) / size[0]);
				size[0] = (int) maxWidth;
			}
		}

		class ViewHolder {
			LinearLayout outTable;
			LinearLayout quesTable;
			TextView question;
			RemoteImageView rImageView;

			LinearLayout replyTable;
			TextView reply;

			LinearLayout voiceTable;
			VoicePlay voicePlay;
			TextView voiceTime;
			TextView submitdate;

			WebImageView in_headIcon;
			WebImageView out_headIcon;
			
			TextView in_Name;
			TextView out_Name;
			
			LinearLayout voice_btn;
			TextView askthe_time;
			TextView medical_time;
			
			RelativeLayout askthe_tive;
		}
	}

	/**
	 * Meter thread: while recording, it takes all queued chunks under the inBuf lock and empties
	 * the list. For each non-empty chunk it posts code 2 carrying the last element of the array
	 * returned by Common.selectSort.
	 */
	class DrawThread extends Thread {
		public void run() {
			super.run();
			while (mIsRecording) {
				ArrayList<short[]> buf = new ArrayList<short[]>();
				synchronized (inBuf) {
					if (inBuf.size() == 0) {
						// With nothing queued it loops straight back to the mIsRecording check.
						continue;
					}
					buf = (ArrayList<short[]>) inBuf.clone();
					inBuf.clear();
				}
				for (int i = 0; i < buf.size(); i++) {
					short[] tmpBuf = buf.get(i);
					if(tmpBuf.length > 0){
						tmpBuf = Common.selectSort(tmpBuf);
						Bundle bundle = new Bundle();
						Message msg = new Message();
						bundle.putShort("wave", tmpBuf[tmpBuf.length-1]);
						msg.what = 2;
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	/* 提交咨询问题 */
	private class Questionsubmit extends AsyncTask<Question, String, Question> {
		private boolean isfinish;
		private HttpFormUtil task;

		/**
		 * Marks the task finished, cancels it and aborts the running HTTP form request; calls made
		 * after cancellation or completion do nothing.
		 */
		public void Abort() {
			if (isCancelled())
				return;
			if (!isfinish) {
				isfinish = true;
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected Question doInBackground(Question... models) {
			Question model = models[0];
			task = new HttpFormUtil(AsktheDoctor.this, model);
			// HttpFormUtil sends the model, including the attached file form, and the parsed reply
			// replaces the model.
			model = (Question) task.doHttpRequest();
			return model;
		}

		@Override
		protected void onPreExecute() {
			// The progress dialog can be dismissed by back while the upload continues.
			progressDialog = ProgressDialog.show(AsktheDoctor.this,
					getString(R.string.wait),
					getString(R.string.submit_question), true);
			progressDialog.setCancelable(true);
		}

		@Override
		public void onPostExecute(Question dto) {
			// A null or empty ret is reported as a generic failure. ret "0" is success, and any
			// other ret shows the server's msg.
			if ((dto == null) || (dto.ret == null) || (dto.ret.length() == 0)) {
				Toast.makeText(AsktheDoctor.this,
						R.string.submit_failed, Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				return;
			} else if (dto.ret.equals("0")) {
				// On success the sent voice and picture references are dropped and the list is
				// rebuilt from scratch: new adapter, page 1, cleared day map and moreHis reset, so
				// the new question shows up.
				if(mEncodedFile != null){
					mEncodedFile = null;
				}
				mRawFile = null;
				delImage();
				Toast.makeText(AsktheDoctor.this, getString(R.string.submit_question_ok), Toast.LENGTH_SHORT).show();
				progressDialog.dismiss();
				mAdapter = new AppDownloadAdapter(AsktheDoctor.this, new ArrayList<History>(), "", new ArrayList<String>());
				mAppList.setAdapter(mAdapter);
				mCurpage = 1;
				map.clear();
				moreHis = true;
				getHistory();
				askthe_doctor_field.setText("");
				askthe_doctor_more.setImageResource(R.drawable.more);
				hasImg = false;
			} else {
				Toast.makeText(AsktheDoctor.this, dto.msg, Toast.LENGTH_SHORT)
						.show();
				progressDialog.dismiss();
				return;
			}
		}
	}

	private class HistoryListTask extends
			AsyncTask<Doctorhis, String, Doctorhis> {
		private boolean isfinish;
		private HttpGetTask task;

		public void Abort() {
			if (isCancelled())
				return;
			if (!isfinish) {
				isfinish = true;
				cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected Doctorhis doInBackground(Doctorhis... models) {
			Doctorhis model = models[0];
			task = new HttpGetTask(AsktheDoctor.this, model);
			model = (Doctorhis) task.doHttpRequest();

			return model;
		}

		@Override
		protected void onPreExecute() {
			// Flags a load in progress for the scroll listener, and brings the list and its
			// loading header back in case the no-history panel was showing.
			isLoading = true;
			mAppList.setVisibility(View.VISIBLE);
			askthe_doctor_table.setVisibility(View.GONE);
			mListHeaderProgress.setVisibility(View.VISIBLE);
			mListHeaderView.setVisibility(View.VISIBLE);
			mLoadingText.setText(R.string.loading_text);
		}

		@Override
		public void onPostExecute(Doctorhis dto) {
			// No response, an error ret, or an empty first page all fall back to Doctor(), which
			// shows the greeting panel.
			if (dto == null) {
				Toast.makeText(AsktheDoctor.this, R.string.fail_to_get_advisory_info, Toast.LENGTH_SHORT).show();
				Doctor();
				return;
			}
			if ((dto.ret != null) && dto.ret.equals("0")) {
				if (dto.resultlist != null) {
					if ((dto.resultlist.size() == 0) && (mCurpage == 1)) {
						Doctor();
						return;
					}
					// A short page means the server has no older entries, so scrolling to the top
					// stops fetching.
					if (dto.resultlist.size() < mPagesize) {
						moreHis = false;
					}
					for (int i = dto.resultlist.size(); i < 0; i--) {
						History tory = new History();
						tory.submitdate = dto.resultlist.get(i).submitdate;
						item_id.add(tory);
					}
					
					item.clear();
					// Builds the day labels for this page against the shared map: the first entry
					// of a new date gets "yyyy-MM-dd", and later ones get "".
					for (History data : dto.resultlist) {
						String submitdate = Common.getDateStr(Common.getDate(data.submitdate, getString(R.string.date_format_3)),"yyyy-MM-dd");
	
						if (!map.containsKey(submitdate)) {
							item.add(submitdate);
							List<History> list = new ArrayList<History>();
							list.add(data);
							map.put(submitdate, list);
						} else {
							item.add("");
						}
					}
					mAdapter.addItem(dto.resultlist, item);
					// Prepending shifts positions, so a playing row's index grows by the page size
					// (3 becomes 13 after 10 rows); if nothing is playing the index is cleared.
					if (mPlayer != null && mPlayer.isPlaying())
						playPos += dto.resultlist.size();
					else
						playPos = -1;
					mAdapter.notifyDataSetChanged();
					mListHeaderProgress.setVisibility(View.GONE);
					mListHeaderView.setVisibility(View.GONE);
					mLoadingText.setVisibility(View.GONE);
					// Scrolls so the first previously shown row stays on top; +1 accounts for the
					// header.
					mAppList.setSelectionFromTop(dto.resultlist.size() + 1, 0);
					mCurpage++;
				}
				isLoading = false;
			} else {
				Toast.makeText(AsktheDoctor.this,
						getString(R.string.fail_to_get_advisory_info) + ":"
								+ dto.msg, Toast.LENGTH_SHORT).show();
				Doctor();
				return;
			}
		}
	}

	/**
	 * Loads doctor details for the no-history panel. Only a result with a non-empty doctor_id
	 * reaches noHistory; otherwise a network-failure toast is shown.
	 */
	class getDoctorTask extends AsyncTask<Doctordetail, String, Doctordetail> {
		private boolean isfinish;
		private HttpGetTask task;

		public void Abort() {
			if (isCancelled())
				return;
			if (!isfinish) {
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
		protected Doctordetail doInBackground(Doctordetail... models) {
			Doctordetail model = models[0];
			try {
				task = new HttpGetTask(AsktheDoctor.this, model);
				System.out.println("================: " + model.doctorid);
				// A NullPointerException inside the request is swallowed, and the original request
				// model is returned, so the doctor_id check in onPostExecute decides.
				model = (Doctordetail) task.doHttpRequest();
			} catch (NullPointerException e) {
			}
			return model;
		}

		@Override
		protected void onPostExecute(Doctordetail result) {
			super.onPostExecute(result);
			isfinish = true;
			if ((result == null) || (result.doctor_id == null)
					|| (result.doctor_id.length() == 0)) {
				Toast.makeText(AsktheDoctor.this, R.string.check_network_failed, Toast.LENGTH_SHORT).show();
				return;
			} else {
				if (!TextUtils.isEmpty(result.doctor_id)) {
					noHistory(result);
				} else {
					Toast.makeText(AsktheDoctor.this, "读取医生信息失败！",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}
		}
	}

	/**
	 * Sends the read-status update from updatestatus; its result is only printed.
	 */
	class getupdateTask extends AsyncTask<UpdateStatus, String, UpdateStatus> {
		private boolean isfinish;
		private HttpGetTask task;

		public void Abort() {
			if (isCancelled())
				return;
			if (!isfinish) {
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
		protected UpdateStatus doInBackground(UpdateStatus... models) {
			UpdateStatus model = models[0];
			task = new HttpGetTask(AsktheDoctor.this, model);
			model = (UpdateStatus) task.doHttpRequest();
			return model;
		}

		@Override
		protected void onPostExecute(UpdateStatus result) {
			super.onPostExecute(result);
			isfinish = true;
			if (result != null) {
				System.out.println(result.msg);
			}
		}
	}
}
