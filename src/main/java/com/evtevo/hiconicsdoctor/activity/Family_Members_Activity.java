/*
 * Lists the user's family members with a footer for adding one, and reloads the list after a
 * member is added or changed. onCreate adds the footer and starts two requests: DeviceLoadTask for
 * the user's devices and FamilyLoadTask2 for the members. Only the family request shows a progress
 * dialog. bindAdapter combines members and deviceList in a MemberListAdapter. Adding or editing
 * goes through Modify_Members_Activity with request code 0, and a result of 1 or 2 repeats both
 * loads.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.adapter.MemberListAdapter;
import com.evtevo.hiconicsdoctor.model.Devices;
import com.evtevo.hiconicsdoctor.model.Family;
import com.evtevo.hiconicsdoctor.model.info.DeviceList;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Family_Members_Activity extends Activity {

    private TextView titleView;
    ListView listView;

    List members;

    private SharedPreferences prefs;
    ProgressDialog loadingDialog;
    private View footerView;
    private MemberListAdapter memberAdapter;
    
    FamilyLoadTask2 familyTask = null;
    private int imageHeight;
    private int imageWidth;
    DeviceList deviceList;
    private DeviceLoadTask deviceTask = null;

    /**
     * Opens the edit screen for a result with request code 0, the code that onActivityResult
     * checks before reloading.
     */
    final void openModifyMember(Bundle extras) {
        Intent intent = new Intent(this, Modify_Members_Activity.class);
        intent.putExtras(extras);

        this.startActivityForResult(intent, 0);
        this.overridePendingTransition(R.anim.new_right, R.anim.new_left);
    }

    /**
     * Load the list of all devices participated
     */
    private void loadDevices() {
        this.deviceTask = new DeviceLoadTask(this);

        // A missing token or uuid is sent as an empty string.
        String token = this.prefs.getString("hiconicsdoctor_token", "");
        String uuid = this.prefs
                .getString("hiconicsdoctor_uuid", "");

        Devices devices = new Devices();
        devices.source = "30";
        devices.uuid = uuid;
        devices.token = token;
        // Device images are requested at a fixed 85 by 85 size, while family avatars are sized
        // from a drawable.
        devices.imagewidth = "85";
        devices.imageheight = "85";
        this.deviceTask.execute(new Devices[] { devices });
    }

    /**
     * onClick compares this count, and adding is refused once it exceeds 9.
     */
    int memberCount = 0;
    private final int memberLimit = 0;

    /**
     * Load family members
     */
    private void loadFamily() {
        familyTask = new FamilyLoadTask2(this);

        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setCanceledOnTouchOutside(false);
        this.loadingDialog.setMessage(getString(R.string.loading_data));
        this.loadingDialog
                .setOnDismissListener(new FamilyDismissListener(this));
        this.loadingDialog.show();

        String token = this.prefs.getString("hiconicsdoctor_token", "");
        String uuid = this.prefs
                .getString("hiconicsdoctor_uuid", "");

        Family family = new Family();
        family.source = "30";
        family.uuid = uuid;
        family.token = token;

      // 把头像显示尺寸填入参数  
        Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.default_profile);  
        // With a 100 by 100 default profile bitmap, both sizes are sent as "99". The bitmap is
        // recycled because only its size is used.
        this.imageHeight = bm.getHeight() - 1;  
        this.imageWidth = bm.getWidth() - 1;  
        bm.recycle();  
        family.imageheight = String.valueOf(this.imageHeight);  
        family.imagewidth = String.valueOf(this.imageWidth);
        familyTask.execute(new Family[] { family });
    }

    /**
     * Show limit dialog
     */
    public void showLimitDialog() {
        // Shown from onClick when memberCount exceeds 9; the positive button is the dialog's only
        // button.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.nine_text);
        builder.setPositiveButton(R.string.ok, new AlertPositiveClickListener(this));
        builder.create().show();
    }

    /**
     * Uses members and deviceList as they are at the moment of the call, and replaces any earlier
     * adapter along with the item click listener.
     */
    public void bindAdapter() {
        this.memberAdapter = new MemberListAdapter(this, this.members, this.deviceList);
        this.listView.setAdapter(this.memberAdapter);
        this.listView.setOnItemClickListener(new MemberItemClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 0 is handled, and only results 1 and 2 reload; any other result leaves
        // the list as it is.
        switch (requestCode) {
        case 0:
            switch (resultCode) {
            case 1:
            case 2:
                this.loadDevices();
                this.loadFamily();
                break;
            }
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
        this.finish();// back button

        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.whole_top_back://返回
            this.finish();
            this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            break;
        case R.id.family_members_add_to://添加
            // A memberCount of 9 still allows adding; from 10 upward the limit dialog appears
            // instead.
            if (memberCount > 9) {
                showLimitDialog();
                break;
            }
            Bundle extras = new Bundle();
            // For the add case, type 1 and the current device list are passed to the edit screen.
            extras.putInt("type", 1);
            extras.putSerializable("deviceList", deviceList);
            openModifyMember(extras);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.family_members_activity);

        this.prefs = this.getSharedPreferences(
                "hiconicsdoctor.prefs", Context.MODE_PRIVATE);

        this.titleView = (TextView) this.findViewById(R.id.whole_top_text);
        this.titleView.setText(R.string.family_members_text);
        this.listView = (ListView) this.findViewById(R.id.family_members_listView);

        // Add footer - button for adding family member
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating against the list with attachToRoot false gives the footer list layout
        // parameters without attaching it. addFooterView with isSelectable false keeps the footer
        // from acting as a selectable list item.
        this.footerView = inflater.inflate(R.layout.family_members_bottom, this.listView,
                false);

        this.listView.addFooterView(this.footerView, null, false);
        
        // Both requests start here once per creation; onResume does not reload.
        this.loadDevices();
        this.loadFamily();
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
