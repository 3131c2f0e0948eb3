/*
 * Shows the current family member's reminders in a pull-to-refresh list, with a title-bar menu to
 * switch member and a button to add a reminder. Loading runs in two stages: initMemberInfo fetches
 * the family list, settles which member is current and passes it to
 * FamilyHandler.cacheCurrentUserInfo, then initRefresh starts a list refresh whose request in
 * initRemind reads the stored CurrentUserId. The paging state in curPage, isLoadding and
 * refreshPending is shared by the list listener, the request callbacks and onLoadStop, which ends
 * every request. A "reminder" event carrying true empties the list and reruns both stages.
 */
package com.evtevo.hiconicsdoctor.user.reminder.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.ScreenUtils;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.common.widget.MyDefinedMenu;
import com.evtevo.hiconicsdoctor.main.family.handle.FamilyHandler;
import com.evtevo.hiconicsdoctor.main.report.model.MeasureFamily;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.reminder.adapter.Adapter_MyReminder;
import com.evtevo.hiconicsdoctor.user.reminder.model.Remind;
import com.evtevo.hiconicsdoctor.user.reminder.model.RemindDetails;
import com.y.refresh.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的提醒
 */
public class Activity_MyReminder extends BaseActivity {
    private TextView tv_title;
    private RelativeLayout whole_top;
    private TextView whole_top_right_text;
    private RelativeLayout whole_top_right;
    private XListView lvActivityMyreminderListView;
    private LinearLayout llActivityMyreminderNoReminder;
    private List<RemindDetails> resultList;
    private Adapter_MyReminder adapter_MyReminder;
    private String currentMemberName;
    /**
     * Family members from the last successful member request; onSuccess replaces it together with
     * clearing popupWindow, so menu index i always names familylist.get(i).
     */
    private List<MeasureFamily.ResultlistEntity> familylist;
    /**
     * Built from familylist on the first title tap after each member load, then reused until the
     * next load sets it back to null.
     */
    private MyDefinedMenu popupWindow;
    private EventManager.EventListener ReminderListener;


    /**
     * Page size sent to the server; the full-page check in initRemind uses the literal 10 rather
     * than this field.
     */
    private int pageSize = 10;
    /**
     * The first page is 1. Refresh resets it to 1 and load-more adds one before each request; a
     * failed load-more takes it back.
     */
    private int curPage = 1;
    /**
     * Set in the request's onStart and cleared in onLoadStop on both success and failure. While
     * set, load-more is ignored and pull-to-refresh waits until it clears, so two list requests
     * never overlap.
     */
    protected boolean isLoadding = false;
    /**
     * Records a refresh asked for while a list request was running; onLoadStop clears it and
     * starts the refresh then, so a pull during loading is delayed, not dropped.
     */
    private boolean refreshPending = false;
    /**
     * Member uuid passed in by the caller; null or empty means the member is taken from the cached
     * current user instead.
     */
    private String memberId="";

    private void assignViews() {
        tv_title = (TextView) findViewById(R.id.whole_top_center_text);
        whole_top = (RelativeLayout) findViewById(R.id.ll_root_whole_top);
        whole_top_right_text = (TextView) findViewById(R.id.whole_top_right_text);
        whole_top_right = (RelativeLayout) findViewById(R.id.whole_top_right);
        lvActivityMyreminderListView = (XListView) findViewById(R.id.lv_activity_myreminder_listView);
        llActivityMyreminderNoReminder = (LinearLayout) findViewById(R.id.ll_activity_myreminder_no_reminder);
        tv_title.setBackgroundResource(R.mipmap.user_seleter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myreminder);
        memberId=getIntent().getStringExtra("memberId");
        assignViews();
        whole_top_right.setVisibility(View.VISIBLE);
        whole_top_right_text.setText("添加");
        // Starts the member request; the reminder list is fetched automatically only after that
        // request succeeds and calls initRefresh.
        initMemberInfo();
        initPullToRefresh();

        initEvent();
    }

    private void initEvent() {
        ReminderListener = new EventManager.EventListener() {
            @Override
            public void onEvent(String name, Object... args) {
                // args[0] must be a Boolean; only true reloads, and the visible list is emptied
                // first so the previous member's reminders are not shown while the new member
                // loads.
                Boolean isVisible = (Boolean) args[0];
                if (isVisible) {
                    if (resultList != null) {
                        resultList.clear();
                        adapter_MyReminder.notifyDataSetChanged();
                    }
                    initMemberInfo();
                }

            }
        };
        EventManager.registerEventListener("reminder", ReminderListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous listener holds this activity, so it must be removed here or events would
        // still reach a destroyed activity.
        EventManager.unregisterEventListener(ReminderListener);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back://返回
                finish();
                break;
            case R.id.whole_top_right://添加
                Intent intent = new Intent(this, Activity_AddReminder.class);
                startActivity(intent);
                break;
        }
    }

    //获取家庭成员
    private void initMemberInfo() {
        // Only the default avatar's size is needed: each side is sent one pixel smaller, so a
        // 120×120 image sends 119 and 119, and the bitmap is recycled at once.
        Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.default_profile);
        int imageheight = temp.getHeight() - 1;
        int imagewidth = temp.getWidth() - 1;
        temp.recycle();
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
                // With no memberId, the cached member name is shown as soon as the request starts,
                // before the family list arrives.
                if (TextUtils.isEmpty(memberId) && !TextUtils.isEmpty(FamilyHandler.getMemberName(mActivity))) {
                    currentMemberName = FamilyHandler.getMemberName(mActivity);
                    tv_title.setText(currentMemberName);
                }
            }

            @Override
            public void onSuccess(final MeasureFamily measureFamily) {
                // If the response is null the whole branch below is skipped, so no title listener
                // is set and no automatic list refresh happens.
                familylist = new ArrayList<>();

                if (measureFamily != null) {
                    familylist = measureFamily.getResultlist();
                    // Dropping the menu forces a rebuild from the new familylist, keeping menu
                    // indexes aligned with list indexes.
                    popupWindow = null;
                    if (!TextUtils.isEmpty(memberId)) {
                        // The caller's member is matched by uuid; the loop does not stop at a
                        // match, so with duplicate uuids the last one wins, and with no match the
                        // title and cached member stay as they were.
                        if (UnEmptyList(familylist)) {
                            for(int i = 0; i < familylist.size(); i++) {
                                if (memberId.equals(familylist.get(i).getUuid())) {
                                    tv_title.setText(familylist.get(i).getName());
                                    FamilyHandler.cacheCurrentUserInfo(mActivity, familylist, i);
                                }
                            }
                        } else {
                            // An empty family list falls back to the cached name without caching
                            // anything new.
                            currentMemberName = (String) SPUtils.get(mActivity, "CurrentUserName", "");
                            tv_title.setText(currentMemberName);
                        }
                    } else {
                        currentMemberName = (String) SPUtils.get(mActivity, "CurrentUserName", "");
                        //如果缓存中用户名为空
                        if (TextUtils.isEmpty(currentMemberName)) {
                            if (UnEmptyList(familylist)) {
                                //获取第一个默认成员名称
                                tv_title.setText(familylist.get(0).getName());
                                //取出list结合中默认成员信息存入sharepreference
                                FamilyHandler.cacheCurrentUserInfo(mActivity, familylist, 0);
                            }
                        } else {
                            //缓存中的用户的UUID
                            String Name = "";
                            String Uuid;
                            // The cached name is kept only if the cached CurrentUserId still
                            // appears in the list; otherwise the first member is shown and cached
                            // in its place.
                            if (UnEmptyList(familylist)) {
                                Uuid = (String) SPUtils.get(mActivity, "CurrentUserId", "");
                                for (int k = 0; k < familylist.size(); k++) {
                                    if (Uuid.equals(familylist.get(k).getUuid())) {
                                        Name = familylist.get(k).getName();
                                    }
                                }
                            }
                            if (!TextUtils.isEmpty(Name)) {
                                tv_title.setText(currentMemberName);
                            } else if (UnEmptyList(familylist)) {
                                tv_title.setText(familylist.get(0).getName());
                                //取出list结合中默认成员信息存入sharepreference
                                FamilyHandler.cacheCurrentUserInfo(mActivity, familylist, 0);
                            }
                        }
                    }
                    // Other screens are notified on every successful load, whether or not the
                    // member actually changed.
                    EventManager.sendEvent("analysis_report_member_change");
                    //点击居中按钮弹出家庭列表
                    tv_title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (familylist != null && familylist.size() > 0) {
                                // The menu is built from the list at the first click after each
                                // load and then reused.
                                if (popupWindow == null) {
                                    String[] members = new String[familylist.size()];
                                    for (int i = 0; i < members.length; i++) {
                                        members[i] = familylist.get(i).getName();
                                    }
                                    initPopupWindow(members);
                                }
                                // The x offset centres the menu under the title bar: a 1080-pixel
                                // screen and a 600-pixel menu give (1080 - 600) / 2 = 240.
                                popupWindow.showAsDropDown(whole_top,
                                        (ScreenUtils.getScreenWidth(mActivity)
                                                - popupWindow.getWidth()) / 2, 0);
                            }
                        }
                    });
                    // Runs last so the list request reads the member cached above.
                    initRefresh();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure the title keeps whatever onStart set and no list refresh is started.
                toastLong(mActivity.getString(R.string.check_network_failed));
            }
        }, MeasureFamily.class);
    }

    /**
     * 切换家庭成员初始化
     */
    private void initPopupWindow(String[] members) {
        popupWindow = new MyDefinedMenu(Activity_MyReminder.this);
        popupWindow.setArraysList(members);
        popupWindow.setOnItemClickListener(new MyDefinedMenu.OnItemClickListener() {
            @Override
            public void onItemClick(MyDefinedMenu view, int which) {
                // which is the menu index, valid here because the menu was built from familylist
                // in the same order; caching before initRefresh makes the reload use the chosen
                // member.
                FamilyHandler.cacheCurrentUserInfo(mActivity, familylist, which);
                tv_title.setText((String) SPUtils.get(mActivity, "CurrentUserName", ""));
                initRefresh();
            }
        });
    }

    /**
     * 自动刷新
     */
    private void initRefresh() {
        if (lvActivityMyreminderListView != null) {
            // The refresh is posted 20 ms later through a Handler on the calling thread rather
            // than run at once; onLoadStop also uses this to replay a pending refresh.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lvActivityMyreminderListView.autoRefresh();
                }
            }, 20);
        }
    }

    //获取提醒列表
    private void initPullToRefresh() {
        resultList = new ArrayList<RemindDetails>();

        // The adapter keeps this same list object, which is only cleared and appended to, so
        // notifyDataSetChanged is enough to update the view.
        adapter_MyReminder = new Adapter_MyReminder(this, resultList);
        lvActivityMyreminderListView.setAdapter(adapter_MyReminder);
        lvActivityMyreminderListView.setPullRefreshEnable(true);
        // Load-more starts off and is turned on by initRemind only after a full page arrives.
        lvActivityMyreminderListView.setPullLoadEnable(false);
        lvActivityMyreminderListView.setAutoLoadEnable(true);

        lvActivityMyreminderListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh restarts from page 1 and replaces the list; during a running request it
                // is only recorded in refreshPending, so two requests never overlap.
                if (!isLoadding) {
                    curPage = 1;
                    initRemind(true);
                } else {
                    refreshPending = true;
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more advances the page before asking; during a running request it is
                // dropped, not queued.
                if (!isLoadding) {
                    curPage++;
                    initRemind(false);
                }
            }
        });
        lvActivityMyreminderListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // List positions run one ahead of resultList indexes, so position 0 is
                        // ignored and position 1 opens resultList.get(0).
                        position = position - 1;
                        if (position >= 0) {
                            // A position past the end of resultList throws
                            // IndexOutOfBoundsException, which is caught and ignored.
                            try {
                                Intent intent;
                                // Type "MEAS" opens the measurement reminder; every other type
                                // opens the medication reminder.
                                if (resultList.get(position).getType().equals("MEAS")) {
                                    //检测提醒
                                    intent = new Intent(Activity_MyReminder.this, Activity_Measurement_Reminder.class);
                                } else {
                                    //用药提醒
                                    intent = new Intent(Activity_MyReminder.this, Activity_Medication_Reminder.class);
                                }
                                intent.putExtra("page", 1);
                                // The whole entry is passed as a Serializable extra, along with
                                // page set to 1.
                                intent.putExtra("resultList", (Serializable) resultList.get(position));
                                startActivity(intent);
                            } catch (IndexOutOfBoundsException e) {
                            }
                        }
                    }
                });

    }


    /**
     * 获取列表数据
     *
     * @param isClear boolean 是否刷新列表 刷新 清空列表
     */
    private void initRemind(final boolean isClear) {
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        // The member comes from the cached CurrentUserId, not memberId, so it follows whichever
        // member initMemberInfo or the menu cached last.
        params.put("uuid", (String) SPUtils.get(mActivity, "CurrentUserId", ""));
        params.put("token", (String) SPUtils.get(mActivity, "hiconicsdoctor_token", ""));
        params.put("page", String.valueOf(curPage));
        params.put("pageSize", String.valueOf(pageSize));
        http.post(Constants.URL + "/rshms/rapi/v1/remind/list", params, new AjaxCallBack<Remind>() {
            @Override
            public void onStart() {
                super.onStart();
                isLoadding = true;
            }

            @Override
            public void onSuccess(Remind remind) {
                super.onSuccess(remind);
                if (remind != null) {
                    // A refresh replaces the list and load-more appends; a null body leaves the
                    // list unchanged.
                    if (isClear) {
                        resultList.clear();
                    }
                    resultList.addAll(remind.getResultList());
                }
                onLoadStop();
                if (curPage == 1) {
                    lvActivityMyreminderListView.setPullLoadEnable(true);
                }
                // Fewer than 10 items marks the last page: 10 returned keeps load-more on, 7 turns
                // it off, and a null body also turns it off.
                if (remind == null || remind.getResultList().size() < 10) {
                    lvActivityMyreminderListView.setPullLoadEnable(false);
                } else {
                    lvActivityMyreminderListView.setPullLoadEnable(true);
                }
                adapter_MyReminder.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // Only a failed load-more undoes its curPage++, so the next load-more asks for the
                // same page again; a failed refresh keeps the old list.
                if (!isClear) {
                    curPage--;
                }
                toastLong(mActivity.getString(R.string.check_network_failed));
                onLoadStop();
            }
        }, Remind.class);
    }

    /**
     * 停止加载
     */
    private void onLoadStop() {
        // The empty view is attached only when a request ends with no reminders in the list.
        if (resultList.size() == 0) {
            lvActivityMyreminderListView.setEmptyView(llActivityMyreminderNoReminder);
        }

        // Both indicators are stopped whichever kind of request ended.
        lvActivityMyreminderListView.stopRefresh();
        lvActivityMyreminderListView.stopLoadMore();
        // The flag is cleared before the pending refresh is replayed, so that refresh runs instead
        // of being recorded as pending again.
        isLoadding = false;
        if (refreshPending) {
            refreshPending = false;
            initRefresh();
        }
    }

}
