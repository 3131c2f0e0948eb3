package com.evtevo.hiconicsdoctor.main.free.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.bean.BaseBean;
import com.evtevo.hiconicsdoctor.common.util.BitmapHelper;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.ImageTools;
import com.evtevo.hiconicsdoctor.main.report.model.MeasureFamily;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 免费提问: a question of at least 10 characters about one family member, with up to 6 pictures
 * from the gallery or the camera, sent to the question square (qasquare/add) where a doctor takes
 * it up. It then shows in the question history.
 */
public class Activity_Free_Question extends BaseActivity {

    private static final int REQUEST_PICK = 1;
    private static final int REQUEST_CAPTURE = 2;
    private static final int MAX_PICTURES = 6;

    private SharedPreferences prefs;
    private EditText questionEdit;
    private TextView memberText;
    private GridView gridView;
    private PictureAdapter pictureAdapter;
    private final List<File> pictures = new ArrayList<File>();
    /** The shown thumbnail of each picture, at the same index. */
    private final List<Bitmap> thumbnails = new ArrayList<Bitmap>();
    private List<MeasureFamily.ResultlistEntity> members;
    private String familyNumber;
    private boolean isSubmitting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.free_question_activity);
        prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);
        ((TextView) findViewById(R.id.whole_top_center_text)).setText(R.string.free_question_text);
        questionEdit = (EditText) findViewById(R.id.free_question_edit);
        memberText = (TextView) findViewById(R.id.free_question_member);
        gridView = (GridView) findViewById(R.id.gv_free_showImage);
        pictureAdapter = new PictureAdapter();
        gridView.setAdapter(pictureAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == pictures.size()) {
                    showPhotoTypeDialog();
                } else {
                    showDeleteDialog(position);
                }
            }
        });
        new File(Constants.FREE).mkdirs();
        loadMembers();
    }

    @Override
    protected void onDestroy() {
        for (File picture : pictures) {
            picture.delete();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            case R.id.free_question_linea:
                showMemberDialog();
                break;
            case R.id.free_question_submit:
                submitQuestion();
                break;
        }
    }

    /** The members to ask about (family/list); the first one is chosen until another is picked. */
    private void loadMembers() {
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
        params.put("token", prefs.getString("hiconicsdoctor_token", ""));
        http.post(Constants.URL + "/rshms/rapi/v1/family/list", params, new AjaxCallBack<MeasureFamily>() {
            @Override
            public void onSuccess(MeasureFamily family) {
                if (family != null && UnEmptyList(family.getResultlist())) {
                    members = family.getResultlist();
                    chooseMember(0);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                toastShort(R.string.check_network_failed);
            }
        }, MeasureFamily.class);
    }

    private void chooseMember(int which) {
        familyNumber = members.get(which).getUuid();
        memberText.setText(members.get(which).getName());
    }

    private void showMemberDialog() {
        if (!UnEmptyList(members)) {
            toastShort(R.string.please_choose_text);
            return;
        }
        String[] names = new String[members.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = members.get(i).getName();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chooseMember(which);
            }
        }).show();
    }

    /** get_photo_type: 0 gallery, 1 camera, 2 cancel. */
    private void showPhotoTypeDialog() {
        new AlertDialog.Builder(this).setItems(getResources().getStringArray(R.array.get_photo_type),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_PICK);
                        } else if (which == 1) {
                            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
                        }
                    }
                }).show();
    }

    private void showDeleteDialog(final int position) {
        new AlertDialog.Builder(this).setMessage(R.string.free_question_delete_picture)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pictures.remove(position).delete();
                        thumbnails.remove(position);
                        pictureAdapter.notifyDataSetChanged();
                    }
                }).setNegativeButton(R.string.cancel, null).show();
    }

    /** A picked or taken picture is copied into the free-question folder, shrunk, and shown. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        File file = new File(Constants.FREE, System.currentTimeMillis() + ".jpg");
        try {
            if (requestCode == REQUEST_PICK && data.getData() != null) {
                InputStream in = getContentResolver().openInputStream(data.getData());
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
            } else if (requestCode == REQUEST_CAPTURE && data.getExtras() != null) {
                OutputStream out = new FileOutputStream(file);
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.close();
            } else {
                return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            toastShort(R.string.free_question_picture_failed);
            return;
        }
        ImageTools.compressImageFile(file);
        pictures.add(file);
        thumbnails.add(BitmapHelper.decodeFile(file.getAbsolutePath(), 200, 200));
        pictureAdapter.notifyDataSetChanged();
    }

    private void submitQuestion() {
        String question = questionEdit.getText().toString();
        if (isSubmitting) {
            return;
        }
        if (question.trim().length() < 10) {
            toastShort(R.string.question_text);
            return;
        }
        if (familyNumber == null) {
            toastShort(R.string.please_choose_text);
            return;
        }
        isSubmitting = true;
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("token", prefs.getString("hiconicsdoctor_token", ""));
        params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
        params.put("initiator", prefs.getString("hiconicsdoctor_uuid", ""));
        params.put("familyNumber", familyNumber);
        params.put("content", question);
        for (int i = 0; i < pictures.size(); i++) {
            params.put(i == 0 ? "picture" : "picture" + (i + 1), pictures.get(i));
        }
        http.post(Constants.URL + "/rshms/rapi/v1/qasquare/add", params, new AjaxCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean result) {
                isSubmitting = false;
                toastShort(R.string.free_question_submitted);
                finish();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                isSubmitting = false;
                toastShort(strMsg != null && errorNo != 0 ? strMsg : getString(R.string.check_network_failed));
            }
        }, BaseBean.class);
    }

    /** The pictures, then an add tile while fewer than 6 are chosen. */
    private class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pictures.size() < MAX_PICTURES ? pictures.size() + 1 : pictures.size();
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
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.free_question_picture, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.free_question_picture_image);
            if (position < pictures.size()) {
                image.setImageBitmap(thumbnails.get(position));
            } else {
                image.setImageResource(R.mipmap.free_question_add);
            }
            return convertView;
        }
    }
}
