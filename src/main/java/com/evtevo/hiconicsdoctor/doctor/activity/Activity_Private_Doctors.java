/*
 * Shows one scrolling list of expert teams followed by individual doctors, filled from two paged
 * endpoints that are requested side by side and merged in a single adapter. up2refresh starts the
 * list's own refresh, whose listener resets both page counters and calls getExpertTeam and search.
 * Each request sets its loading flag in onStart, clears it on success or failure, and then calls
 * onLoadStop. onLoadStop updates the adapter and stops the list indicators only after both flags
 * are clear. Filters come from a keyword field in the title bar and from city and service popups,
 * which are loaded once and each start with an entry whose code is empty.
 */
package com.evtevo.hiconicsdoctor.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.KeyBoardUtils;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.Constants;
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
import java.util.List;

/**
 * The activity's fields are shared by the network callbacks, the popup listeners and onClick. The
 * lists are changed in place so that the adapter and the popups keep seeing the same objects.
 */
public class Activity_Private_Doctors extends BaseActivity {
    private XListView mListView;
    private Adapter_Private_Doctors mAdapter;
    /**
     * Created once in initDocListView and handed to the adapter, so it is only cleared and
     * refilled, never reassigned.
     */
    private List<Expertteam.ResultListEntity> teamList;
    /**
     * Sent only with the doctor search; the team request sends no page size.
     */
    private int pageSize = 10;
    /**
     * Next page to request for each list. Both start at 1, are reset to 1 on refresh, and go up by
     * one after each non-null success.
     */
    private int currentPersonalPage = 1;
    private int currentTeamPage = 1;
    /**
     * Each flag is true while its request is in flight. Both must be false before a refresh or
     * load-more may start, and before onLoadStop finishes the list indicators.
     */
    private boolean isTeamLoading = false;
    private boolean isPersonalLoading = false;

    private List<Doctor> personalList;

    private RelativeLayout wholeTopBack;
    private RelativeLayout rl_title;
    private LinearLayout rl_search;
    private EditText et_search;

    /**
     * Once loaded, index 0 holds the entry with an empty code and the server items follow. The
     * popup listeners index into these lists by row position.
     */
    private ArrayList<City.ResultListEntity> nativeCityList = new ArrayList<>();
    private List<Basecode.ResultListEntity> nativeServiceList = new ArrayList<>();

    private Pop_area pop_area;
    private Pop_service pop_service;
    private LinearLayout ll_pop_root;
    private TextView tv_area_pop_soucre;
    private TextView tv_service_pop_soucre;
    private ImageView iv_area_pop_soucre;
    private ImageView iv_service_pop_soucre;

    /**
     * A null filter sends no parameter. An entry whose code is empty also sends none, so it stands
     * for no filter.
     */
    private City.ResultListEntity currentCity = null;
    private Basecode.ResultListEntity currentService = null;

    /**
     * When null, no name parameter is sent. An empty string still sends a name parameter with an
     * empty value.
     */
    private String currentSearchKey = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_doctors_activity);
        ((TextView)findViewById(R.id.whole_top_center_text)).setText(R.string.personal_doctor_text);

        rl_title = (RelativeLayout) findViewById(R.id.whole_top_center);
        rl_search = (LinearLayout) findViewById(R.id.rl_search_et_root);
        mListView = (XListView)findViewById(R.id.private_doctors_listView);
        wholeTopBack = (RelativeLayout) findViewById(R.id.whole_top_back);

        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Returning false lets the editor's default
                // handling go on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyBoardUtils.closeKeybord(et_search, mActivity);
                    currentSearchKey = et_search.getText().toString();
                    // Empty input keeps a non-null key, so the next requests still carry a name
                    // parameter.
                    if (TextUtils.isEmpty(currentSearchKey)) {
                        currentSearchKey = "";
                    }
                    up2refresh();
                }
                return false;
            }
        });

        // The list and its refresh listener must exist before the first up2refresh, because that
        // listener is what issues the requests.
        initDocListView();
        initPop();
        up2refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start and end calls are paired across onResume and onPause.
        MobclickAgent.onPageStart("医生"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("医生"); //统计页面
    }

    /**
     * Posts autoRefresh with a 20 ms delay on a Handler tied to the calling thread's looper. It
     * does nothing if the list is not yet bound.
     */
    private void up2refresh() {
        if (mListView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.autoRefresh();
                }
            }, 20);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Dispatches taps by view id for the title bar, the search cancel button and the two popup
     * anchors.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.whole_top_back:
                finish();
                break;
            case R.id.whole_top_search:
                // The first tap only switches the title bar into search mode, resets both popup
                // labels and preselects entry 0 of each loaded list; it makes no request. A tap
                // while the search field is shown runs the keyword search instead.
                if (rl_title.getVisibility() == View.VISIBLE) {
                    rl_title.setVisibility(View.GONE);
                    rl_search.setVisibility(View.VISIBLE);
                    wholeTopBack.setVisibility(View.GONE);

                    tv_area_pop_soucre.setText("地区");
                    tv_service_pop_soucre.setText("服务");

                    if (isUnEmptyList(nativeCityList)) {
                        currentCity = nativeCityList.get(0);
                    }
                    if (isUnEmptyList(nativeServiceList)) {
                        currentService = nativeServiceList.get(0);
                    }

                } else {
                    KeyBoardUtils.closeKeybord(et_search, mActivity);
                    currentSearchKey = et_search.getText().toString();
                    if (TextUtils.isEmpty(currentSearchKey)) {
                        currentSearchKey = "";
                    }
                    // A keyword search drops both the city and the service filter, so only the
                    // name parameter narrows the results.
                    currentService = null;
                    currentCity = null;

                    up2refresh();
                }
                break;
            case R.id.tv_edit_cannle:
                // Cancel leaves search mode and sets the key back to null so later requests omit
                // the name parameter; it does not reload.
                if (rl_search.getVisibility() == View.VISIBLE) {
                    rl_title.setVisibility(View.VISIBLE);
                    rl_search.setVisibility(View.GONE);
                    wholeTopBack.setVisibility(View.VISIBLE);
                    KeyBoardUtils.closeKeybord(et_search, mActivity);
                    et_search.setText("");
                    currentSearchKey = null;
                }
                break;
            case R.id.ll_area_pop_soucre:
                // Opening a popup also leaves search mode and discards the keyword. The arrow
                // stays up until the popup's dismiss listener turns it back down.
                KeyBoardUtils.closeKeybord(et_search, mActivity);
                if (rl_search.getVisibility() == View.VISIBLE) {
                    rl_title.setVisibility(View.VISIBLE);
                    rl_search.setVisibility(View.GONE);
                    wholeTopBack.setVisibility(View.VISIBLE);
                }
                iv_area_pop_soucre.setImageResource(R.mipmap.arrow_up);
                pop_area.showAsDropDown(ll_pop_root);
                et_search.setText("");
                currentSearchKey = null;
                break;
            case R.id.ll_service_pop_soucre:
                KeyBoardUtils.closeKeybord(et_search, mActivity);
                if (rl_search.getVisibility() == View.VISIBLE) {
                    rl_title.setVisibility(View.VISIBLE);
                    rl_search.setVisibility(View.GONE);
                    wholeTopBack.setVisibility(View.VISIBLE);
                }
                iv_service_pop_soucre.setImageResource(R.mipmap.arrow_up);
                pop_service.showAsDropDown(ll_pop_root);
                et_search.setText("");
                currentSearchKey = null;
                break;
            default:
                break;
        }
    }

    private void initPop() {
        // Both popups start empty and are filled by getAreaList and getServiceList when those
        // asynchronous requests succeed.
        pop_service = new Pop_service(mActivity, new ArrayList<>());
        pop_area = new Pop_area(mActivity, new ArrayList<>());

        getAreaList();
        getServiceList();

        ll_pop_root = (LinearLayout)findViewById(R.id.ll_pop_root);
        tv_area_pop_soucre = (TextView)findViewById(R.id.tv_area_pop_soucre);
        iv_area_pop_soucre = (ImageView)findViewById(R.id.iv_area_pop_soucre);

        iv_service_pop_soucre = (ImageView)findViewById(R.id.iv_service_pop_soucre);
        tv_service_pop_soucre = (TextView)findViewById(R.id.tv_service_pop_soucre);

        pop_area.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_area_pop_soucre.setImageResource(R.mipmap.arrow_down);
            }
        });

        pop_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the tapped position directly as an index into nativeCityList, so the popup
                // rows must keep the order of the list passed to refresh.
                if (isUnEmptyList(nativeCityList)) {
                    pop_area.dismiss();
                    pop_service.dismiss();
                    // Only the doctor page is reset here; the refresh that follows resets both
                    // pages again.
                    currentPersonalPage = 1;
                    tv_area_pop_soucre.setText(nativeCityList.get(position).getCityName());
                    currentCity = nativeCityList.get(position);
                    currentSearchKey = null;

                    // Clearing both lists before the refresh empties the screen at once, instead
                    // of showing stale rows until the responses arrive.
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
            }
        });
    }

    private void initDocListView() {
        teamList = new ArrayList<Expertteam.ResultListEntity>();
        personalList = new ArrayList<Doctor>();

        mAdapter = new Adapter_Private_Doctors(mActivity, teamList, personalList);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        // Pull-to-load starts off; search turns it on only after a full page of doctors arrives.
        mListView.setPullLoadEnable(false);
        mListView.setAutoLoadEnable(true);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // If either request is still running, the refresh is ignored rather than queued.
                if (!isTeamLoading && !isPersonalLoading) {
                    currentPersonalPage = 1;
                    currentTeamPage = 1;
                    getExpertTeam(true);
                    search(true);
                }

            }
            @Override
            public void onLoadMore() {
                if (!isTeamLoading && !isPersonalLoading) {
                    // Load-more asks both endpoints for their next pages with isClear false, so
                    // the results are appended.
                    getExpertTeam(false);
                    search(false);
                }

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = null;
                // skip the list header
                position = position - 1 ;

                // A tap on the header gives -1 here and is ignored.
                if (position >= 0) {
                    // teams come first, then personal doctors
                    if (position > teamList.size()-1) {
                        // Example: with 3 teams, list position 5 becomes 4 after the header and
                        // then doctor index 1.
                        position = position-teamList.size();
                        intent = new Intent(mActivity, Activity_Service_Description.class);
                        intent.putExtra("Doctor", (Serializable) personalList.get(position));

                        // The booking extra is added only when one of the doctor's tariff packages
                        // has that service type. The loop stops at the first match.
                        for(Doctor.TariffPkgListEntity entity: personalList.get(position).getTariffPkgList()) {
                            if("TAR_PKG_CLINICBOOK".equals(entity.getSvcType())) {
                                intent.putExtra("TAR_PKG_CLINICBOOK", entity.getSvcType());
                                break;
                            }
                        }
                    } else {
                        intent = new Intent(mActivity, Activity_Expertteam.class);
                        intent.putExtra("Expertteam", (Serializable) teamList.get(position));
                    }
                    startActivity(intent);
                }
            }
        });
    }

    public void getExpertTeam(final boolean isClear){
        // The placeholder image is decoded only to read its size and is recycled at once. Its
        // width and height minus one are sent as the requested image size.
        Bitmap temp = BitmapFactory.decodeResource(this.getResources(), R.mipmap.default_profile);
        int imageHeight = temp.getHeight() - 1;
        int imageWidth = temp.getWidth() - 1;
        temp.recycle();

        // The timestamp is in seconds. The same value must go into both the timestamp parameter
        // and the validate digest.
        String  timestamp = String.valueOf(getCurrentDate());
        Http h = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put(("timestamp"), timestamp);
        // validate is an MD5 digest of the source value, the timestamp and a constant suffix.
        params.put("validate", MD5.crypt("30" + timestamp + "YOUR_SECRET"));
        params.put(("imageWidth"), String.valueOf(imageWidth));
        params.put(("imageHeight"),String.valueOf(imageHeight));
        params.put(("page"),String.valueOf(currentTeamPage));
        params.put(("isShow"),"Y");
        // The team request is narrowed only by the name; the city and service filters are not
        // sent.
        if (currentSearchKey != null) {
            params.put("name", currentSearchKey);
        }

        h.post(Constants.URL + "/rshms/rapi/v1/expertteam/list", params, new AjaxCallBack<Expertteam>() {
            @Override
            public void onStart() {
                super.onStart();
                isTeamLoading = true;
            }

            @Override
            public void onSuccess(Expertteam expertteam) {
                super.onSuccess(expertteam);
                // A null response leaves the list and the page number unchanged, but it still
                // clears the loading flag below.
                if (expertteam != null) {
                    if (isClear) {
                        teamList.clear();
                    }

                    teamList.addAll(expertteam.getResultList());
                    currentTeamPage++;
                }
                // The flag is cleared before onLoadStop so that, if the doctor request has already
                // finished, this call ends the refresh.
                isTeamLoading = false;
                onLoadStop();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                isTeamLoading = false;
                onLoadStop();
            }
        }, Expertteam.class);
    }

    /**
     * Requests one page of doctors, filtered by the optional name, city code and service type. It
     * appends or replaces personalList depending on isClear.
     */
    public void search(final boolean isClear) {
        Bitmap temp = BitmapFactory.decodeResource(this.getResources(), R.mipmap.default_profile);
        int imageHeight = temp.getHeight() - 1;
        int imageWidth = temp.getWidth() - 1;
        temp.recycle();

        Http h = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put(("pageSize"), String.valueOf(pageSize));
        params.put(("page"), String.valueOf(currentPersonalPage));
        params.put(("imageWidth"),String.valueOf(imageWidth));
        params.put(("imageHeight"),String.valueOf(imageHeight));

        if (currentSearchKey != null) {
            params.put("name", currentSearchKey);
        }

        // The entry with the empty code fails the isEmpty check, so choosing it sends no city
        // parameter.
        if (currentCity != null && !TextUtils.isEmpty(currentCity.getCityCode())) {
            params.put("city", currentCity.getCityCode());
        }
        if (currentService != null && !TextUtils.isEmpty(currentService.getBaseCode())) {
            params.put("svcType", currentService.getBaseCode());
        }
        // The service period parameter is always sent as ALL.
        params.put("svcPeriod", "ALL");

        h.post(Constants.URL+"/rshms/rapi/v1/pdata/svcdoctorlist", params, new AjaxCallBack<DoctorSearch>() {

            @Override
            public void onStart() {
                super.onStart();
                isPersonalLoading = true;

            }
            @Override
            public void onSuccess(DoctorSearch doctorSearch) {
                super.onSuccess(doctorSearch);

                if (doctorSearch != null) {
                    if(isClear){
                        personalList.clear();
                    }

                    personalList.addAll(doctorSearch.getDoctorList());

                    currentPersonalPage++;

                }
                isPersonalLoading = false;
                onLoadStop();

                if(currentPersonalPage == 1) {
                    mListView.setPullLoadEnable(true);
                }
                // A page with fewer than 10 doctors is taken as the last page. For example, 7
                // results turn pull-to-load off and 10 leave it on. A null response also turns it
                // off.
                if(doctorSearch == null || doctorSearch.getDoctorList().size() < 10) {
                    mListView.setPullLoadEnable(false);
                } else {
                    mListView.setPullLoadEnable(true);
                }

            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                isPersonalLoading = false;
                onLoadStop();
            }
        }, DoctorSearch.class);
    }

    /**
     * Fetches the city list once. Only when ret is 0 and the list is non-empty is the local list
     * replaced and pushed to the popup. Otherwise the popup keeps its previous content, which is
     * empty on first load.
     */
    private void getAreaList() {
        Http h = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");

        h.get(Constants.URL + "/rshms/rapi/v1/doccity/list", params, new AjaxCallBack<City>() {
            @Override
            public void onSuccess(City doccity) {
                if (doccity != null && doccity.getRet() == 0) {
                    if (isUnEmptyList(doccity.getResultList())) {
                        nativeCityList.clear();
                        // The added entry has an empty city code, which search treats as no city
                        // filter.
                        City.ResultListEntity city = new City.ResultListEntity();
                        city.setCityCode("");
                        city.setCityName("全部");

                        nativeCityList.add(city);
                        nativeCityList.addAll(doccity.getResultList());
                        pop_area.refresh(nativeCityList);

                    }
                }
            }
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        }, City.class);
    }

    /**
     * Same pattern as getAreaList, for the base codes of type TAR_PKG_TYPE. An empty-code first
     * entry is added ahead of the server items.
     */
    private void getServiceList() {
        Http h = new Http(mActivity);
        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        params.put("typeCode", "TAR_PKG_TYPE");

        h.get(Constants.URL + "/rshms/rapi/v1/basecode/list", params, new AjaxCallBack<Basecode>() {
            @Override
            public void onSuccess(Basecode basecode) {
                if (basecode != null && basecode.getRet() == 0) {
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
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        }, Basecode.class);
    }

    /**
     * Called by both requests after each success or failure. Duplicate doctors are removed
     * whenever the list holds more than 10, which usually means a later page has been appended.
     */
    private void onLoadStop() {
        if(personalList != null && personalList.size() > 10) {
            removeSameDoctor();
        }
        // Only the call that finds both requests done updates the adapter and stops both list
        // indicators.
        if (!isTeamLoading && !isPersonalLoading) {
            mAdapter.notifyDataSetChanged();
            mListView.stopRefresh();
            mListView.stopLoadMore();
        }
    }
    /**
     * Keeps the first doctor with each uuid and removes later ones. The inner loop walks from the
     * end so a removal cannot shift entries it has yet to check. Example: uuids [a,b,a,c,b] give
     * [a,b,c,b] after i=0 and [a,b,c] after i=1.
     */
    private void removeSameDoctor() {
        for(int i = 0; i < personalList.size()-1; i++) {
            for(int j = personalList.size()-1; j > i; j--) {
                if(personalList.get(j).getUuid().equals(personalList.get(i).getUuid())) {
                    personalList.remove(j);
                }
            }
        }
    }
    /**
     * Integer division turns milliseconds into whole seconds, for example 1,500,999 ms into 1,500.
     */
    public Long getCurrentDate(){
        Date date = new Date();
        return date.getTime() / 1000;
    }
    /**
     * Returns false for both null and empty lists.
     */
    public <T> boolean isUnEmptyList(List<T> list) {
        return list != null && list.size() > 0;
    }
}
