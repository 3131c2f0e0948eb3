package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.adapter.PhotoGridAdapter;
import com.evtevo.hiconicsdoctor.manage.clear.ActivityCleaner;
import com.evtevo.hiconicsdoctor.model.Family;
import com.evtevo.hiconicsdoctor.model.Qasquare;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.util.StoragePaths;
import com.evtevo.hiconicsdoctor.util.ToastUtil;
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
public class Free_Question_Activity extends Activity implements OnClickListener{
	
	private TextView titleView;
	private Button deleteButton;
	private Button cancelButton;
	private Bitmap loadedBitmap;
	private Bitmap plusBitmap;
	private File tempFile;
	public Dialog enlargeDialog;
	private ImageView enlargeImageView;
	private GridView gridView;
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
	String familyNumber; 
	String[] pickItems, photoTypes;
	private TextWatcher textWatcher = new QuestionTextWatcher(this);
	private RelativeLayout plusMoreLayout;
	private LinearLayout addPictureLayout;
	QuestionSubmitTask submitTask;
	ProgressDialog progressDialog;
	FamilyLoadTask3 familyTask;
	
	// 下面是对上传照片解决两个问题,一个是旋转，另一个是加载大图片时候内存溢出的问题
	public static int getExifRotation(String imgPath) {  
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
        
        int rotation = getExifRotation(filepath);  
        if (rotation != 0) {  
            return rotateBitmap(bitmap, rotation);  
        }  
        return bitmap;  
    }
	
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
		if(!Common.hasSdcard())
		{
			Toast.makeText(this, "无SD卡！", Toast.LENGTH_SHORT).show();
		}else
		{
			File dir = new File(StoragePaths.imageDirectory);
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
		
		String hiconicsdoctorToken = prefs.getString("hiconicsdoctor_token","");
		String hiconicsdoctorUUID = prefs.getString("hiconicsdoctor_uuid","");
		progressDialog = new ProgressDialog(Free_Question_Activity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(getString(R.string.loading_data));
		progressDialog.setOnDismissListener(new FamilyDismissListener2(this)); 
		progressDialog.show();
		familyTask = new FamilyLoadTask3(this);
		Family familyInfo = new Family();
		familyInfo.source = "30";
		familyInfo.uuid = hiconicsdoctorUUID;
		familyInfo.token = hiconicsdoctorToken;	
		Bitmap temp = BitmapFactory.decodeResource(getResources(), R.drawable.default_profile);
		// The profile drawable's size minus one is sent with the request. For example, a 100x100
		// drawable sends "99" for both. The bitmap is only measured and is recycled right away.
		imageHeight = temp.getHeight()-1;
		imageWidth = temp.getWidth()-1;
		temp.recycle();
		familyInfo.imageheight = String.valueOf(imageHeight);
		familyInfo.imagewidth = String.valueOf(imageWidth);
		familyTask.execute(familyInfo); 
	}
	
	public String getPathFromUri(Uri data){
        Uri uri = data;  
        String[] proj = {MediaStore.Images.Media.DATA};  
        Cursor actualimagecursor = managedQuery(uri, proj, null, null, null);  
        int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
        actualimagecursor.moveToFirst();    
        String strs = actualimagecursor.getString(actual_image_column_index);  
        
        return strs;
	}
	
	public void openGallery(){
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
		deleteButton.setOnClickListener(new EnlargeDeleteListener(this,p));
		enlargeImageView.setImageBitmap((Bitmap)imageList.get(p));
	}
	
	public void saveImagesToFiles(List list, Photo fileP){
		int iSize = list.size(); 
		// At most 6 photos plus the tile. A list of more than 7 entries saves no pictures. With 3
		// photos (size 4), i runs 0..2 and fills pictureFile1..3 under the names "picture",
		// "picture2" and "picture3".
		if(iSize <= 7)
		{
			for(int i = 0; i< iSize-1; i++)
			{
			    try{
			    // fileCounter is shared with takePhoto's temp files, so save and temp names never
			    // repeat within one instance of this activity.
			    File saveFile = new  File(StoragePaths.imageDirectory+"save"+fileCounter);
			    saveFile.deleteOnExit();
			    try {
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
			    	switch(i)
					{
			    	case 0:
			    		fileP.pictureFile1 = saveFile;
			    		fileP.pictureName1 = "picture";
			    		break;
			    	case 1: 
			    		fileP.pictureFile2 = saveFile;
			    		fileP.pictureName2 = "picture2";
			    		break;
			    	case 2: 
			    		fileP.pictureFile3 = saveFile;
			    		fileP.pictureName3 = "picture3";
			    		break;
			    	case 3: 
			    		fileP.pictureFile4 = saveFile;
			    		fileP.pictureName4 = "picture4";
			    		break;
			    	case 4: 
			    		fileP.pictureFile5 = saveFile;
			    		fileP.pictureName5 = "picture5";
			    		break;
			    	case 5: 
			    		fileP.pictureFile6 = saveFile;
			    		fileP.pictureName6 = "picture6";
			    		break;
			    	}
			    	stream.flush();
			        stream.close();
			    }catch(Exception e)
		    	{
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
		tempFile = new File(StoragePaths.imageDirectory+"tempFile"+fileCounter);
		tempFile.deleteOnExit();
		try {
			if (tempFile.exists()) {  
	            tempFile.delete();  
	         }  
			tempFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		fileCounter++;
		try{
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);		
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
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
			ToastUtil.show(this, R.string.question_text);
		}
		else if(TextUtils.isEmpty(familyNumber))
		{
			ToastUtil.show(this, R.string.please_choose_text);
		}else
		{
			progressDialog = new ProgressDialog(Free_Question_Activity.this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setMessage(getString(R.string.submit_question));
			progressDialog.setOnDismissListener(new SubmitDismissListener(this)); 
			progressDialog.show();
			submitTask = new QuestionSubmitTask(this);	
			String hiconicsdoctorToken = prefs.getString("hiconicsdoctor_token","");
			String hiconicsdoctorUUID = prefs.getString("hiconicsdoctor_uuid","");
			Qasquare questionInfo = new Qasquare();
			Photo fileInfo = new Photo();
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
		prefs = getSharedPreferences("hiconicsdoctor.prefs", MODE_PRIVATE);
		titleView = (TextView) findViewById(R.id.whole_top_text);
		titleView.setText(R.string.free_question_text);
		addPictureLayout = (LinearLayout)findViewById(R.id.free_question_add_picture);
		plusMoreLayout = (RelativeLayout)findViewById(R.id.free_question_plus_more);
		questionEdit = (EditText)findViewById(R.id.free_question_edit);
		lineaLayout = (LinearLayout)findViewById(R.id.free_question_linea);
		lineaLayout.setOnClickListener(this);
		gridView = (GridView)findViewById(R.id.gv_free_showImage);
		plusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plus);
		initGridView();
		ensureImageDirectory();		
		// Shows a progress dialog at once; FamilyDismissListener2 runs when it is dismissed.
		loadFamilyData();
		questionEdit.addTextChangedListener(textWatcher);
	}
	
	@Override
	protected void onDestroy() {
        ActivityCleaner.clean(this);	
		super.onDestroy();	
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
