/*
 * Shows one pull-to-refresh list with expert teams first and individual doctors after them,
 * filtered by a free-text name key, a chosen city and a chosen service type. Each refresh or
 * load-more sends two independent POST requests, one for teams and one for doctors. Their loading
 * flags block new requests while either is pending, and the shared onLoadStop only redraws and
 * stops the list spinner once both have finished. The area and service popups are filled by
 * separate GET calls when the view is created, each with a "全部" entry with an empty code placed
 * first. Picking a filter, submitting a search or becoming visible all go through up2refresh,
 * which starts the list's own refresh.
 */
package com.evtevo.hiconicsdoctor.doctor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseFragment;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.KeyBoardUtils;
import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.doctor.activity.Activity_Expertteam;
import com.evtevo.hiconicsdoctor.doctor.activity.Activity_Service_Description;
import com.evtevo.hiconicsdoctor.doctor.adapter.Adapter_Private_Doctors;
import com.evtevo.hiconicsdoctor.doctor.model.Basecode;
import com.evtevo.hiconicsdoctor.doctor.model.City;
import com.evtevo.hiconicsdoctor.doctor.model.Doctor;
import com.evtevo.hiconicsdoctor.doctor.model.DoctorSearch;
import com.evtevo.hiconicsdoctor.doctor.model.Expertteam;
import com.evtevo.hiconicsdoctor.main.doctor.pop.Pop_area;
import com.evtevo.hiconicsdoctor.main.doctor.pop.Pop_service;
import com.umeng.analytics.MobclickAgent;
import com.y.refresh.widget.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 个人医生列表页面
 */
public class Fragment_Find_Doctors extends BaseFragment implements View.OnClickListener {


    /**
     * Arrow icons and labels of the two filter tabs; a label turns green with an up arrow while
     * its popup is open, and the dismiss listeners turn it back.
     */
    private ImageView iv_area_pop_soucre, iv_service_pop_soucre;
    private TextView tv_area_pop_soucre, tv_service_pop_soucre;
    private LinearLayout ll_pop_root, rl_search;
    /**
     * Sent as the page size to both list endpoints; search() decides whether another doctor page
     * exists by comparing the returned count with a literal 10, which matches this value.
     */
    private int pageSize = 10; // 一页显示数量
    /**
     * Next 1-based page to request for each list; onRefresh resets both to 1, and each successful
     * non-null response adds 1, so after a first refresh both are 2.
     */
    private int currentPersonalPage = 1, currentTeamPage = 1; // 当前页面
    /**
     * Each flag is set in its request's onStart and cleared on success or failure; while either is
     * true, onRefresh and onLoadMore do nothing and onLoadStop does not stop the spinner.
     */
    private boolean isTeamLoading = false, isPersonalLoading = false;
    private EditText et_search;
    private RelativeLayout rl_title;
    private Adapter_Private_Doctors mAdapter;
    private XListView mListView;
    /**
     * The adapter gets these same list instances, so clearing or filling them here and then
     * notifying the adapter is what changes the rows shown.
     */
    private List<Expertteam.ResultListEntity> teamList; // 专家团队列表
    private List<Doctor> personalList; // 个人医生列表
    private Pop_area pop_area;
    private Pop_service pop_service;
    /**
     * Filter choices for the popups; once loaded, index 0 is the "全部" entry with an empty code,
     * and until the GET succeeds they stay empty.
     */
    private ArrayList<City.ResultListEntity> nativeCityList = new ArrayList<>();
    private List<Basecode.ResultListEntity> nativeServiceList = new ArrayList<>();
    /**
     * A null selection or one with an empty code adds no city or svcType parameter to the doctor
     * search.
     */
    private City.ResultListEntity currentCity = null;
    private Basecode.ResultListEntity currentService = null;
    /**
     * A null key omits the name parameter from both requests; any non-null value, even an empty
     * one, is sent as name.
     */
    private String currentSearchKey = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The search editor, list and popups are wired here before the view is returned, so
        // up2refresh calls after this point find a list to refresh.
        View view = inflater.inflate(R.layout.private_doctors_activity, container, false);
        ((TextView) view.findViewById(R.id.whole_top_center_text)).setText(R.string.personal_doctor_text);
        rl_title = (RelativeLayout) view.findViewById(R.id.whole_top_center);
        rl_search = (LinearLayout) view.findViewById(R.id.rl_search_et_root);
        mListView = (XListView) view.findViewById(R.id.private_doctors_listView);
        et_search = (EditText) view.findViewById(R.id.et_search);
        initOnClick(view);


        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A keyboard search keeps currentCity and currentService, so the keyword combines
                // with any chosen filters, unlike the search button in onClick, which clears them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtils.closeKeybord(et_search, mActivity);
                    currentSearchKey = et_search.getText().toString();
                    if (TextUtils.isEmpty(currentSearchKey)) {
                        currentSearchKey = "";
                    }
                    up2refresh();
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });

        initDocListView();
        initPop(view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Forcing the hint to true makes the fragment start a refresh as soon as its view exists,
        // even when no pager ever calls setUserVisibleHint.
        setUserVisibleHint(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the fragment becomes visible, a fresh refresh is started; up2refresh ignores
        // calls made before the list view exists.
        if (isVisibleToUser) {
            up2refresh();
        }
    }

    private void up2refresh() {
        if (mListView != null) {
            // The list's refresh is posted 20 ms later on a Handler bound to the calling thread,
            // which here is the UI thread, instead of being run at once.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.autoRefresh();
                }
            }, 20);
        }
    }


    /**
     * Creates the two backing lists once and hands them to the adapter; later code only clears and
     * refills them, never replaces them.
     */
    private void initDocListView() {
        teamList = new ArrayList<Expertteam.ResultListEntity>();
        personalList = new ArrayList<Doctor>();
        mAdapter = new Adapter_Private_Doctors(mActivity, teamList, personalList);

        mListView.setAdapter(mAdapter);
        // Xlistview相关设置
        mListView.setPullRefreshEnable(true);
        // Load-more starts off; search() turns it on only after a doctor page comes back with at
        // least 10 entries.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {// 刷新
                // A refresh resets both page counters to 1 and passes isClear=true so each list is
                // replaced rather than appended when its response arrives.
                if (!isTeamLoading && !isPersonalLoading) {
                    currentPersonalPage = 1;
                    currentTeamPage = 1;
                    getExpertTeam(true);
                    search(true);
                }
            }

            @Override
            public void onLoadMore() {// 加载更多
                // Load-more keeps the current page counters and appends, because isClear is false.
                if (!isTeamLoading && !isPersonalLoading) {
                    getExpertTeam(false);
                    search(false);
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 减去列表头部
                --position;
                // Position counts the list's header row, so after the decrement the header is -1
                // and is ignored; with 3 teams, clicked position 5 becomes 4, which is past index
                // 2 and maps to doctor index 4 - 3 = 1.
                if (position >= 0) {

                    Intent intent = null;
                    if (position > teamList.size() - 1) {
                        position = position - teamList.size();
                        intent = new Intent(mActivity, Activity_Service_Description.class);
                        intent.putExtra("Doctor", (Serializable) personalList.get(position));
                        // The first tariff package whose service type is TAR_PKG_CLINICBOOK is
                        // passed on as an extra, and the scan stops there; with no match the extra
                        // is absent.
                        for (Doctor.TariffPkgListEntity entity : personalList.get(position).getTariffPkgList()) {
                            if ("TAR_PKG_CLINICBOOK".equals(entity.getSvcType())) {
                                intent.putExtra("TAR_PKG_CLINICBOOK", entity.getSvcType());
                                break;
                            }
                        }


                    } else {

                        // Rows up to teamList.size() - 1 are teams and open the team screen with
                        // the chosen entry.
                        intent = new Intent(mActivity, Activity_Expertteam.class);
                        intent.putExtra("Expertteam", (Serializable) teamList.get(position));
                    }
                    startActivity(intent);
                }


            }
        });
    }

    /**
     * The popups start with empty lists and are filled later by refresh() when the asynchronous
     * GETs in getAreaList and getServiceList succeed.
     */
    private void initPop(View view) {
        pop_service = new Pop_service(mActivity, new ArrayList<Basecode.ResultListEntity>());
        pop_area = new Pop_area(mActivity, new ArrayList<City.ResultListEntity>());

        getAreaList();
        getServiceList();

        ll_pop_root = (LinearLayout) view.findViewById(R.id.ll_pop_root);
        tv_area_pop_soucre = (TextView) view.findViewById(R.id.tv_area_pop_soucre);
        iv_area_pop_soucre = (ImageView) view.findViewById(R.id.iv_area_pop_soucre);
        iv_service_pop_soucre = (ImageView) view.findViewById(R.id.iv_service_pop_soucre);
        tv_service_pop_soucre = (TextView) view.findViewById(R.id.tv_service_pop_soucre);

        pop_area.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_area_pop_soucre.setImageResource(R.mipmap.arrow_down);
                tv_area_pop_soucre.setTextColor(Color.parseColor("#333333"));
            }
        });
        pop_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes nativeCityList, so nothing happens until that list is loaded;
                // choosing index 0, "全部", sets a city with an empty code, which search() sends as
                // no city filter.
                if (isUnEmptyList(nativeCityList)) {
                    pop_area.dismiss();
                    pop_service.dismiss();
                    currentPersonalPage = 1;
                    tv_area_pop_soucre.setText(nativeCityList.get(position).getCityName());
                    currentCity = nativeCityList.get(position);
                    currentSearchKey = null;
                    // Both lists are cleared and the adapter notified at once, so old rows vanish
                    // before the new refresh results arrive; the search key goes back to null, so
                    // no name is sent.
                    teamList.clear();
                    personalList.clear();
                    mAdapter.notifyDataSetChanged();
                    up2refresh();
                }
            }
        });

        pop_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same flow as the area popup: the chosen service's baseCode becomes the svcType
                // filter unless it is the empty code of the "全部" entry.
                if (isUnEmptyList(nativeServiceList)) {
                    pop_area.dismiss();
                    pop_service.dismiss();
                    currentPersonalPage = 1;
                    currentService = nativeServiceList.get(position);
                    tv_service_pop_soucre.setText(currentService.getFullName());
                    currentSearchKey = null;
                    teamList.clear();
                    personalList.clear();
                    mAdapter.notifyDataSetChanged();
                    up2refresh();
                }
            }
        });

        pop_service.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_service_pop_soucre.setImageResource(R.mipmap.arrow_down);
                tv_service_pop_soucre.setTextColor(Color.parseColor("#333333"));
            }
        });
    }

    /**
     * On ret 0 with a non-empty result, the choices are rebuilt as "全部" with an empty baseCode
     * followed by the server's entries; a failure, a non-zero ret or an empty result leaves the
     * previous choices as they were.
     */
    private void getServiceList() {
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("typeCode", "TAR_PKG_TYPE");
        http.get(Constants.URL + "/rshms/rapi/v1/basecode/list", params, new AjaxCallBack<Basecode>() {
            @Override
            public void onSuccess(Basecode basecode) {
                if (basecode != null)
                    if (basecode.getRet() == 0) {
                        if (isUnEmptyList(basecode.getResultList())) {
                            nativeServiceList.clear();
                            Basecode.ResultListEntity service = new Basecode.ResultListEntity();
                            service.setBaseCode("");
                            service.setFullName("全部");
                            nativeServiceList.add(service);
                            nativeServiceList.addAll(basecode.getResultList());
                            pop_service.refresh(nativeServiceList);
                        }
                    }
            }

            /**
             * 请求开始时回调
             **/
            @Override
            public void onStart() {
                super.onStart();
            }

            /**
             * 请求失败时回调
             **/
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        }, Basecode.class);

    }


    @Override
    public void onResume() {
        // Page tracking for the analytics agent: the start here and the end in onPause use the
        // same page name "找医生" and must stay paired.
        super.onResume();
        //友盟提供
        MobclickAgent.onPageStart("找医生");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("找医生");
    }

    /**
     * Routes the search button, cancel text and both filter tabs to onClick.
     */
    public void initOnClick(View view) {
        view.findViewById(R.id.whole_top_search).setOnClickListener(this);
        view.findViewById(R.id.tv_edit_cannle).setOnClickListener(this);
        view.findViewById(R.id.ll_area_pop_soucre).setOnClickListener(this);
        view.findViewById(R.id.ll_service_pop_soucre).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_search:
                // The first press only swaps the title bar for the search bar and resets the tab
                // labels, and it points the filters at the "全部" entries when the choices are
                // loaded; it does not refresh.
                if (rl_title.getVisibility() == View.VISIBLE) {
                    rl_title.setVisibility(View.GONE);
                    rl_search.setVisibility(View.VISIBLE);
                    tv_area_pop_soucre.setText("地区");
                    tv_service_pop_soucre.setText("服务");
                    if (isUnEmptyList(nativeCityList)) {
                        currentCity = nativeCityList.get(0);
                    }
                    if (isUnEmptyList(nativeServiceList)) {
                        currentService = nativeServiceList.get(0);
                    }
                    tv_area_pop_soucre.setTextColor(Color.parseColor("#333333"));
                    tv_service_pop_soucre.setTextColor(Color.parseColor("#333333"));
                } else {
                    // 执行搜索
                    KeyBoardUtils.closeKeybord(et_search, mActivity);

                    // A press while the search bar is shown runs a keyword search with both
                    // filters set to null, so only the name narrows the results.
                    currentSearchKey = et_search.getText().toString();
                    if (TextUtils.isEmpty(currentSearchKey)) {
                        currentSearchKey = "";
                    }
                    currentService = null;
                    currentCity = null;

                    up2refresh();
                }
                break;
            case R.id.tv_edit_cannle:
                // Cancel hides the search bar and drops the key but does not refresh, so the list
                // keeps its last results until the next refresh.
                if (rl_search.getVisibility() == View.VISIBLE) {
                    rl_title.setVisibility(View.VISIBLE);
                    rl_search.setVisibility(View.GONE);
                    KeyBoardUtils.closeKeybord(et_search, mActivity);
                    et_search.setText("");
                    currentSearchKey = null;
                }
                break;
            case R.id.ll_area_pop_soucre:
                // Opening the area popup hides the search bar and clears the key, so the refresh
                // started by a later selection sends no name.
                KeyBoardUtils.closeKeybord(et_search, mActivity);
                if (rl_search.getVisibility() == View.VISIBLE) {
                    rl_title.setVisibility(View.VISIBLE);
                    rl_search.setVisibility(View.GONE);
                }
                iv_area_pop_soucre.setImageResource(R.mipmap.arrow_up);
                tv_area_pop_soucre.setTextColor(Color.parseColor("#4cc332"));
                pop_area.showAsDropDown(ll_pop_root);
                et_search.setText("");
                currentSearchKey = null;
                break;
            case R.id.ll_service_pop_soucre:
                // Same as the area tab, but for the service popup.
                KeyBoardUtils.closeKeybord(et_search, mActivity);
                if (rl_search.getVisibility() == View.VISIBLE) {
                    rl_title.setVisibility(View.VISIBLE);
                    rl_search.setVisibility(View.GONE);
                }
                iv_service_pop_soucre.setImageResource(R.mipmap.arrow_up);
                tv_service_pop_soucre.setTextColor(Color.parseColor("#4cc332"));
                pop_service.showAsDropDown(ll_pop_root);
                et_search.setText("");
                currentSearchKey = null;
                break;
            default:
                break;
        }

    }


    /*** 请求网络获取团队数据 **/
    public void getExpertTeam(final boolean isClear) {
        // The default profile image is decoded only to read its size; each side minus 1 is sent as
        // the wanted image size, so a 120x120 image sends 119 for both, and the bitmap is recycled
        // at once.
        Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.default_profile);
        final int imageHeight = temp.getHeight() - 1;
        final int imageWidth = temp.getWidth() - 1;
        temp.recycle();
        final String timestamp = String.valueOf(getCurrentDate());
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("timestamp", timestamp);
        // validate is the MD5 of the source value "30", the seconds timestamp and a fixed key
        // string, in that order, so source and timestamp here must match the values put in the
        // params.
        params.put("validate", MD5.crypt("30" + timestamp + "YOUR_VALIDATE_KEY"));
        params.put("imageWidth", String.valueOf(imageWidth));
        params.put("imageHeight", String.valueOf(imageHeight));
        params.put("page", String.valueOf(currentTeamPage));// 当前页
        params.put("pageSize", String.valueOf(pageSize));// 每页多少数据
        params.put("isShow", "Y");
        // The team request takes only the name key; city and service filters do not apply to
        // teams.
        if (currentSearchKey != null) {
            params.put("name", currentSearchKey);
        }

        http.post(Constants.URL + "/rshms/rapi/v1/expertteam/list", params, new AjaxCallBack<Expertteam>() {

            /** 请求开始时回调  **/
            @Override
            public void onStart() {
                super.onStart();
                isTeamLoading = true;
            }

            /** 请求成功时回调 **/
            @Override
            public void onSuccess(Expertteam expertteam) {
                super.onSuccess(expertteam);
                if (expertteam != null) {
                    // On refresh the old teams are replaced, otherwise the new page is appended;
                    // the page counter moves on only when a non-null response arrives.
                    if (isClear) {
                        teamList.clear();
                    }
                    teamList.addAll(expertteam.getResultList());
                    currentTeamPage = currentTeamPage + 1;
                }
                // The flag is cleared before onLoadStop so that, if the doctor request already
                // finished, this call is the one that stops the spinner.
                isTeamLoading = false;

                onLoadStop();// 停止刷新
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // On failure the page counter stays put, so the next load-more asks for the same
                // team page again.
                isTeamLoading = false;
                onLoadStop();// 停止刷新
            }
        }, Expertteam.class);
    }


    /**
     * 搜索
     *
     * @param isClear
     */
    public void search(final boolean isClear) {
        // Builds the doctor query with the same image sizing as getExpertTeam but without the
        // timestamp and validate pair.
        Bitmap temp = BitmapFactory.decodeResource(getResources(), R.mipmap.default_profile);
        final int imageHeight = temp.getHeight() - 1;
        final int imageWidth = temp.getWidth() - 1;
        temp.recycle();
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("pageSize", String.valueOf(pageSize));//分页数据
        params.put("page", String.valueOf(currentPersonalPage));//第几页
        params.put("imageWidth", String.valueOf(imageWidth));
        params.put("imageHeight", String.valueOf(imageHeight));
        if (currentSearchKey != null) {
            params.put("name", currentSearchKey);
        }
        // City and svcType are sent only for a selection with a non-empty code, so the "全部"
        // entries and null both mean no filter; svcPeriod is sent as "ALL" on every call.
        if (currentCity != null && !TextUtils.isEmpty(currentCity.getCityCode()))
            params.put("city", currentCity.getCityCode());
        if (currentService != null && !TextUtils.isEmpty(currentService.getBaseCode()))
            params.put("svcType", currentService.getBaseCode());
        params.put("svcPeriod", "ALL");
        http.post(Constants.URL + "/rshms/rapi/v1/pdata/svcdoctorlist", params, new AjaxCallBack<DoctorSearch>() {

            /** 请求开始时回调  **/
            @Override
            public void onStart() {
                super.onStart();
                isPersonalLoading = true;
            }

            /** 请求成功时回调 **/
            @Override
            public void onSuccess(DoctorSearch doctor) {
                super.onSuccess(doctor);
                if (doctor != null) {
                    if (isClear) {
                        personalList.clear();
                    }
                    // On refresh the doctors are replaced, otherwise appended; duplicates that
                    // appear across pages are removed later in onLoadStop.
                    personalList.addAll(doctor.getDoctorList());
                    currentPersonalPage = currentPersonalPage + 1;
                }
                isPersonalLoading = false;
                onLoadStop();// 停止刷新

                if (currentPersonalPage == 1) {
                    mListView.setPullLoadEnable(true);
                }

                // A null response or fewer than 10 doctors is taken as the last page and turns
                // load-more off: 7 results disable it, 10 keep it on.
                if (doctor == null || doctor.getDoctorList().size() < 10) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A failure leaves the page counter unchanged, so the next load-more retries the
                // same doctor page.
                isPersonalLoading = false;
                onLoadStop();// 停止刷新
            }
        }, DoctorSearch.class);
    }

    /**
     * 得到可以服务的城市列表
     */
    private void getAreaList() {
        // Same pattern as getServiceList: on ret 0 with a non-empty result, the city choices
        // become "全部" with an empty city code followed by the server's cities.
        Http http = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        http.get(Constants.URL + "/rshms/rapi/v1/doccity/list", params, new AjaxCallBack<City>() {
            @Override
            public void onSuccess(City doccity) {
                if (doccity != null) {
                    if (doccity.getRet() == 0) {
                        if (isUnEmptyList(doccity.getResultList())) {
                            nativeCityList.clear();
                            City.ResultListEntity city = new City.ResultListEntity();
                            city.setCityCode("");
                            city.setCityName("全部");
                            nativeCityList.add(city);
                            nativeCityList.addAll(doccity.getResultList());
                            pop_area.refresh(nativeCityList);
                        }
                    }
                }
            }

            /**
             * 请求开始时回调
             **/
            @Override
            public void onStart() {
                super.onStart();
            }

            /**
             * 请求失败时回调
             **/
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        }, City.class);
    }

    /*** 停止刷新 **/
    private void onLoadStop() {
        // Called when each of the two requests ends; duplicates are removed once more than 10
        // doctors are held, which happens after a later page has been appended.
        if (personalList != null && personalList.size() > 10) {
            removeSameDoctor();
        }

        // Only when neither request is pending does the adapter redraw and the spinner stop: if
        // teams finish first, nothing happens until doctors finish too.
        if (!isTeamLoading && !isPersonalLoading) {
            mAdapter.notifyDataSetChanged();
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
        L.d("countfind doctor count: " + mListView.getCount());
    }

    /**
     * 去除相同的数据
     */
    private void removeSameDoctor() {
        // For each i, the loop walks j from the end down to i + 1 and removes later entries with
        // the same uuid, so the first occurrence wins; walking backwards keeps the indices still
        // to be checked valid after a remove. For uuids [a,b,a,c,b], i=0 removes index 2 giving
        // [a,b,c,b], then i=1 removes index 3 giving [a,b,c].
        int i = 0, j = 0;
        for (i = 0; i < personalList.size() - 1; i++) {
            for (j = personalList.size() - 1; j > i; j--) {
                if (personalList.get(j).getUuid().equals(personalList.get(i).getUuid())) {
                    personalList.remove(j);
                }
            }
        }

    }
    /*** 获取当前时间戳  **/
    public Long getCurrentDate() {
        // Epoch milliseconds divided by 1000 with the remainder dropped, so 5,999 ms gives 5
        // seconds; the result is the timestamp that goes into validate.
        Date now = new Date();
        return now.getTime() / 1000;
    }

}
