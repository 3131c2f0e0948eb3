/*
 * Shows the user's family members so one can be picked as the patient for a booking, with a footer
 * button that opens the add-member screen. Members come from the family list endpoint through
 * pull-to-refresh, and the device list is fetched once at start-up to hand on to the member
 * editor. Tapping a member who has a phone, an ID number and a real name caches that member in
 * FamilyHandler, broadcasts "FAMILY_MEMBER_SELETE_CHANGE" and closes the screen. Tapping a member
 * with missing fields opens the editor instead. The list reloads when a member is added or when
 * the login changes.
 */
package com.evtevo.hiconicsdoctor.user.prepare.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.handler.TopBarHandler;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.main.device.model.Devices;
import com.evtevo.hiconicsdoctor.main.family.activity.Activity_Modify_Members;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.model.MeasureFamily;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.prepare.adapter.AdapterPrepareMember;
import com.y.refresh.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Activity_Prepare_Member_Manage extends BaseActivity {

    /**
     * Holds the last non-empty family list reply and stays null until one arrives. The member
     * limit check and the tap handler both read from it.
     */
    private MeasureFamily measureFamily;

    private List<MeasureFamily.ResultlistEntity> datas;

    private AdapterPrepareMember mAdapter;

    /**
     * Filled by loadDevice and passed to the member editor as an extra.
     */
    private ArrayList<Devices.ResultlistEntity> deviceList;

    private EventManager.EventListener familyMemberUpdataChangeListener;

    private EventManager.EventListener loginChangeListener;

    private XListView mListView;

    /**
     * Set synchronously at the start of getMember, so a second refresh that arrives while a
     * request is pending is skipped.
     */
    private boolean isLoading = false;

    private View footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_member_manage);
        TopBarHandler.setTitle(mActivity, "选择就诊人");
        mListView = (XListView) findViewById(R.id.xlv_prepare);
        initListView();
        initEvent();
        loadDevice();
        // initListView has already called autoRefresh, because measureFamily is still null at that
        // point. If that first request is still pending, the isLoading check in onRefresh skips
        // this delayed one.
        autoRefresh();
    }

    private void autoRefresh() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.autoRefresh();
            }
        }, 100);
    }

    private void initEvent() {
        familyMemberUpdataChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String event, Object... args) {
                // Event arguments are ignored; any "FAMILY_MEMBER_UPDATA_CHANGE" event, such as
                // the one the add screen sends, reloads the whole list.
                mListView.autoRefresh();
            }
        };
        EventManager.registerEventListener("FAMILY_MEMBER_UPDATA_CHANGE", familyMemberUpdataChangeListener);

        loginChangeListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String event, Object... args) {
                mListView.autoRefresh();
            }
        };
        // A login change means a different uuid and token, so the list is fetched again for the
        // new account.
        EventManager.registerEventListener("LoginChange", loginChangeListener);
    }

    @Override
    protected void onDestroy() {
        EventManager.unregisterEventListener(familyMemberUpdataChangeListener);
        EventManager.unregisterEventListener(loginChangeListener);
        super.onDestroy();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSubmit:
                if (isLoading) {
                    toastShort("正在加载数据");
                    return;
                }
                // The limit counts only the last loaded list. Before the first non-empty reply,
                // measureFamily is null and adding is not limited. With 10 members loaded, the add
                // screen is blocked.
                if (measureFamily != null
                        && measureFamily.getResultlist().size() >= 10) {
                    toastShort("最多只能添加9个家庭成员");
                    return;
                }
                Intent intent = new Intent(mActivity, Activity_Prepare_Member_Add.class);
                startActivity(intent);
                break;
            case R.id.whole_top_back:
                finish();
                break;
        }
    }

    private void initListView() {
        deviceList = new ArrayList<Devices.ResultlistEntity>();

        datas = new ArrayList<>();
        mAdapter = new AdapterPrepareMember(mActivity, datas);
        // The footer is inflated without a parent and added before setAdapter; older ListView
        // versions require that order for addFooterView.
        footer = LayoutInflater.from(mActivity).inflate(R.layout.btn_add, null);
        mListView.addFooterView(footer);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                if (!isLoading)
                    getMember();
            }

            @Override
            public void onLoadMore() {
                if (!isLoading) {

                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the first row is the list's refresh header
                position = position - 1;
                // Position 0 is the refresh header, so only rows from 1 up map to members; the
                // add-button footer comes after them.
                if (position >= 0 && position < datas.size()) {
                    // datas is refilled from this same list on every successful load, so an index
                    // that is valid for datas points to the same member here.
                    MeasureFamily.ResultlistEntity currItem = measureFamily.getResultlist().get(position);
                    if (!TextUtils.isEmpty(currItem.getPhone()) && !TextUtils.isEmpty(currItem.getIdNumber()) && !TextUtils.isEmpty(currItem.getRealName())) {
                        // The chosen member is cached first, and the event then carries the name
                        // and id read back from FamilyHandler.
                        FamilyHandler.cacheCurrentUserInfo(mActivity, measureFamily.getResultlist(), position);
                        EventManager.sendEvent("FAMILY_MEMBER_SELETE_CHANGE", FamilyHandler.getMemberRealName(mActivity),
                                FamilyHandler.getMemberId(mActivity));
                        // Closing is delayed 100 ms, so the event is already out before the screen
                        // closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 100);
                    } else {
                        // incomplete member data: open the editor first
                        Intent intent = new Intent(mActivity, Activity_Modify_Members.class);
                        // The editor is opened in mode 2 with the devices loaded so far and this
                        // member converted to the editor's model at the same position.
                        intent.putExtra("type", 2);
                        intent.putExtra("deviceList", deviceList);
                        intent.putExtra("data", (Serializable) FamilyHandler.measureFamily2Family(measureFamily).getResultlist().get(position));
                        startActivity(intent);
                    }
                }
            }
        });
        // measureFamily is always null when this runs from onCreate, so the else branch starts a
        // refresh.
        if (measureFamily != null && UnEmptyList(measureFamily.getResultlist()))
            datas.addAll(measureFamily.getResultlist());
        else
            mListView.autoRefresh();
    }

    private void getMember() {

        // Set here instead of in onStart, so the onRefresh check sees it at once.
        isLoading = true;

        // The default profile image is decoded only to read its size, and the request asks for 1
        // pixel less in each direction. For example, a 120×120 bitmap sends 119 and 119. The
        // bitmap is recycled at once because only its size is needed.
        Bitmap dimap = BitmapFactory.decodeResource(getResources(), R.mipmap.default_profile);
        int imageheight = dimap.getHeight() - 1;
        int imagewidth = dimap.getWidth() - 1;
        dimap.recycle();

        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", ""));
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        params.put("imageheight", String.valueOf(imageheight));
        params.put("imagewidth", String.valueOf(imagewidth));

        http.post(Constants.URL + "/rshms/rapi/v1/family/list", params, new AjaxCallBack<MeasureFamily>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(MeasureFamily t) {
                isLoading = false;
                // measureFamily and the rows change only when the new list is non-empty, so a
                // null or empty response leaves the old rows and their data showing.
                if (t != null && UnEmptyList(t.getResultlist())) {
                    measureFamily = t;
                    datas.clear();
                    datas.addAll(measureFamily.getResultlist());
                    mAdapter.notifyDataSetChanged();
                }
                // The header collapses whether or not the reply changed the rows.
                mListView.stopRefresh();
            }

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                mListView.stopRefresh();
                isLoading = false;
            }
        }, MeasureFamily.class);
    }

    /**
     * Clears deviceList and fetches every device for the current account with a GET call that
     * passes an extra true flag. On a ret of "0", the rows are appended to deviceList. On any
     * other ret, the server message is shown, or a default text if there is none. A null reply
     * shows a network message.
     */
    private void loadDevice() {
        deviceList.clear();
        Http http = new Http(this);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("uuid", (String) SPUtils.get(mActivity, "hiconicsdoctor_uuid", ""));
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        params.put("imageheight", "85");
        params.put("imagewidth", "85");
        params.put("usage", "ALL");
        http.get(Constants.URL + "/mc/rapi/v1/device/list", params, new AjaxCallBack<Devices>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Devices response) {
                if (response != null) {
                    // In this model ret is a String compared to "0", unlike the int ret of
                    // BaseBean on the add screen. A null ret would throw here.
                    if (response.getRet().equals("0")) {
                        if (response.getResultlist() != null && response.getResultlist().size() > 0) {
                            deviceList.addAll(response.getResultlist());
                        }
                    } else {
                        if (response.getMsg() != null && response.getMsg().length() > 0)
                            Toast.makeText(mActivity, response.getMsg(), Toast.LENGTH_SHORT).show();
                        else
                            ActivityUtil.ShowToast(mActivity, R.string.get_devices_failed);
                    }
                } else {
                    ActivityUtil.ShowToast(mActivity, R.string.check_network_failed);
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                // A transport failure leaves deviceList empty, and no toast is shown here.
                super.onFailure(t, errorNo, strMsg);
            }
        }, Devices.class, true);
    }
}
