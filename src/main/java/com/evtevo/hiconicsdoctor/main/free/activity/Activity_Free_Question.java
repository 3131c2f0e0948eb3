/*
 * Collects a question's text, a chosen family member and up to six photos, then posts them as a
 * Qasquare form. On creation, FamilyLoadTask3 fetches the family members and fills members and
 * pickItems, which the pick dialog uses to set familyNumber. Photos arrive from the camera,
 * through tempFile, or from the gallery in onActivityResult. loadScaledBitmap shrinks, re-encodes
 * and rotates each one, and it is inserted into imageList, the list that PhotoGridAdapter and the
 * click listeners share. submitQuestion validates the input, writes the photos to JPEG files in a
 * FileForm and starts QuestionSubmitTask; dismissing its progress dialog aborts the upload. The
 * static nested listeners and tasks hold the activity and reach its package-visible fields
 * directly.
 */
package com.evtevo.hiconicsdoctor.main.free.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.model.Qasquare;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.net.HttpFormUtil;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.main.family.model.Family;
import com.evtevo.hiconicsdoctor.manage.clear.ClearReceiver;
import com.evtevo.hiconicsdoctor.manage.clear.ClearUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 提交自由问题的界面的类
 * 点击提交按钮，提交自由问题到问诊广场
 *
 */
public class Activity_Free_Question extends Activity implements OnClickListener{
	
	private TextView titleView;
	private Button deleteButton;
	private Button cancelButton;
	private Bitmap loadedBitmap;
	private Bitmap plusBitmap;
	/**
	 * Target file for the camera capture. onSaveInstanceState and onCreate carry its path across
	 * activity recreation.
	 */
	private File tempFile;
	/**
	 * Written by saveImagesToFiles and checked by submitQuestion straight afterwards.
	 */
	private boolean imageSaveFailed;
	public Dialog enlargeDialog;
	private ImageView enlargeImageView;
	private GridView gridView;
	/**
	 * Holds Bitmaps and is shared by reference with PhotoGridAdapter. Every change must be
	 * followed by photoAdapter.notifyDataSetChanged().
	 */
	List imageList;
	PhotoGridAdapter photoAdapter;
	private SharedPreferences prefs;
	private final int REQUEST_CAPTURE = 1;
	private final int REQUEST_PICK = 2;
	private final int REQUEST_EXTRA = 3;
	private int fileCounter = 1;
	private int imageHeight; 
	private int imageWidth;
	EditText questionEdit;
	LinearLayout lineaLayout;	
	/**
	 * uuid of the chosen member. It stays null until a member is picked, and submitQuestion
	 * refuses to send while it is empty.
	 */
	String familyNumber; 
	/**
	 * pickItems holds member names in the same index order as members, so a dialog choice maps
	 * straight back to a member.
	 */
	String[] pickItems, photoTypes;
	List<Family.ResultlistEntity> members;
	private RelativeLayout plusMoreLayout;
	private LinearLayout addPictureLayout;
	QuestionSubmitTask submitTask;
	ProgressDialog progressDialog;
	FamilyLoadTask3 familyTask;
	
	// 下面是对上传照片解决两个问题,一个是旋转，另一个是加载大图片时候内存溢出的问题
	public static int getExifRotation(String imgPath) {  
        // Converts the EXIF orientation into the degrees the image must be rotated to stand
        // upright. An IOException is only logged, and the method then returns 0.
        try {  
            ExifInterface exifReader = new ExifInterface(imgPath);  
            // We only recognize a subset of orientation tag values  
            switch (exifReader.getAttributeInt(  
                    ExifInterface.TAG_ORIENTATION,  
                    ExifInterface.ORIENTATION_NORMAL)) {  
            case ExifInterface.ORIENTATION_ROTATE_90:  
                return 90;  
            case ExifInterface.ORIENTATION_ROTATE_180:  
                return 180;  
            case ExifInterface.ORIENTATION_ROTATE_270:  
                return 270;  
            default:  
                // ORIENTATION_UNDEFINED is 0, so mirrored or unrecognised tags mean no rotation,
                // the same as a read failure.
                return ExifInterface.ORIENTATION_UNDEFINED;  
            }  
        } catch (IOException e) {  
            e.printStackTrace();  
        }  
        return 0;  
    } 
	
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {  
        if (bitmap != null) {  
            Matrix matrix = new Matrix();  
            matrix.postRotate(rotation);  
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),  
                    bitmap.getHeight(), matrix, true);  
        }  
        return bitmap;  
    }  
	
	/**
	 * Re-encodes as JPEG at quality 75 and decodes it again. If that throws, the input bitmap is
	 * used unchanged. Rotation is read from the file at filepath, because the re-decoded bitmap
	 * carries no EXIF data.
	 */
	private Bitmap compressAndRotate(Bitmap temp, String filepath) {
        ByteArrayOutputStream baos = null;  
        ByteArrayInputStream bais = null;  
        Bitmap bitmap = null;  
        
        try{
        baos = new ByteArrayOutputStream();  
        temp.compress(Bitmap.CompressFormat.JPEG, 75, baos);  
        bais = new ByteArrayInputStream(baos.toByteArray());  
        bitmap = BitmapFactory.decodeStream(bais, null, null); 
        try{
        baos.flush();  
        baos.close();  
        bais.close();
        }catch(Exception e){
        	// closing the in-memory streams may fail silently
        }
        }catch(Exception e){
        	bitmap = temp;
        } 
        
        // For example, a portrait photo tagged ROTATE_90 yields 90, and a 1000x750 decoded bitmap
        // comes back as 750x1000.
        int rotation = getExifRotation(filepath);  
        if (rotation != 0) {  
            return rotateBitmap(bitmap, rotation);  
        }  
        return bitmap;  
    }
	
	/**
	 * Checks only the feature the device declares. Whether the camera can actually be opened is
	 * probed separately in checkCameraPermission.
	 */
	private boolean hasCamera(Context context) {  
        PackageManager packageManager = context.getPackageManager();  
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {  
            return true;  
        }  
        return false;  
    }
	
	/**
	 * The first decode only reads the image bounds into options; the second one loads pixels.
	 * inSampleSize 4 keeps a quarter of each side and RGB_565 uses 2 bytes per pixel, so a
	 * 4000x3000 photo becomes 1000x750, about 1.5 MB.
	 */
	private Bitmap loadScaledBitmap(String filepath) {   
        BitmapFactory.Options options = new BitmapFactory.Options();  
        options.inJustDecodeBounds = true;  
        BitmapFactory.decodeFile(filepath, options);  
        options.inJustDecodeBounds = false;  
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // These two flags let older platforms discard and re-decode pixel data under memory
        // pressure. Newer platform versions ignore them.
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 4;  
        Bitmap bmp = BitmapFactory.decodeFile(filepath, options);  
        return compressAndRotate(bmp, filepath);  
    }  
	
	/**
	 * Opening and releasing the camera at once probes whether access is granted. On failure it
	 * only shows a toast, and takePhoto still goes on to launch the capture intent.
	 */
	private void checkCameraPermission()
	{
		if(hasCamera(this)){
			try{
				Camera cam = Camera.open();
				cam.release();
			}catch(Exception e){
				Toast.makeText(this, "请给予我们拍照的权限", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void ensureImageDirectory()
	{
		// The directory must exist before takePhoto or saveImagesToFiles create files under the
		// Constants.FREE prefix. Without an SD card, only a toast is shown.
		if(!Common.hasSdcard())
		{
			Toast.makeText(this, "无SD卡！", Toast.LENGTH_SHORT).show();
		}else
		{
			File dir = new File(Constants.FREE);
			if(!dir.exists())
				dir.mkdirs();
		}
	}
	
	private void initGridView()
	{
		// The list always ends with plusBitmap as the "add" tile. New photos are inserted at
		// size()-1 so the tile stays last, and saveImagesToFiles skips that final entry.
		imageList = new ArrayList();
		photoAdapter = new PhotoGridAdapter(imageList, this);
		gridView.setAdapter(photoAdapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageList.add(plusBitmap);
	}
	
	private void showPickDialog()
	{
		// pickItems is filled only after FamilyLoadTask3 succeeds. PickDialogListener maps the
		// chosen index back to members.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(pickItems, new PickDialogListener(this));
		builder.create().show();
	}
	
	final void showPhotoTypeDialog()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(getResources().getStringArray(R.array.get_photo_type), new PhotoTypeListener(this));
		builder.create().show();
	}
	
	private void loadFamilyData() {
		
		// An empty string stands in when no token or uuid is stored. The same source "30" is sent
		// as in submitQuestion.
		String hiconicsdoctorToken = prefs.getString("hiconicsdoctor_token","");
		String hiconicsdoctorUUID = prefs.getString("hiconicsdoctor_uuid","");
		progressDialog = new ProgressDialog(Activity_Free_Question.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog.show();
		familyTask = new FamilyLoadTask3(this);
		AjaxParams familyInfo = new AjaxParams();
		familyInfo.put("source", "30");
		familyInfo.put("uuid", hiconicsdoctorUUID);
		familyInfo.put("token", hiconicsdoctorToken);
		Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.default_profile);
		// The profile drawable's size minus one is sent with the request. For example, a 100x100
		// drawable sends "99" for both. The bitmap is only measured and is recycled right away.
		imageHeight = temp.getHeight()-1;
		imageWidth = temp.getWidth()-1;
		temp.recycle();
		familyInfo.put("imageheight", String.valueOf(imageHeight));
		familyInfo.put("imagewidth", String.valueOf(imageWidth));
		// The request runs asynchronously. Both onSuccess and onFailure of FamilyLoadTask3 dismiss
		// the progress dialog shown above.
		familyTask.execute(familyInfo); 
	}
	
	public String getPathFromUri(Uri data){
        Uri uri = data;  
        String[] proj = {MediaStore.Images.Media.DATA};  
        // managedQuery hands the cursor's lifecycle to the activity, so it is not closed here.
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);  
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
        actualimagecursor.moveToFirst();    
        String strs = actualimagecursor.getString(actual_image_column_index);  
        
        return strs;
	}
	
	public void openGallery(){
		// The chosen image comes back to onActivityResult under REQUEST_PICK, with a content Uri
		// in the result Intent.
		Intent intent = new Intent(Intent.ACTION_PICK,null);    
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");    
        startActivityForResult(intent, REQUEST_PICK);  
	}
	
	/**
	 * p is an index into imageList. The dialog shows that bitmap, and its delete button is bound
	 * to the same index.
	 */
	public void showEnlargeDialog(final int p)
	{
		View dialogView = LayoutInflater.from(this).inflate(R.layout.enlarge_image, null);
		// Each call creates a new dialog and overwrites the enlargeDialog field, which both button
		// listeners dismiss.
		enlargeDialog = new Dialog(this,R.style.Transparent); 
		enlargeDialog.setContentView(dialogView);
		enlargeDialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = enlargeDialog.getWindow();  
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();  
		// Anchored at the top-left corner, offset 20 px right and 30 px down.
		dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);       
		lp.x = 20;   
		lp.y = 30;  
		dialogWindow.setAttributes(lp);  
		enlargeDialog.show();
		enlargeImageView =  (ImageView)dialogView.findViewById(R.id.enlarge_imageView);
		cancelButton = (Button)dialogView.findViewById(R.id.enlarge_cancel);
		deleteButton = (Button)dialogView.findViewById(R.id.enlarge_delete);
		cancelButton.setOnClickListener(new EnlargeCancelListener(this));
		// The index is fixed when the dialog opens. Delete removes whatever sits at that position
		// in imageList.
		deleteButton.setOnClickListener(new EnlargeDeleteListener(this,p));
		enlargeImageView.setImageBitmap((Bitmap)imageList.get(p));
	}
	
	public void saveImagesToFiles(List list, FileForm fileP){
		// Cleared at the start so that a failure from an earlier submit attempt does not block
		// this one.
		imageSaveFailed = false;
		int iSize = list.size(); 
		// At most 6 photos plus the tile. A list of more than 7 entries saves no pictures. With 3
		// photos (size 4), i runs 0..2 and fills file, file2, file3 under the names "picture",
		// "picture2" and "picture3".
		if(iSize <= 7)
		{
			for(int i = 0; i< iSize-1; i++)
			{
			    try{
			    // fileCounter is shared with takePhoto's temp files, so save and temp names never
			    // repeat within one instance of this activity.
			    File saveFile = new  File(Constants.FREE+"save"+fileCounter);
			    saveFile.deleteOnExit();
			    try {
					// A leftover file with the same name is deleted and an empty one is created in
					// its place.
					if (saveFile.exists()) {  
			            saveFile.delete();  
			         }  
					saveFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			    fileCounter++;
			    	// Quality 30 here, separate from the 75 used when the image was loaded.
			    	FileOutputStream stream = new FileOutputStream(saveFile);
			    	((Bitmap)list.get(i)).compress(Bitmap.CompressFormat.JPEG, 30, stream);
			    	// The loop index picks the FileForm slot. Cases 0 to 5 cover the six photo
			    	// slots.
			    	switch(i)
					{
			    	case 0:
			    		fileP.file = saveFile;
			    		fileP.filename = "picture";
			    		break;
			    	case 1: 
			    		fileP.file2 = saveFile;
			    		fileP.filename2 = "picture2";
			    		break;
			    	case 2: 
			    		fileP.file3 = saveFile;
			    		fileP.filename3 = "picture3";
			    		break;
			    	case 3: 
			    		fileP.file4 = saveFile;
			    		fileP.filename4 = "picture4";
			    		break;
			    	case 4: 
			    		fileP.file5 = saveFile;
			    		fileP.filename5 = "picture5";
			    		break;
			    	case 5: 
			    		fileP.file6 = saveFile;
			    		fileP.filename6 = "picture6";
			    		break;
			    	}
			    	stream.flush();
			        stream.close();
			    }catch(Exception e)
		    	{
		    		// One failed photo marks the whole batch as failed, but the loop still goes on
		    		// to the remaining photos.
		    		imageSaveFailed = true;
		    		e.printStackTrace();
		    	}
			}
		}
	}
	
	public void takePhoto(){
		checkCameraPermission();
		// The camera app writes its result into this file through EXTRA_OUTPUT. onActivityResult
		// then reads it back from tempFile, so tempFile must not be replaced before the result
		// arrives.
		tempFile = new File(Constants.FREE+"tempFile"+fileCounter);
		tempFile.deleteOnExit();
		try {
			if (tempFile.exists()) {  
	            tempFile.delete();  
	         }  
			tempFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The counter moves on even if the capture is later cancelled, so the next photo gets a
		// new file name.
		fileCounter++;
		try{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
			// If no app handles the capture intent, startActivityForResult throws. The catch below
			// logs it and shows a toast.
			startActivityForResult(intent, REQUEST_CAPTURE);
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, "请给予我们照相权限", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void submitQuestion()
	{
		String question = questionEdit.getText().toString();
		// The text must be at least 10 characters, and familyNumber must already be chosen, before
		// anything is written or sent.
		if(question.length() < 10)
		{
			ActivityUtil.ShowToast(this, R.string.question_text);
		}
		else if(TextUtils.isEmpty(familyNumber))
		{
			ActivityUtil.ShowToast(this, R.string.please_choose_text);
		}else
		{
			progressDialog = new ProgressDialog(Activity_Free_Question.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.submit_question));
			// Every dismissal of this dialog calls submitTask.Abort(), including the dismissals
			// done by the code itself.
			progressDialog.setOnDismissListener(new SubmitDismissListener(this)); 
			progressDialog.show();
			submitTask = new QuestionSubmitTask(this);	
			String hiconicsdoctorToken = prefs.getString("hiconicsdoctor_token","");
			String hiconicsdoctorUUID = prefs.getString("hiconicsdoctor_uuid","");
			Qasquare questionInfo = new Qasquare();
			FileForm fileInfo = new FileForm();
			// Free questions send doctorid, consNumber and consGroup as empty strings.
			questionInfo.source = "30";
			questionInfo.token = hiconicsdoctorToken;
			questionInfo.initiator = hiconicsdoctorUUID;
			questionInfo.uuid = hiconicsdoctorUUID;
			questionInfo.doctorid = "";
			questionInfo.familyNumber = familyNumber;
			questionInfo.consNumber = "";
			questionInfo.consGroup = "";
			questionInfo.content = question;
			// Images are compressed to files on the calling thread before the task starts, so
			// fileInfo is complete when the task receives questionInfo.
			saveImagesToFiles(imageList, fileInfo);
			if(imageSaveFailed)
			{
				// This dismissal also triggers SubmitDismissListener, which cancels the submitTask
				// that has not been started yet.
				progressDialog.dismiss();
				Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
				return;
			}
			questionInfo.form = fileInfo;
			submitTask.execute(questionInfo);
		}
	} 
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Any successful result swaps the add-picture prompt for the grid, before the request code
		// is checked.
		if(resultCode == RESULT_OK){
			addPictureLayout.setVisibility(View.GONE);
			plusMoreLayout.setVisibility(View.VISIBLE);
			switch(requestCode){
				case REQUEST_CAPTURE:		
					System.out.println("tempFilePath"+tempFile.getAbsolutePath());
					loadedBitmap = loadScaledBitmap(tempFile.getAbsolutePath());
		    		// Inserting at size()-1 keeps the tile last. For example, [A, plus] has size
		    		// 2, and inserting B at 1 gives [A, B, plus].
		    		imageList.add(imageList.size()-1, loadedBitmap);
		    		photoAdapter.notifyDataSetChanged();
					break;
				case REQUEST_PICK:		
					// Resolves the gallery Uri to a file path through the first row of the media
					// DATA column, so the bitmap can be loaded by path and its EXIF rotation read.
					String picturePath = getPathFromUri(data.getData());
					loadedBitmap = loadScaledBitmap(picturePath);
		    		imageList.add(imageList.size()-1, loadedBitmap);
		    		photoAdapter.notifyDataSetChanged();
					break;
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // getCurrentFocus() must return a view here, since its window token is used directly.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
             InputMethodManager.HIDE_NOT_ALWAYS);
		this.finish();
		// Called right after finish() so the slide animation replaces the default exit transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.whole_top_back:
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 
		             InputMethodManager.HIDE_NOT_ALWAYS);
				this.finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.free_question_linea:
				showPickDialog();
				break;
			case R.id.free_question_submit:
				submitQuestion();
				break;
			case R.id.free_question_picture_image:
				showPhotoTypeDialog();
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_question_activity);
		// Restoring the path lets the REQUEST_CAPTURE branch of onActivityResult find the photo
		// even if the activity was recreated while the camera app was in front.
		if(savedInstanceState != null && savedInstanceState.getString("tempFile") != null)
			tempFile = new File(savedInstanceState.getString("tempFile"));
		prefs = getSharedPreferences(Constants.PREFS_FILE, MODE_PRIVATE);
		titleView = (TextView) findViewById(R.id.whole_top_text);
		titleView.setText(R.string.free_question_text);
		addPictureLayout = (LinearLayout)findViewById(R.id.free_question_add_picture);
		plusMoreLayout = (RelativeLayout)findViewById(R.id.free_question_plus_more);
		questionEdit = (EditText)findViewById(R.id.free_question_edit);
		lineaLayout = (LinearLayout)findViewById(R.id.free_question_linea);
		lineaLayout.setOnClickListener(this);
		gridView = (GridView)findViewById(R.id.gv_free_showImage);
		// plusBitmap must be decoded before initGridView, because that method appends it as the
		// tile.
		plusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plus);
		initGridView();
		ensureImageDirectory();		
		// Shows a progress dialog at once; FamilyLoadTask3 dismisses it when the members arrive.
		loadFamilyData();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate. Without a pending capture, nothing is stored.
		if(tempFile != null)
			outState.putString("tempFile", tempFile.getAbsolutePath());
	}

	@Override
	protected void onDestroy() {
        ClearUtil.fileClear(this, ClearReceiver.CLEAR_FREE);	
		super.onDestroy();	
	}

	@Override
	public void onPause() {
		super.onPause();
		// The analytics pause and resume calls must stay paired with the activity's own lifecycle
		// callbacks.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 照片网格的适配器：已选的照片，最后一格是加号。最多显示6格，
	 * 所以选满6张照片后加号不再显示
	 */
	static class PhotoGridAdapter extends BaseAdapter
	{
		private List list;
		private Context context;

		PhotoGridAdapter(List list, Context context)
		{
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount()
		{
			return Math.min(list.size(), 6);
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses a recycled cell view when one is given, and inflates a new one only
			// otherwise.
			if(convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.free_question_picture, parent, false);
			((ImageView)convertView.findViewById(R.id.free_question_picture_image)).setImageBitmap((Bitmap)list.get(position));
			return convertView;
		}
	}

	/** 点加号添加照片，点照片放大查看 */
	static class GridItemClickListener implements AdapterView.OnItemClickListener
	{
		private Activity_Free_Question activity;

		GridItemClickListener(Activity_Free_Question activity)
		{
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// size()-1 is the tile's index. With six photos the list has 7 entries and the tile at
			// index 6 is not displayed, so every visible cell opens the enlarged view.
			if(position == activity.imageList.size()-1)
				activity.showPhotoTypeDialog();
			else
				activity.showEnlargeDialog(position);
		}
	}

	/** 选中的家庭成员：记下其编号，显示其名字 */
	static class PickDialogListener implements DialogInterface.OnClickListener
	{
		private Activity_Free_Question activity;

		PickDialogListener(Activity_Free_Question activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Both arrays are built in the same order in FamilyLoadTask3.onSuccess, so which
			// selects the matching uuid and name.
			activity.familyNumber = activity.members.get(which).getUuid();
			((TextView)activity.findViewById(R.id.free_question_member)).setText(activity.pickItems[which]);
		}
	}

	/** get_photo_type：0 相册，1 拍照，2 取消 */
	static class PhotoTypeListener implements DialogInterface.OnClickListener
	{
		private Activity_Free_Question activity;

		PhotoTypeListener(Activity_Free_Question activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			// Any other choice does nothing. The item dialog closes on its own after a selection.
			if(which == 0)
				activity.openGallery();
			else if(which == 1)
				activity.takePhoto();
		}
	}

	static class EnlargeCancelListener implements OnClickListener
	{
		private Activity_Free_Question activity;

		EnlargeCancelListener(Activity_Free_Question activity)
		{
			this.activity = activity;
		}

		@Override
		public void onClick(View v)
		{
			activity.enlargeDialog.dismiss();
		}
	}

	/** 删除放大查看的那张照片 */
	static class EnlargeDeleteListener implements OnClickListener
	{
		private Activity_Free_Question activity;
		private int p;

		EnlargeDeleteListener(Activity_Free_Question activity, int p)
		{
			this.activity = activity;
			this.p = p;
		}

		@Override
		public void onClick(View v)
		{
			// remove(int) removes by position, so later photos shift down one place and the tile
			// stays last.
			activity.imageList.remove(p);
			activity.photoAdapter.notifyDataSetChanged();
			activity.enlargeDialog.dismiss();
		}
	}

	/** 关掉提交中的对话框即中断提交 */
	static class SubmitDismissListener implements DialogInterface.OnDismissListener
	{
		private Activity_Free_Question activity;

		SubmitDismissListener(Activity_Free_Question activity)
		{
			this.activity = activity;
		}

		@Override
		public void onDismiss(DialogInterface dialog)
		{
			// It is also reached when onPostExecute dismisses the dialog. By then isfinish is
			// true, so Abort does nothing.
			activity.submitTask.Abort();
		}
	}

	/** 加载家庭成员（family/list），名字供选择成员的对话框使用 */
	static class FamilyLoadTask3 extends AjaxCallBack<Family>
	{
		private Activity_Free_Question activity;

		FamilyLoadTask3(Activity_Free_Question activity)
		{
			this.activity = activity;
		}

		void execute(AjaxParams params)
		{
			// Sends a GET to Constants.URL + Constants.FAMILY. The reply is parsed into a Family
			// and delivered to onSuccess.
			new Http(activity).get(Constants.URL + Constants.FAMILY, params, this, Family.class);
		}

		@Override
		public void onSuccess(Family family)
		{
			activity.progressDialog.dismiss();
			activity.members = family.getResultlist();
			// An empty result list gives an empty pickItems, so the pick dialog shows no entries.
			activity.pickItems = new String[activity.members.size()];
			for(int i = 0; i < activity.pickItems.length; i++)
				activity.pickItems[i] = activity.members.get(i).getName();
		}

		@Override
		public void onFailure(Throwable t, int errorNo, String strMsg)
		{
			activity.progressDialog.dismiss();
			ActivityUtil.ShowToast(activity, R.string.check_network_failed);
		}
	}

	/** 把问题连同照片提交到问诊广场（qasquare/add） */
	static class QuestionSubmitTask extends AsyncTask<Qasquare, String, Qasquare>
	{
		private Activity_Free_Question activity;
		private HttpFormUtil task;
		private boolean isfinish;

		QuestionSubmitTask(Activity_Free_Question activity)
		{
			this.activity = activity;
		}

		public void Abort()
		{
			// isfinish makes cancel run at most once, and never after the upload has completed.
			if(!isCancelled() && !isfinish)
			{
				isfinish = true;
				cancel(true);
				// task is assigned inside doInBackground, so it can still be null if Abort arrives
				// before the background work starts. In that case only cancel(true) applies.
				if(task != null)
					task.Abort();
			}
		}

		@Override
		protected Qasquare doInBackground(Qasquare... models)
		{
			task = new HttpFormUtil(activity, models[0]);
			// doHttpRequest blocks on this worker thread, and its result is cast to Qasquare for
			// onPostExecute.
			return (Qasquare)task.doHttpRequest();
		}

		@Override
		protected void onPostExecute(Qasquare result)
		{
			// Set before the dismissal so that the dismiss listener's Abort call becomes a no-op.
			isfinish = true;
			activity.progressDialog.dismiss();
			// Only a ret of "0" counts as success. Otherwise the server's msg is shown, or a
			// network-failure toast if msg is empty.
			if("0".equals(result.ret))
			{
				ActivityUtil.ShowToast(activity, R.string.free_question_submitted);
				activity.finish();
				activity.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			else if(!TextUtils.isEmpty(result.msg))
				Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
			else
				ActivityUtil.ShowToast(activity, R.string.check_network_failed);
		}
	}
}
