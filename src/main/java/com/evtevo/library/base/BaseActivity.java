/*
 * Base for the app's activities. It registers each instance with AppManager on create and removes
 * it on destroy. It adds a swipe-back gesture on API 20 and above and logs lifecycle steps under
 * the class's simple name. It also starts gallery picks and camera captures. The capture target is
 * kept in cameraFile and saved across recreation, and results reach subclasses through two
 * overridable callbacks that receive absolute file paths.
 */
package com.evtevo.library.base;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.framework.base.AppManager;
import com.evtevo.library.module.SwipeBack.SwipeBackLayout;
import com.evtevo.library.module.SwipeBack.Utils;
import com.evtevo.library.module.SwipeBack.app.SwipeBackActivityBase;
import com.evtevo.library.module.SwipeBack.app.SwipeBackActivityHelper;
import com.evtevo.framework.util.L;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseActivity extends AppCompatActivity implements SwipeBackActivityBase {

    /**
     * Simple class name, set in onCreate; it is null before that, so logging helpers called
     * earlier pass a null tag.
     */
    public String TAG;
    public String pageName;

    public BaseActivity mActivity;

    /**
     * Stays null below API 20, which is why every swipe-back method checks it first.
     */
    private SwipeBackActivityHelper mHelper;

    protected View btnBack;
    protected TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Rebuilds cameraFile from the saved path, so a capture result delivered after the
        // activity was recreated can still find the photo.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString(KEY_CAMERA_FILE);
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
        }
        // Below KITKAT_WATCH no helper exists, getSwipeBackLayout returns null and the gesture
        // methods do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            mHelper = new SwipeBackActivityHelper(this);
            mHelper.onActivityCreate();
        }
        mActivity = this;
        TAG = getClass().getSimpleName();
        pageName = TAG;
        // Registration makes this activity a candidate for AppManager's top activity, which
        // ActivityHelper starts new screens from.
        AppManager.getInstance().addActivity(mActivity);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        L.d(TAG, "onCreate");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        L.d(TAG, "onPostCreate");
        if (mHelper != null) {
            // The helper is finished after super.onPostCreate, once the content view is in place.
            mHelper.onPostCreate();
        }
    }

    public View getBtnBack() {
        return btnBack;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper != null ? mHelper.getSwipeBackLayout() : null;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        if (getSwipeBackLayout() != null)
            getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        if (getSwipeBackLayout() != null) {
            // The window is made translucent before the slide starts, so what lies beneath can
            // show while the activity scrolls away.
            Utils.convertActivityToTranslucent(mActivity);
            getSwipeBackLayout().scrollToFinishActivity();
        }

    }

    @Override
    public View findViewById(int id) {
        // Views not found in the normal hierarchy are looked up through the swipe-back helper as a
        // fallback.
        View v = super.findViewById(id);
        if (v == null && mHelper != null)
            return mHelper.findViewById(id);
        return v;
    }

    public void onClick(View view) {

    }

    /**
     * 获取activity传递过来的数据
     */
    public Map<String, Object> getBundleMap() {
        // Returns null rather than an empty map when the intent has no extras; otherwise it copies
        // every extra key by key.
        Map<String, Object> result = null;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            result = new HashMap<>();
            Set<String> keys = bundle.keySet();
            for (String key : keys) {
                Object object = bundle.get(key);
                result.put(key, object);
            }
        }
        return result;
    }


    @Override
    protected void onPause() {
        super.onPause();
        L.d(TAG, "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.d(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        L.d(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        // Removed from AppManager before super.onDestroy, so it stops being a candidate top
        // activity as early as possible.
        AppManager.getInstance().removeActivity(mActivity);
        super.onDestroy();
        L.d(TAG, "onDestroy");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (cameraFile != null) {
            // Only the pending camera path is saved; onCreate reads it back under the same key.
            outState.putString(KEY_CAMERA_FILE, cameraFile.getAbsolutePath());
        }
    }

    /* ----------------------- 调用相机 ----------------------- */

    private static final int REQUEST_CODE_IMAGE = 10000;
    /**
     * The two request codes tell gallery picks apart from camera captures in onActivityResult.
     */
    private static final int REQUEST_CODE_TAKEPIC = 10001;
    private static final String KEY_CAMERA_FILE = "cameraFile";
    /**
     * Pending capture target: set by startActivityForImageCapture, cleared on any non-OK result
     * and after a capture result is handled.
     */
    protected File cameraFile;

    public void startActivityForImageContent() {
        // 选择本地图片
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The result comes back through onActivityResult under REQUEST_CODE_IMAGE.
        startActivityForResult(intent, REQUEST_CODE_IMAGE);
    }

    public void startActivityForImageCapture(File file) {
        // A null file or a directory is ignored and no camera is started.
        if (file == null || file.isDirectory()) {
            return;
        }
        // 拍摄相片
        file.getParentFile().mkdirs();
        // Stored before launching so that both the result handler and onSaveInstanceState can
        // reach it.
        this.cameraFile = file;
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_TAKEPIC);
    }

    /**
     * Hook for subclasses; it is called only with a path that is non-empty and exists.
     */
    protected void onActivityResultForImageContent(String abspath) {
    }

    /**
     * Returning true makes onActivityResult delete the captured file once this returns.
     */
    protected boolean onActivityResultForImageCapture(String abspath) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result for either request drops the pending capture target and
        // stops.
        if (resultCode != RESULT_OK) {
            cameraFile = null;
            return;
        }
        if (requestCode == REQUEST_CODE_IMAGE) {
            if (null != data && null != data.getData()) {
                Uri selectedImage = data.getData();
                // Resolves the picked content Uri to a file path through the MediaStore DATA
                // column. If there is no cursor, no column, no row, an empty path or a missing
                // file, the callback is skipped.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                ContentResolver resolver = getContentResolver();
                Cursor cursor = resolver.query(selectedImage, filePathColumn, null, null, null);
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0 && cursor.moveToFirst()) {
                        String path = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                            // callback onActivityResultForImageContent
                            onActivityResultForImageContent(path);
                        }
                    }
                    // Closed whenever the query returned a cursor, whether or not the callback
                    // ran.
                    cursor.close();
                }
            }
        } else if (requestCode == REQUEST_CODE_TAKEPIC) {
            if (cameraFile.exists()) {
                // The subclass gets the absolute path; a true return deletes the file, a false one
                // keeps it.
                if (onActivityResultForImageCapture(cameraFile.getAbsolutePath())) {
                    cameraFile.delete();
                }
            }
            // Cleared whether or not the file existed, so a later result cannot reuse a stale
            // target.
            cameraFile = null;
        }
    }

    /* ----------------------- Toast ----------------------- */

    protected void toastShort(String str) {
        // Unlike the fragment version, this shows a toast even for a null or empty string.
        Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
    }

    protected void toastShort(int strID) {
        Toast.makeText(mActivity, strID, Toast.LENGTH_SHORT).show();
    }

    protected void toastLong(String str) {
        Toast.makeText(mActivity, str, Toast.LENGTH_LONG).show();
    }

    protected void toastLong(int strID) {
        Toast.makeText(mActivity, strID, Toast.LENGTH_LONG).show();
    }

    public <T> boolean isEmptyList(List<T> list) {
        // True for a null list as well as for an empty one.
        return (list == null || list.size() <= 0);
    }

    /* ----------- console out <=> L ---------------------------- */

    public void i(String msg) {
        // Single-argument log helpers tag messages with this activity's TAG; the two-argument
        // overloads below pass the caller's tag straight through.
        L.i(TAG, msg);
    }

    public void d(String msg) {
        L.d(TAG, msg);
    }


    public void e(String msg) {
        L.e(TAG, msg);
    }

    public void v(String msg) {
        L.v(TAG, msg);
    }

    public void w(String msg) {
        L.w(TAG, msg);
    }

    public void i(String tag, String msg) {
        L.i(tag, msg);
    }

    public void d(String tag, String msg) {
        L.d(tag, msg);
    }

    public void e(String tag, String msg) {
        L.e(tag, msg);
    }

    public void v(String tag, String msg) {
        L.v(tag, msg);
    }

    public void w(String tag, String msg) {
        L.w(tag, msg);
    }

}
