/*
 * Runs a chat screen between the signed-in user and one doctor: it pages the conversation in from
 * the server, shows it in a list with occasional time labels, and sends text, photos and recorded
 * voice. onCreate calls readIntentExtras, findViews, setupViews and initLoader in that order, so
 * the preferences, views, list header and adapter exist before the first fetchConsults. Pages
 * reach handleConsults, which puts older pages above the current messages; after a send,
 * handleSendResult sets loadingNew and refetches so that only the newest message is appended. The
 * messages list is shared with DialogueAdapter, and playingIndex, photoFile and voiceFile carry
 * state between the click, result and playback handlers.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.BaseActivity;
import com.evtevo.hiconicsdoctor.audio.VoiceRecorder;
import com.evtevo.hiconicsdoctor.manage.clear.ActivityCleaner;
import com.evtevo.hiconicsdoctor.model.Consultbydoctor;
import com.evtevo.hiconicsdoctor.model.User_Get;
import com.evtevo.hiconicsdoctor.model.Userchat;
import com.evtevo.hiconicsdoctor.model.info.Consult_List;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.StoragePaths;
import com.evtevo.hiconicsdoctor.util.ToastUtil;
import com.evtevo.hiconicsdoctor.widget.LeftVoicePlay;
import com.evtevo.hiconicsdoctor.widget.VoicePlay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Dialogue_Activity extends BaseActivity {
	SharedPreferences prefs;
	private ConsultTask consultTask;
	private ListView dialogueList;
	private TextView topText;
	private ViewFlipper flipper;
	EditText inputField;
	private View progressHeader;
	private File photoFile;
	String storageDir, tempDir;
	private final int typeText = 1, typeVoice = 2;
	boolean storageReady = false;
	private int questionType = 1;
	Button sendButton;
	String consGroup;
	/**
	 * Written nowhere in the code here.
	 */
	int pageIndex;
	List messages;
	DialogueAdapter adapter;
	ImageButton addButton;
	Button keyboardButton;
	ImageView recordingImage, letGoImage;
	/**
	 * Data index of the row whose voice clip is toggled; -1 means no clip is selected, and
	 * toggleVoice switches between the two.
	 */
	int playingIndex = 0;
	MediaPlayer mediaPlayer;
	String timestamp;
	/**
	 * Number of messages asked for per request, both for the first page and for each refetch after
	 * a send.
	 */
	int pageSize = 10;
	protected int currentPage = 0;
	int resultCount = 0;
	protected File voiceFile;
	/**
	 * Set only by a successful send; it tells handleConsults to append the newest message instead
	 * of putting a page of older ones on top.
	 */
	boolean loadingNew = false;
	boolean recordCancelled = false;
	private final int maxDuration = 60;

	int[] micIcons = { R.drawable.mic_1, R.drawable.mic_2,
			R.drawable.mic_3, R.drawable.mic_4, R.drawable.mic_5,
			R.drawable.mic_6 };

	/**
	 * Builds a new bitmap turned clockwise by the given number of degrees, filtering while it
	 * transforms; a null input is passed back unchanged.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		if (bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	/**
	 * Re-encodes the bitmap as JPEG, lowering the quality until the encoded size is 100 KB or
	 * less, then decodes those bytes again and turns the result upright using the EXIF orientation
	 * of the file at the given path.
	 */
	private Bitmap compressBitmap(Bitmap bitmap, String photoFilePath) {
		Bitmap curr_bitmap = bitmap;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		curr_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		// The size is checked in whole kilobytes after integer division, so 102,399 bytes counts
		// as 99 KB and stops the loop.
		while (baos.toByteArray().length / 1024 > 100) { // 循环判断是否大于100kb,大于继续压缩
			baos.reset();// 重置baos即清空baos

			curr_bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos); // 压缩options%，把压缩后的数据存放到baos中
			options -= 10;// 每次都减少10
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);

		try {
			baos.flush();
			baos.close();
			isBm.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		int angle = readExifRotation(photoFilePath);
		if (angle != 0)
			bitmap2 = rotateBitmap(bitmap2, angle);
		return bitmap2;
	}

	/**
	 * The name comes from the current time down to the second, formatted yyyyMMddHHmmss, plus the
	 * extension; two calls in the same second in the same directory give the same file.
	 */
	private File createPhotoFile(String dir, String extension) {
		Time time = new Time();
		time.setToNow();
		return new File(dir, time.format("%Y%m%d%H%M%S") + "." + extension);
	}

	/**
	 * Splits each message that has both text and pictures into the text message followed by one
	 * picture-only message per picture, so that each picture gets its own row in the list.
	 */
	private Consultbydoctor expandPictures(Consultbydoctor obj) {
		int len = obj.resultlist.size();
		for (int i = 0; i < len; i++) {

			// Copies get an empty question, so the loop does not split them again when it reaches
			// them; len grows with each insert so the loop still reaches the last original
			// element.
			if (!TextUtils.isEmpty(obj.resultlist.get(i).question)
					&& !TextUtils.isEmpty(obj.resultlist.get(i).picture)) {
				Consult_List tmp = new Consult_List();
				tmp.picture = obj.resultlist.get(i).picture;
				tmp.question = "";
				tmp.initiator = obj.resultlist.get(i).initiator;
				tmp.uuid = obj.resultlist.get(i).uuid;
				tmp.username = obj.resultlist.get(i).username;
				tmp.doctorid = obj.resultlist.get(i).doctorid;
				tmp.consNumber = obj.resultlist.get(i).consNumber;
				tmp.setSubmitdate(obj.resultlist.get(i).getSubmitdate());
				// The copy goes directly after its source message, and the picture field on the
				// source is cleared so the picture is not shown twice.
				obj.resultlist.add(i + 1, tmp);
				obj.resultlist.get(i).picture = null;
				len++;
			}
			// The copies for picture2 to picture6 are placed at i+2 to i+6, which keeps them in
			// order after the copies inserted just before them.
			if (!TextUtils.isEmpty(obj.resultlist.get(i).question)
					&& !TextUtils.isEmpty(obj.resultlist.get(i).picture2)) {
				Consult_List tmp = new Consult_List();
				tmp.picture = obj.resultlist.get(i).picture2;
				tmp.question = "";
				tmp.initiator = obj.resultlist.get(i).initiator;
				tmp.uuid = obj.resultlist.get(i).uuid;
				tmp.username = obj.resultlist.get(i).username;
				tmp.doctorid = obj.resultlist.get(i).doctorid;
				tmp.consNumber = obj.resultlist.get(i).consNumber;
				tmp.setSubmitdate(obj.resultlist.get(i).getSubmitdate());
				obj.resultlist.add(i + 2, tmp);
				obj.resultlist.get(i).picture2 = null;
				len++;
			}
			if (!TextUtils.isEmpty(obj.resultlist.get(i).question)
					&& !TextUtils.isEmpty(obj.resultlist.get(i).picture3)) {
				Consult_List tmp = new Consult_List();
				tmp.picture = obj.resultlist.get(i).picture3;
				tmp.question = "";
				tmp.initiator = obj.resultlist.get(i).initiator;
				tmp.uuid = obj.resultlist.get(i).uuid;
				tmp.username = obj.resultlist.get(i).username;
				tmp.doctorid = obj.resultlist.get(i).doctorid;
				tmp.consNumber = obj.resultlist.get(i).consNumber;
				tmp.setSubmitdate(obj.resultlist.get(i).getSubmitdate());
				obj.resultlist.add(i + 3, tmp);
				obj.resultlist.get(i).picture3 = null;
				len++;
			}

			if (!TextUtils.isEmpty(obj.resultlist.get(i).question)
					&& !TextUtils.isEmpty(obj.resultlist.get(i).picture4)) {
				Consult_List tmp = new Consult_List();
				tmp.picture = obj.resultlist.get(i).picture4;
				tmp.question = "";
				tmp.initiator = obj.resultlist.get(i).initiator;
				tmp.uuid = obj.resultlist.get(i).uuid;
				tmp.username = obj.resultlist.get(i).username;
				tmp.doctorid = obj.resultlist.get(i).doctorid;
				tmp.consNumber = obj.resultlist.get(i).consNumber;
				tmp.setSubmitdate(obj.resultlist.get(i).getSubmitdate());
				obj.resultlist.add(i + 4, tmp);
				obj.resultlist.get(i).picture4 = null;
				len++;
			}

			if (!TextUtils.isEmpty(obj.resultlist.get(i).question)
					&& !TextUtils.isEmpty(obj.resultlist.get(i).picture5)) {
				Consult_List tmp = new Consult_List();
				tmp.picture = obj.resultlist.get(i).picture5;
				tmp.question = "";
				tmp.initiator = obj.resultlist.get(i).initiator;
				tmp.uuid = obj.resultlist.get(i).uuid;
				tmp.username = obj.resultlist.get(i).username;
				tmp.doctorid = obj.resultlist.get(i).doctorid;
				tmp.consNumber = obj.resultlist.get(i).consNumber;
				tmp.setSubmitdate(obj.resultlist.get(i).getSubmitdate());
				obj.resultlist.add(i + 5, tmp);
				obj.resultlist.get(i).picture5 = null;
				len++;
			}

			if (!TextUtils.isEmpty(obj.resultlist.get(i).question)
					&& !TextUtils.isEmpty(obj.resultlist.get(i).picture6)) {
				Consult_List tmp = new Consult_List();
				tmp.picture = obj.resultlist.get(i).picture6;
				tmp.question = "";
				tmp.initiator = obj.resultlist.get(i).initiator;
				tmp.uuid = obj.resultlist.get(i).uuid;
				tmp.username = obj.resultlist.get(i).username;
				tmp.doctorid = obj.resultlist.get(i).doctorid;
				tmp.consNumber = obj.resultlist.get(i).consNumber;
				tmp.setSubmitdate(obj.resultlist.get(i).getSubmitdate());
				obj.resultlist.add(i + 6, tmp);
				obj.resultlist.get(i).picture6 = null;
				len++;
			}
		}
		return obj;
	}

	/**
	 * Stops any playing clip and both row widgets, then either clears the selection (when the same
	 * row is tapped again) or selects the new row and starts it.
	 */
	private void toggleVoice(int position) {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		if (leftVoicePlay != null) {
			leftVoicePlay.stopPlaying();
			leftVoicePlay = null;
		}
		if (voicePlay != null) {
			voicePlay.stopPlaying();
			voicePlay = null;
		}
		// Example: with playingIndex 3, tapping row 3 sets it to -1 and nothing plays, while
		// tapping row 5 sets it to 5 and starts row 5.
		if (position == playingIndex)
			playingIndex = -1;
		else
			playingIndex = position;
		// With playingIndex at -1, no row matches in playAtPosition, so this call only confirms
		// the stop.
		playAtPosition(true);
	}

	private String lastSubmitDate;
	private boolean showDateFlag = true;
	private boolean dayFlag = true;

	/**
	 * Decides which messages show a time label; a message gets one when at least half an hour has
	 * passed between it and the next message that shows a label, counting back from the current
	 * time.
	 */
	private void markSubmitDates(List datas) {
		showDateFlag = true;
		dayFlag = true;
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
		Calendar cad = Calendar.getInstance();
		int currentMonth = cad.get(Calendar.MONTH) + 1;
		int currentDay = cad.get(Calendar.DATE);
		int currentYear = cad.get(Calendar.YEAR);
		// The first reference point is now, so the newest message is labelled only if it is at
		// least 30 minutes old.
		lastSubmitDate = df.format(cad.getTime());
		// Walks from the newest message (at the end of the list) to the oldest; each labelled
		// message becomes the new reference for the ones before it.
		for (int i = datas.size() - 1; i >= 0; i--) {
			if (!TextUtils.isEmpty(((Consult_List) datas.get(i)).getSubmitdate())) {
				try {
					Date d1 = df.parse(lastSubmitDate);
					Date d2 = df.parse(((Consult_List) datas.get(i))
							.getSubmitdate());
					// The difference is in hours. Example: a reference of 14:00 and a message at
					// 13:20 give 0.67, so it is labelled; a message at 13:00 then gives 0.33
					// against 13:20 and is not labelled.
					double diff = (double) (d1.getTime() - d2.getTime()) / 3600000;
					// The 0.5 hour gap is the only setting that controls how far apart the labels
					// are.
					if (diff >= 0.5) {// 这个可以修改时间！
						((Consult_List) datas.get(i)).setShowDate(true);
						// This branch runs only for the first labelled message found. It scans
						// that message and the newer ones after it, and also labels the first one
						// that is at least 30 minutes newer, which the backward walk compared only
						// against the current time.
						if(showDateFlag){
							showDateFlag = false;
							Date d3 = df.parse(((Consult_List) datas.get(i))
									.getSubmitdate());
							for (int j =i; j < datas.size(); j++) {
								Date d4 = df.parse(((Consult_List) datas.get(j))
										.getSubmitdate());
								diff = (double) (d4.getTime() - d3.getTime()) / 3600000;
								// dayFlag makes sure the forward scan labels at most one extra
								// message.
								if (diff >= 0.5 && dayFlag) {
									dayFlag = false;
									((Consult_List) datas.get(j)).cSubmitdate = ((Consult_List) datas
											.get(j)).getSubmitdate();
									Calendar caddate = Calendar.getInstance();
									caddate.setTime(df.parse(((Consult_List) datas
											.get(j)).cSubmitdate));
									int month = caddate.get(Calendar.MONTH) + 1;
									int day = caddate.get(Calendar.DATE);
									int hour = caddate.get(Calendar.HOUR_OF_DAY);
									int min = caddate.get(Calendar.MINUTE);
									// Messages from today get isDay and a short hour:minute label;
									// the minute is not zero-padded, so 09:05 shows as 9:5. Older
									// messages keep the full yyyyMMddHHmmss string in cSubmitdate.
									if (currentYear == caddate.get(Calendar.YEAR)
											&& currentMonth == month
											&& currentDay == day) {
										((Consult_List) datas.get(j)).isDay = true;
										((Consult_List) datas.get(j)).cSubmitdate = hour
												+ ":" + min;
									}
									((Consult_List) datas.get(j)).setShowDate(true);
								}
							}
						}
						// Moving the reference to this message means the older messages are
						// measured from here and not from now.
						lastSubmitDate = ((Consult_List) datas.get(i))
								.getSubmitdate();
						((Consult_List) datas.get(i)).cSubmitdate = ((Consult_List) datas
								.get(i)).getSubmitdate();
						Calendar caddate = Calendar.getInstance();
						caddate.setTime(df
								.parse(((Consult_List) datas.get(i)).cSubmitdate));
						int month = caddate.get(Calendar.MONTH) + 1;
						int day = caddate.get(Calendar.DATE);
						int hour = caddate.get(Calendar.HOUR_OF_DAY);
						int min = caddate.get(Calendar.MINUTE);
						if (currentYear == caddate.get(Calendar.YEAR)
								&& currentMonth == month && currentDay == day) {
							((Consult_List) datas.get(i)).isDay = true;
							((Consult_List) datas.get(i)).cSubmitdate = hour
									+ ":" + min;
						}
					} else {
						((Consult_List) datas.get(i)).setShowDate(false);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Finds the on-screen row for playingIndex and either starts its clip and animation or stops
	 * them; a row that is scrolled out of view is not touched.
	 */
	private void playAtPosition(boolean play) {
		int first = dialogueList.getFirstVisiblePosition();
		int last = dialogueList.getLastVisiblePosition();
		int hc = dialogueList.getHeaderViewsCount();

		for (int i = first; i <= last; i++) {
			// List positions count the header view, so subtracting the header count gives the
			// index into the data.
			if (i - hc == playingIndex) {
				// getChildAt expects an index among the visible children, which is why first is
				// subtracted.
				View child = dialogueList.getChildAt(i - first);
				if (useLeftVoice) {
					leftVoicePlay = (LeftVoicePlay) child
							.findViewById(R.id.in_voice_play_btn);
					try {
						if (leftVoicePlay != null && i - hc == playingIndex) {
							if (play) {
								startPlayback(leftVoicePlay.getFilePath());
								leftVoicePlay.startPlaying();
							} else
								leftVoicePlay.stopPlaying();
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					voicePlay = (VoicePlay) child
							.findViewById(R.id.voice_play_btn);
					try {
						if (voicePlay != null && i - hc == playingIndex) {
							if (play) {
								startPlayback(voicePlay.getFilePath());
								voicePlay.startPlaying();
							} else
								voicePlay.stopPlaying();
						}
					} catch (NullPointerException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Overwrites photoFile with the bitmap as a JPEG at quality 30; if the file cannot be opened,
	 * it returns and writes nothing.
	 */
	public void saveBitmap(Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(photoFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
			return;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
		try {
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The stream is closed in its own try block, so a failed flush still leads to a close
		// attempt.
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the EXIF orientation of a JPEG and converts it to degrees of clockwise rotation.
	 */
	public static int readExifRotation(String photoPath) {
		int mExifOrientation = 0;// 定义我经要返回的成员变量
		try {
			ExifInterface mExif = new ExifInterface(photoPath);
			mExifOrientation = mExif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);// 从文件中获取图像的方向，第一个参数为TAG
			// Only the three pure rotations are mapped; normal, undefined and mirrored
			// orientations all give 0, so the bitmap is not turned.
			switch (mExifOrientation) {
			case ExifInterface.ORIENTATION_ROTATE_90: {
				mExifOrientation = 90;
				break;
			}
			case ExifInterface.ORIENTATION_ROTATE_180: {
				mExifOrientation = 180;
				break;
			}
			case ExifInterface.ORIENTATION_ROTATE_270: {
				mExifOrientation = 270;
				break;
			}
			default:
				mExifOrientation = 0;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mExifOrientation;
	}

	/**
	 * Frees any previous player before creating a new one, so only one MediaPlayer holds audio
	 * resources at a time.
	 */
	private void startPlayback(String filePath) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		try {
			// A failure to set the source or to prepare is only printed, and start is still called
			// on the new player.
			mediaPlayer.setDataSource(filePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mediaPlayer.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The completion listener is set after start; it is the callback that runs when the clip
		// ends.
		mediaPlayer.start();
		mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
	}

	/**
	 * Decodes the photo at a reduced sample size based on the screen size, then passes it to
	 * compressBitmap for the size limit and the EXIF rotation.
	 */
	private Bitmap loadScaledBitmap(String photoPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the dimensions into options, without allocating pixels.
		BitmapFactory.decodeFile(photoPath, options);
		options.inJustDecodeBounds = false;
		int photoH = options.outHeight;
		int photoW = options.outWidth;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// scaleW holds the screen height and scaleH the screen width, and the checks below use
		// them in that way.
		float scaleW = dm.heightPixels;
		float scaleH = dm.widthPixels;
		int scaleFactor = 1;
		// Example: a 4000x3000 landscape photo on a screen 1080 wide gives (int)(4000/1080) = 3. A
		// square photo matches neither branch and keeps the factor at 1.
		if (photoW > photoH && photoW > scaleH) {
			scaleFactor = (int) (options.outWidth / scaleH);
		} else if (photoW < photoH && photoH > scaleW) {
			scaleFactor = (int) (options.outHeight / scaleW);
		} else {
			scaleFactor = 1;
		}
		// A photo less than twice the screen size gives a factor of 0 after truncation, so it is
		// raised to 1.
		options.inSampleSize = scaleFactor > 0 ? scaleFactor : 1;
		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
		return compressBitmap(bitmap, photoPath);
	}

	/**
	 * Sets up local storage, fetches the first page of messages older than the current second, and
	 * prepares the progress dialog that sendMessage and uploadVoice show later.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initLoader() {
		prepareStorage();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		timestamp = formatter.format(curDate);
		// The stored user id is sent as both the uuid and the initiator of the request.
		fetchConsults(pageSize, timestamp, doctorId, consGroup, prefs.getString("hiconicsdoctor_uuid", ""), prefs.getString("hiconicsdoctor_uuid", ""));
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog
				.setOnDismissListener(new DismissListener(this));
	}

	/**
	 * storageReady gates the photo actions in onClick; when external storage is mounted it also
	 * creates the storage directory and its Temp subdirectory.
	 */
	private void prepareStorage() {
		String sdStatus = Environment.getExternalStorageState();
		if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			storageReady = true;
			storageDir = StoragePaths.path;
			File dir = new File(storageDir);
			if (!dir.exists())
				dir.mkdirs();
			tempDir = storageDir + "Temp/";
			File tdir = new File(tempDir);
			if (!tdir.exists())
				tdir.mkdirs();
		} else {
			storageReady = false;
			Toast.makeText(this, "当前sd卡不可用，无法进行语音咨询和拍照！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * An even questionType (0, as stored by the voice toggle) starts the flipper on its second
	 * child, matching the state the toggle in onClick left behind.
	 */
	private void setupViews() {
		topText.setText(doctorName);
		if (questionType % 2 == 0) {
			flipper.showNext();
		}
		setupList();
		setupScrollListener();
		setupInput();
		setupKeyboardTouch();
	}

	private void setupKeyboardTouch() {
		keyboardButton
				.setOnTouchListener(new KeyboardTouchListener(this));
	}

	/**
	 * Stops the recorder and the level timer, then passes the recorded file path and a new
	 * timestamped mp3 path in voiceDir to VoiceUploadTask as source and destination.
	 */
	final void uploadVoice() {
		voiceRecorder.stop();
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (uploading)
			progressDialog.show();
		// voiceFile is replaced below, so the recorded path is kept here first.
		String tmp = voiceFile.getPath();
		voiceFile = createPhotoFile(voiceDir, "mp3");
		String upload = voiceFile.getAbsolutePath();
		new VoiceUploadTask(this).execute(new String[] { tmp, upload });
	}

	private TimerTask refreshTask;

	Timer refreshTimer;

	/**
	 * Replaces any running timer with one that runs RefreshTimerTask right away and then once a
	 * second.
	 */
	final void startRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		refreshTask = new RefreshTimerTask(this);
		refreshTimer = new Timer();
		refreshTimer.schedule(refreshTask, 0, 1000);
	}

	private void setupInput() {

		// Messages typed into the field are cut off at 200 characters.
		inputField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				200) });
		inputField.setOnEditorActionListener(new EditorActionListener(this));
		inputField.addTextChangedListener(new InputTextWatcher(this));
	}

	/**
	 * Adds the loading header before the adapter is attached, and creates the messages list before
	 * the adapter that reads it.
	 */
	private void setupList() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		progressHeader = layoutInflater.inflate(R.layout.progressbar, dialogueList,
				false);
		// The header is passed as not selectable, and playAtPosition subtracts it from list
		// positions.
		dialogueList.addHeaderView(progressHeader, null, false);
		messages = new ArrayList();
		adapter = new DialogueAdapter(this, this);
		dialogueList.setAdapter(adapter);
	}

	private void setupScrollListener() {
		dialogueList
				.setOnScrollListener(new ListScrollListener(this));
	}

	private void findViews() {
		topText = (TextView) findViewById(R.id.whole_top_text);
		inputField = (EditText) findViewById(R.id.dialogue_field);
		dialogueList = (ListView) findViewById(R.id.dialogue_list);
		flipper = (ViewFlipper) findViewById(R.id.dialogue_flipper);
		keyboardButton = (Button) findViewById(R.id.askthe_doctor_keyboard);
		recordingImage = (ImageView) findViewById(R.id.askthe_doctor_recording);
		letGoImage = (ImageView) findViewById(R.id.askthe_let_go);
		addButton = (ImageButton) findViewById(R.id.dialogue_add);
		sendButton = (Button) findViewById(R.id.btn_talk_send);
	}

	private String doctorName;
	String doctorId;
	String photoUrl;
	private Activity self;

	/**
	 * Loads the preferences and the intent extras (consultation group, doctor id, name and photo
	 * URL) that every request relies on, then asks for the user's profile.
	 */
	private void readIntentExtras() {
		self = Dialogue_Activity.this;
		prefs = getSharedPreferences("hiconicsdoctor.prefs", MODE_PRIVATE);
		Bundle extras = getIntent().getExtras();
		consGroup = extras.getString("consGroup");
		System.out.println("consGroup:"+consGroup); 
		doctorId = extras.getString("doctorId");
		doctorName = extras.getString("doctorName");
		photoUrl = extras.getString("photoUrl");
		questionType = prefs.getInt("ques_type", 1);
		loadUserInfo();
	}

	/**
	 * Picks the target file for the photo before the dialog opens, so the camera and the gallery
	 * paths both write into the same new file.
	 */
	private void showPhotoChooser() {
		photoFile = createPhotoFile(storageDir, "jpg");
		new AlertDialog.Builder(this).setAdapter(
				new PhotoChooserAdapter(this, new int[] {
						android.R.drawable.ic_menu_gallery,
						android.R.drawable.ic_menu_camera }, new String[] {
						"从手机相册里选择", "拍照" }), new PhotoChooserListener(this)).show();
	}

	/**
	 * Resolves a content URI to a file path through the media store DATA column; a null cursor
	 * gives null, which onActivityResult treats as nothing to send.
	 */
	public String getPathFromUri(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (cursor == null)
			return null;
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	UserChatTask userChatTask;
	public ProgressDialog progressDialog;

	/**
	 * Shows the list header spinner and starts a ConsultTask for one page of messages for this
	 * doctor and group.
	 */
	public void fetchConsults(int pageSize2, String date, String did,
			String cg, String uuid, String ini) {
		progressHeader.setVisibility(View.VISIBLE);
		consultTask = new ConsultTask(this);
		String token = prefs.getString("hiconicsdoctor_token", "");
		Consultbydoctor con = new Consultbydoctor();
		con.source = "30";
		con.token = token;
		con.pageSize = String.valueOf(pageSize2);
		// beforeTime is the paging cursor; handleSendResult passes an empty string to get the
		// latest messages after a send.
		con.beforeTime = date;
		con.doctorid = did;
		con.consGroup = cg;
		con.uuid = uuid;
		con.initiator = ini;
		consultTask.execute(new Consultbydoctor[] { con });
	}

	/**
	 * A missing or empty ret counts as a network failure; ret "0" means success, and any other
	 * value shows the server message.
	 */
	public void handleConsults(Consultbydoctor result) {
		if (result == null || result.ret == null || result.ret.length() == 0) {
			ToastUtil.show(this, R.string.check_network_failed);
			progressHeader.setVisibility(View.GONE);
			
			return;
		}
		if (result.ret.equals("0")) {
			if (loadingNew) {
				// After a send, only the last element of the result is appended, without splitting
				// its pictures, and the list scrolls to it.
				messages.add(result.resultlist.get(result.resultlist.size() - 1));
				markSubmitDates(messages);
				adapter.notifyDataSetChanged();
				dialogueList.setSelection(messages.size() - 1);
				loadingNew = false;
				// The input field is cleared only after a send, not on older-page loads.
				inputField.setText("");
			} else {
				if(result.resultlist == null || result.resultlist.size() == 0){
				}else{
					// Older pages are split and put in front of the existing messages, so they
					// appear above the rows already loaded.
					List outer = expandPictures(result).resultlist;
					messages.addAll(0, outer);
					markSubmitDates(messages);
					adapter.notifyDataSetChanged();
					// Only the first successful page scrolls to the bottom; later pages leave the
					// scroll position where the user is reading.
					if(firstLoad){
						firstLoad = false;
						dialogueList.setSelection(messages.size() -1);
					}
				}
			}

			resultCount = result.resultcount;
			
		} else {
			Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
		}
		// The header is hidden on success and on server errors alike.
		if (dialogueList.getHeaderViewsCount() > 0)
			progressHeader.setVisibility(View.GONE);
		
	}

	/**
	 * Shows the progress dialog and sends one message: text only, or with a picture or voice
	 * attachment.
	 */
	public void sendMessage(String uuid, String loginid, String doctorid,
			String sendContent, File message_picture, File message_voice, String voiceTime) {
		keyboardButton.setEnabled(true);
		progressDialog.show();
		userChatTask = new UserChatTask(this);
		String token = prefs.getString("hiconicsdoctor_token", "");
		Userchat user = new Userchat();
		Photo form = new Photo();
		user.source = "30";
		user.token = token;
		user.initiator = uuid;
		user.uuid = loginid;
		user.doctorid = doctorid;
		user.content = sendContent;
		user.consGroup = consGroup;
		if (message_picture != null) {
			form.file = message_picture;
			form.type = "picture";
		}
		// If both files are given, the voice file replaces the picture in the form, since only one
		// attachment is sent.
		if (message_voice != null) {
			user.voicetime = voiceTime;
			form.file = message_voice;
			form.type = "voice";
		}
		user.form = form;
		userChatTask.execute(new Userchat[] { user });
	}

	/**
	 * On success, marks the next page as the new-message refetch and loads the latest messages; on
	 * failure the progress dialog is closed here.
	 */
	public void handleSendResult(Userchat result) {
		if (result == null || result.ret == null || result.ret.length() == 0) {
			ToastUtil.show(this, R.string.check_network_failed);
			progressDialog.dismiss();
			return;
		}
		if (result.ret.equals("0")) {
			loadingNew = true;
			fetchConsults(pageSize, "", doctorId, consGroup, prefs.getString("hiconicsdoctor_uuid", ""), prefs.getString("hiconicsdoctor_uuid", ""));
		} else {
			Toast.makeText(this, result.msg, Toast.LENGTH_SHORT).show();
			progressDialog.dismiss();
		}
		
		// The recorded voice file is cleared once a reply arrives, so later photo sends do not
		// carry it along.
		if (voiceFile != null) {
			voiceFile = null;
		}
	}

	VoiceRecorder voiceRecorder;
	protected String voiceDir;
	protected String tempName;
	protected String tempPath;
	public String voiceTime;
	int bufferSize;
	AudioRecord recoder;

	/**
	 * Creates a 16-bit mono microphone recorder at 8000 Hz with the smallest buffer the device
	 * allows, then starts VoiceRecorder with it, the receiver and refreshHandler.
	 */
	public void startRecording(String receiver) {
		try {
			voiceRecorder = new VoiceRecorder();
			bufferSize = AudioRecord.getMinBufferSize(8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			recoder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
					AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
					bufferSize);
		} catch (Exception e) {
			showToast("请开启麦克风权限");
			if(recordingImage.isShown()){
				recordingImage.setVisibility(View.GONE);
			}
			if(progressDialog != null){
				progressDialog.dismiss();
			}
			e.printStackTrace();
		}
		// If setup failed, recording is not started; the user is asked to grant microphone
		// permission and the recording image and progress dialog are hidden.
		if (voiceRecorder != null && recoder != null) {
			try {
				voiceRecorder.start(recoder, bufferSize, receiver, refreshHandler);
			} catch (Exception e) {
				showToast("请开启麦克风权限");
				if(recordingImage.isShown()){
					recordingImage.setVisibility(View.GONE);
				}
				if(progressDialog != null){
					progressDialog.dismiss();
				}
			}
		}
	}

	/**
	 * Request code 2 matches the gallery branch in onActivityResult.
	 */
	public void pickImage() {
		Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
		getImage.setType("image/*");
		startActivityForResult(Intent.createChooser(getImage, "选择图片"), 2);
	}

	public void capturePhoto() {
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The "output" extra asks the camera app to write the full image into photoFile, which
		// branch 1 of onActivityResult then reads.
		capture.putExtra("output", Uri.fromFile(photoFile));
		startActivityForResult(capture, 1);
	}

	private UserInfoTask userInfoTask;

	/**
	 * Asks for the profile only when both the token and the user id are stored.
	 */
	public void loadUserInfo() {
		userInfoTask = new UserInfoTask(this);
		String token = prefs.getString("hiconicsdoctor_token", "");
		String userId = prefs.getString("hiconicsdoctor_uuid", "");
		if (token != null && token.length() > 0 && userId != null
				&& userId.length() > 0) {
			User_Get user = new User_Get();
			user.source = "30";
			user.token = token;
			user.uuid = userId;
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_profile);
			// The requested image size is the default profile drawable's size minus one, e.g. a
			// 100x100 drawable sends "99"; the bitmap is decoded only to measure it and is
			// recycled right away.
			imageHeight = bm.getHeight() - 1;
			imageWidth = bm.getWidth() - 1;
			bm.recycle();
			user.imageheight = String.valueOf(imageHeight);
			user.imagewidth = String.valueOf(imageWidth);
			userInfoTask.execute(new User_Get[] { user });
		}
	}

	private int imageHeight;
	private int imageWidth;

	/**
	 * Any result other than RESULT_OK, including a cancelled camera or gallery, is ignored.
	 */
	@Override
	protected void onActivityResult(int req, int sta, Intent data) {
		super.onActivityResult(req, sta, data);
		if (sta != RESULT_OK) {
			return;
		}
		switch (req) {
		case 1:
			// The camera has already written photoFile; the file is downscaled, compressed, turned
			// upright and written back over itself before it is sent.
			Bitmap bitmap = loadScaledBitmap(photoFile.getAbsolutePath());
			saveBitmap(bitmap);
			sendMessage(prefs.getString("hiconicsdoctor_uuid", ""), prefs.getString("hiconicsdoctor_uuid", ""),
					doctorId, "", photoFile, voiceFile,"");
			break;
		case 2: {
			// The gallery image is left as it is; a scaled copy is written into photoFile and
			// sent.
			Uri pickImage = data.getData();
			String picturePath = getPathFromUri(pickImage);
			if (picturePath == null)
				break;
			Bitmap loadedBitmap = loadScaledBitmap(picturePath);
			saveBitmap(loadedBitmap);
			sendMessage(prefs.getString("hiconicsdoctor_uuid", ""), prefs.getString("hiconicsdoctor_uuid", ""),
					doctorId, "", photoFile, voiceFile,"");
		}

			break;
		}
	}

	/**
	 * Finishes with a slide-right animation before passing the press to the default handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	@SuppressLint("NewApi")
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.dialogue_add:
			if (!storageReady) {
				Toast.makeText(this, "当前sd卡不可用，无法进行拍照！",
						Toast.LENGTH_LONG).show();
				break;
			}
			showPhotoChooser();
			break;
		// The voice and enter buttons both switch questionType between 0 and 1 and save it, then
		// flip the panel forward or back.
		case R.id.dialogue_voice:
			if (questionType == 0)
				questionType = 1;
			else
				questionType = 0;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("ques_type", questionType);
			editor.apply();
			flipper.showNext();
			break;
		case R.id.dialogue_enter:
			if (questionType == 0)
				questionType = 1;
			else
				questionType = 0;
			SharedPreferences.Editor editor1 = prefs.edit();
			editor1.putInt("ques_type", questionType);
			editor1.apply();
			flipper.showPrevious();
			break;
		case R.id.dialogue_field:
			inputField.requestFocus();
			break;
		// Text that is empty, or made only of spaces, is rejected with a toast; only the space
		// character is removed for this check, so tabs or line breaks count as content.
		case R.id.btn_talk_send:
			inputText = inputField.getText().toString();
			if (!TextUtils.isEmpty(inputText)) {
				
				if(!TextUtils.isEmpty(inputText.replaceAll(" ", "")))
					sendMessage(prefs.getString("hiconicsdoctor_uuid", ""), prefs.getString("hiconicsdoctor_uuid", ""),
							doctorId, inputText, null, null, null);
				else
					Toast.makeText(this, "不能输入全空格", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "发送消息不能为空",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.dialogue_add_picture:
			if (!storageReady) {
				Toast.makeText(this, "当前sd卡不可用，无法进行拍照！",
						Toast.LENGTH_LONG).show();
				break;
			}
			showPhotoChooser();
			break;
		case R.id.whole_top_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		}
	}

	String inputText;
	boolean uploading = false;

	/**
	 * Created with the activity; startRecording passes it to VoiceRecorder.
	 */
	Handler refreshHandler = new RefreshHandler(this);

	protected boolean recordEnabled = true;
	boolean recording = false;
	int count = 0;
	private boolean firstLoad = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialogue_activity);
		readIntentExtras();
		findViews();
		setupViews();
		initLoader();
	}

	@Override
	protected void onDestroy() {
		ActivityCleaner.remove(this);
		super.onDestroy();
	}

	/**
	 * Chooses which row widget id playAtPosition looks up in a visible row.
	 */
	boolean useLeftVoice = false;
	LeftVoicePlay leftVoicePlay = null;
	VoicePlay voicePlay = null;

	@Override
	public void onPause() {
		super.onPause();
		com.umeng.a.b.a(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		com.umeng.a.b.b(this);

	}

	/**
	 * Calling toggleVoice with the current index clears the selection to -1 and stops all playback
	 * before the screen is hidden.
	 */
	@Override
	protected void onStop() {
		toggleVoice(playingIndex);
		super.onStop();
	}
}
