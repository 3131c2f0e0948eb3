/*
 * Lets the user assign family members to the device whose serial arrives in the SN extra, bind
 * them to it on the server, and optionally store a guardian phone for them. onCreate shows either
 * the single blood sugar slot or the two blood pressure slots according to buttonCount, then
 * doGetmTask loads the family list into the parallel name and uuid arrays that get_name's picker
 * reads, preselecting the first member for the left slot. Saving sends leftuserno and rightuserno
 * to the bind endpoint. When a phone was entered, getMale_Update posts it and then, for a second
 * blood pressure user, getGirl_Update does the same before the completion screen opens. The dialog
 * field holds the progress dialog created by the latest request, and the callbacks cancel it.
 */
package com.evtevo.hiconicsdoctor.main.device.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.main.device.model.Bind;
import com.evtevo.hiconicsdoctor.main.device.model.Update;
import com.evtevo.hiconicsdoctor.main.family.activity.Activity_Modify_Members;
import com.evtevo.hiconicsdoctor.main.family.model.Family;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class Activity_The_Member extends BaseActivity {
    private TextView male_name;
    private TextView girl_name;
    /**
     * Device serial taken from the launching intent and sent as devicesn in the bind request.
     */
    private String SN;
    /**
     * Uuid of the member in the left blood pressure slot or the blood sugar slot; it stays empty
     * until the family list loads or a member is picked.
     */
    private String leftuserno = "";
    /**
     * Set only by picking in the right blood pressure slot, so when it stays empty the second
     * guardian update is skipped.
     */
    private String rightuserno = "";
    private TextView whole_top_text;
    /**
     * Parallel to uuid by index; when an add-member label is appended as the last name, the
     * matching uuid entry stays null.
     */
    private String[] name; //姓名数组
    private String[] uuid; //用户uuid数组
    /**
     * Replaced by each SaveData and doGetmTask call, so every callback cancels whichever dialog
     * was created last.
     */
    private ProgressDialog dialog;
    private SharedPreferences prefs;
    /**
     * Every successful family load appends to this list, and the guardian updates search it for
     * the chosen uuids.
     */
    private List<Family.ResultlistEntity> familylist;
    private EventManager.EventListener MasterAccountListener;
    private TextView tv_the_member_bs_name;
    private int buttonCount;
    private EditText edTheMemberActivityGuarderPhone;
    private LinearLayout ll_the_member_bs;
    private LinearLayout ll_the_member_bp;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.the_member_activity);
        SN = getIntent().getStringExtra("SN");
        // Only the value 1 selects the blood sugar layout; a missing extra defaults to 0 and so
        // shows the blood pressure slots.
        buttonCount = getIntent().getIntExtra("buttonCount", 0);//1代表血糖，否则为血压
        prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
        whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
        whole_top_text.setText(R.string.modify_tonometer_text);
        ll_the_member_bs = (LinearLayout) findViewById(R.id.ll_the_member_bs);
        ll_the_member_bp = (LinearLayout) findViewById(R.id.ll_the_member_bp);
        male_name = (TextView) findViewById(R.id.the_member_male_name);
        girl_name = (TextView) findViewById(R.id.the_member_girl_name);
        tv_the_member_bs_name = (TextView) findViewById(R.id.tv_the_member_bs_name);
        edTheMemberActivityGuarderPhone = (EditText) findViewById(R.id.ed_the_member_activity_guarderPhone);
        if (buttonCount == 1) {
            ll_the_member_bs.setVisibility(View.VISIBLE);
            ll_the_member_bp.setVisibility(View.GONE);
        } else {
            ll_the_member_bs.setVisibility(View.GONE);
            ll_the_member_bp.setVisibility(View.VISIBLE);
        }

        // Created before the first load because the load callback appends into it.
        familylist = new ArrayList<Family.ResultlistEntity>();
        doGetmTask();
        initEvent();
    }

    /**
     * 数据改变的通知
     */
    private void initEvent() {
        MasterAccountListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String eventName, Object... args) {
                // The event must carry a Boolean as its first argument; a missing argument or
                // another type makes this line throw.
                Boolean state = (Boolean) args[0];
                if (state) {
                    doGetmTask();
                }
            }
        };
        EventManager.registerEventListener("MasterAccount", MasterAccountListener);
    }


    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops later MasterAccount events from starting reloads for this finished
        // screen.
        EventManager.unregisterEventListener(MasterAccountListener);
        dialog.cancel();
    }

    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageEnd in onPause so the analytics start and end pair
        // up.
        MobclickAgent.onPageStart("绑定血压计");  //统计页面
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("绑定血压计");
        MobclickAgent.onPause(this);
    }

    /**
     * 后退按钮
     */
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * 按钮
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                finish();
                break;
            case R.id.devices_male:
                get_name(1);
                break;
            case R.id.devices_girl:
                get_name(2);
                break;
            case R.id.the_member_save:
                String mo = edTheMemberActivityGuarderPhone.getText().toString();
                // An empty phone passes, since the guardian number is optional; a non-empty one
                // must begin with 1, so "2345" shows an error toast while "1380000" goes on to
                // SaveData. Only the first character is checked.
                if ((mo.length() > 0) && !(mo.substring(0, 1).equals("1"))) {
                    toastShort(getString(R.string.user_accounts_error));
                } else {
                    SaveData();
                }
                break;
            case R.id.rl_the_member_bs:
                get_name(3);
                break;

            default:
                break;
        }
    }

    /**
     * 选择成员
     */
    public void get_name(final int type) {
        // The picker shows the name array, and the tapped index "which" is also used to read the
        // uuid array, which is why the two must stay aligned.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(name, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing the add-member entry opens the member editor in ADD mode and leaves
                // every slot as it was.
                if (name[which].contains("添加成员")) {
                    Intent intent = new Intent(Activity_The_Member.this, Activity_Modify_Members.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", Activity_Modify_Members.ADD);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    // Type 1 fills the left blood pressure slot, type 2 the right one, and any
                    // other type the blood sugar slot, which shares leftuserno with the left slot.
                    if (type == 1) {
                        male_name.setText(name[which]);
                        leftuserno = uuid[which];
                    } else if (type == 2) {
                        girl_name.setText(name[which]);
                        rightuserno = uuid[which];
                        girl_name.setTextColor(Color.parseColor("#333333"));
                    } else {
                        tv_the_member_bs_name.setText(name[which]);
                        leftuserno = uuid[which];
                    }
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 绑定设备
     */

    private void SaveData() {
        Http http = new Http(this);
        // Storing the new dialog in the field lets the bind callbacks and the guardian updates
        // that follow cancel this same dialog.
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("devicesn", SN);

        // Credentials come from the prefs file opened in onCreate; a key that was never stored is
        // sent as an empty string.
        params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
        params.put("token", prefs.getString("hiconicsdoctor_token", ""));
        params.put("leftuserno", leftuserno);
        // For a blood sugar device this is normally empty, because only the left slot can be
        // filled there.
        params.put("rightuserno", rightuserno);
        http.get(Constants.URL + "/rshms/rapi/v1/user/bind", params, new AjaxCallBack<Bind>() {

            public void onSuccess(Bind t) {
                if (t != null) {
                    // The bind result code is compared as the string "0", while the family list
                    // result code is compared as an int.
                    if (t.getRet().equals("0")) {
                        // The progress dialog is left showing here so that it covers the guardian
                        // update requests that follow.
                        String guarderPhone = edTheMemberActivityGuarderPhone.getText().toString();
                        if (!TextUtils.isEmpty(guarderPhone)) {
                            getMale_Update(guarderPhone);
                        } else {
                            // With no guardian phone, a successful bind goes straight to the
                            // completion screen.
                            Intent intent = new Intent(Activity_The_Member.this, Activity_Complete.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        dialog.cancel();
                        if (t.getMsg() != null && t.getMsg().length() > 0) {
                            Toast.makeText(Activity_The_Member.this, t.getMsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            ActivityUtil.ShowToast(Activity_The_Member.this, R.string.save_failed);
                        }
                    }
                } else {
                    dialog.cancel();
                    ActivityUtil.ShowToast(Activity_The_Member.this, R.string.check_network_failed);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // The dialog appears only once the request actually starts, and every outcome of
                // this bind either cancels it or hands it on to the guardian update.
                dialog.show();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.cancel();
            }
        }, Bind.class, true);
    }

    /**
     * 获取家庭成员列表
     */
    private void doGetmTask() {
        Http http = new Http(this);
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", prefs.getString("hiconicsdoctor_uuid", ""));
        params.put("token", prefs.getString("hiconicsdoctor_token", ""));
        // Asks the server for 80 by 80 member images, although this screen shows only the names.
        params.put("imageheight", "80");   //图像高度
        params.put("imagewidth", "80");
        http.get(Constants.URL + "/rshms/rapi/v1/family/list", params, new AjaxCallBack<Family>() {
            @Override
            public void onSuccess(Family t) {
                dialog.cancel();
                if (t != null) {
                    if (t.getRet() == 0) {
                        if (t.getResultlist() != null && t.getResultlist().size() > 0) {
                            // Appending instead of replacing means that each reload triggered by
                            // the MasterAccount event adds the returned members again.
                            familylist.addAll(t.getResultlist());
                            // One extra slot holds the add-member entry. For example, 3 members
                            // give s = 4, with names 0 to 2 from the list and name[3] as the add
                            // label; 9 members give s = 10, which still fits; 10 members give s =
                            // 11, so the else branch cuts it back to 10 member names and drops the
                            // add entry.
                            int s = t.getResultlist().size() + 1;
                            if (s <= 10) {
                                uuid = new String[s];
                                name = new String[s];
                                for (int i = 0; i < s; i++) {
                                    if (s <= 10) {
                                        if ((s - 1) == i) {
                                            name[i] = "添加成员";
                                        } else {
                                            uuid[i] = t.getResultlist().get(i).getUuid();
                                            name[i] = t.getResultlist().get(i).getName();
                                        }
                                    }
                                }
                            } else {
                                s--;
                                uuid = new String[s];
                                name = new String[s];
                                for (int i = 0; i < s; i++) {
                                    uuid[i] = t.getResultlist().get(i).getUuid();
                                    name[i] = t.getResultlist().get(i).getName();
                                }
                            }
                            // Preselects the first member in whichever slot is visible. The right
                            // blood pressure slot is not preselected, so rightuserno stays empty
                            // unless the user picks someone.
                            if (buttonCount == 1) {
                                tv_the_member_bs_name.setText(name[0]);
                            } else {
                                male_name.setText(name[0]);
                            }
                            leftuserno = t.getResultlist().get(0).getUuid();
                        }
                    } else {
                        // A non-zero result code shows the server's message as it stands.
                        Toast.makeText(Activity_The_Member.this, t.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ActivityUtil.ShowToast(Activity_The_Member.this, R.string.check_network_failed);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                dialog.show();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dialog.cancel();
            }
        }, Family.class, true);
    }

    /**
     * 更新家庭成员的监护人号码
     */
    private void getMale_Update(final String guarderPhone) {
        String Name;
        if (buttonCount == 1) {//血糖
            Name = tv_the_member_bs_name.getText().toString();
        } else {
            Name = male_name.getText().toString();
        }

        String uuid = "";
        // An empty family list means no uuid can match, so the update is skipped and the flow
        // finishes as if the update had succeeded.
        if (familylist.size() == 0) {
            dialog.cancel();
            Intent intent = new Intent(Activity_The_Member.this, Activity_Complete.class);
            startActivity(intent);
            finish();
            return;
        }
        // Members are matched by the uuid chosen for the left slot, and with no match the update
        // is sent with an empty uuid.
        for (int i = 0; i < familylist.size(); i++) {
            // Because the found uuid equals leftuserno, this loop only checks that the chosen
            // member is in familylist; if leftuserno is not in the list, the request goes out with
            // an empty uuid.
            if (leftuserno.equals(familylist.get(i).getUuid())) {
                uuid = familylist.get(i).getUuid();
            }
        }

        // No dialog is shown here; the one created by SaveData is still on screen from the bind
        // step.
        Http http = new Http(Activity_The_Member.this);
        AjaxParams p = new AjaxParams();
        p.put("source", "30");
        p.put("token", prefs.getString("hiconicsdoctor_token", ""));
        p.put("uuid", uuid);
        p.put("guarderPhone", guarderPhone);
        p.put("version", "2.0");
        // The update is sent as a POST, unlike the GET used for the bind and list requests, and
        // the "version" parameter is fixed at "2.0".
        http.post(Constants.URL + "/rshms/rapi/v1/family/update",
                p, new AjaxCallBack<Update>() {

                    @Override
                    public void onSuccess(Update t) {
                        if (t != null) {
                            if (t.getRet().equals("0")) {
                                // A blood sugar device binds one user, so its flow ends here, as
                                // it does with nobody in the right slot. Otherwise a blood pressure
                                // device goes on to update the right user with the same phone.
                                if (buttonCount == 1 || TextUtils.isEmpty(rightuserno)) {
                                    Intent intent = new Intent(Activity_The_Member.this, Activity_Complete.class);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    getGirl_Update(guarderPhone);
                                }
                            } else {
                                // A failed first update stops the chain, so the right user is not
                                // updated either.
                                dialog.cancel();
                                Toast.makeText(Activity_The_Member.this, t.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialog.cancel();
                            ActivityUtil.ShowToast(Activity_The_Member.this, R.string.check_network_failed);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        dialog.cancel();
                    }


                }, Update.class, true);

    }

    private void getGirl_Update(final String guarderPhone) {
        String Name = girl_name.getText().toString();

        String uuid = "";
        // getMale_Update has already returned on an empty list and the list never shrinks, so on
        // that path this check does not end the call.
        if (familylist.size() == 0) {
            return;
        }
        // This is the same uuid lookup as for the left user, applied to the member chosen for the
        // right slot.
        for (int i = 0; i < familylist.size(); i++) {
            // If rightuserno is not in familylist, the update is posted with an empty uuid.
            if (rightuserno.equals(familylist.get(i).getUuid())) {
                uuid = familylist.get(i).getUuid();
            }
        }

        Http http = new Http(Activity_The_Member.this);
        AjaxParams p = new AjaxParams();
        p.put("source", "30");
        p.put("token", prefs.getString("hiconicsdoctor_token", ""));
        p.put("uuid", uuid);
        p.put("guarderPhone", guarderPhone);
        p.put("version", "2.0");
        http.post(Constants.URL + "/rshms/rapi/v1/family/update",
                p, new AjaxCallBack<Update>() {

                    @Override
                    public void onSuccess(Update t) {
                        // This request is the last step in the chain, so the dialog is cancelled
                        // before the result is checked.
                        dialog.cancel();
                        if (t != null) {
                            if (t.getRet().equals("0")) {
                                // The completion screen opens only after both guardian updates
                                // have succeeded.
                                Intent intent = new Intent(Activity_The_Member.this, Activity_Complete.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Toast.makeText(Activity_The_Member.this, t.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            ActivityUtil.ShowToast(Activity_The_Member.this, R.string.check_network_failed);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        // A transport failure only cancels the dialog and keeps the user on this
                        // screen; the bind already done is not undone.
                        dialog.cancel();
                    }

                }, Update.class, true);

    }
}
