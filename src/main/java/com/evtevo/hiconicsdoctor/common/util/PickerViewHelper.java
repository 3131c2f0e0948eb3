/*
 * Singleton that loads every area entry once, then builds the three aligned option lists a
 * province/city/district picker needs. Construction posts one HTTP request, and the success
 * callback hands the result list to a worker thread. That thread splits the entries by level,
 * nests cities under provinces and districts under cities, then sends Constants.event_area. init
 * must run before getInstance. The getters expose the lists being filled, so they stay empty or
 * partial until that event arrives.
 */
package com.evtevo.hiconicsdoctor.common.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.evtevo.framework.Http;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.model.AreaData;
import com.evtevo.hiconicsdoctor.common.model.AreaInfo;
import com.evtevo.hiconicsdoctor.common.model.OptionPickerBean;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;

import java.util.ArrayList;
import java.util.List;

public class PickerViewHelper {
    private static PickerViewHelper        INSTANCE;
    /**
     * Static and set only by the first construction, preferring the application context. Contexts
     * passed to later init calls are ignored once it is set.
     */
    private static Context                 mContext;

    //存储展示的省市县的名称
    private ArrayList<OptionPickerBean> provienceItems = new ArrayList<>();
    /**
     * Entry i holds the cities of provienceItems entry i.
     */
    private ArrayList<ArrayList<OptionPickerBean>> cityItems = new ArrayList<>();
    /**
     * Entry [i][j] holds the districts of city j in province i, which keeps all three lists
     * index-aligned.
     */
    private ArrayList<ArrayList<ArrayList<OptionPickerBean>>> districtItems = new ArrayList<>();

    private PickerViewHelper(Context context) {
        if(mContext == null) {
            Context appContext = App.getInstance();
            if (appContext != null) {
                mContext = appContext;
            } else {
                mContext = context;
            }
        }

        // The request is asynchronous, so the constructor returns before any list is filled.
        getAreaData();
    }

    public static void init(Context context) {
        // Each call builds a new instance and sends a new request, replacing any lists already
        // loaded.
        INSTANCE = new PickerViewHelper(context);
    }

    public static PickerViewHelper getInstance() {
        if(INSTANCE == null) {
            throw new NullPointerException("PickerViewHelper must be init !");
        }

        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    private void getAreaData() {
        Http http = new Http(mContext);

        AjaxParams params = new AjaxParams();
        params.put("source", "30");
        // The token is read from shared preferences and falls back to an empty string.
        params.put("token", (String)SPUtils.get(mContext, "hiconicsdoctor_token", ""));
        params.put("parentAreaCode", "ALL");

        http.post(Constants.URL + "/rshms/rapi/v1/provinceInfo/list", params, new AjaxCallBack<AreaData>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(AreaData areaData) {
                super.onSuccess(areaData);
                // On a null result or a failure, the lists stay empty and no event is sent.
                if(areaData != null) {
                    // Nesting is done off the callback thread. The lists are appended there
                    // without locking, so readers should wait for Constants.event_area.
                    new ProcessAreaDataThread(areaData.getResultList()).start();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
            }
        }, AreaData.class);
    }

    private class ProcessAreaDataThread extends Thread {
        List<AreaInfo> data;
        ProcessAreaDataThread(List<AreaInfo> list) {
            data = list;
        }

        @Override
        public void run() {
            // Provinces are entries whose parent code is "PROVINCE_TYPE", while cities and
            // districts are picked by the prefix of their own code.
            List<AreaInfo> provienceData = getProvience(data);
            List<AreaInfo> cityData = getCity(data);
            List<AreaInfo> districtData = getDistrict(data);

            for (final AreaInfo provience : provienceData) {
                OptionPickerBean provienceBean = new OptionPickerBean();
                provienceBean.setLable(provience.getName());
                provienceBean.setCode(provience.getCode());

                provienceItems.add(provienceBean);

                // Each parent rescans the whole filtered list, so the work grows with provinces
                // times cities and cities times districts.
                List<AreaInfo> city = getCityByProvience(cityData, provience.getCode());
                ArrayList<OptionPickerBean> cityList_1 = new ArrayList<>();
                ArrayList<ArrayList<OptionPickerBean>> districtList_1 = new ArrayList<>();

                for (int i = 0; i < city.size(); i++) {
                    OptionPickerBean cityBean = new OptionPickerBean();
                    cityBean.setLable(city.get(i).getName());
                    cityBean.setCode(city.get(i).getCode());

                    cityList_1.add(cityBean);

                    List<AreaInfo> district = getDistrictByCity(districtData, city.get(i).getCode());
                    ArrayList<OptionPickerBean> districtList_1_1 = new ArrayList<>();

                    for (int j = 0; j < district.size(); j++) {
                        OptionPickerBean districtBean = new OptionPickerBean();
                        districtBean.setLable(district.get(j).getName());
                        districtBean.setCode(district.get(j).getCode());

                        districtList_1_1.add(districtBean);
                    }

                    // A city without districts gets one blank entry, so every city's district list
                    // has at least one option.
                    if(districtList_1_1.size() == 0) {
                        OptionPickerBean districtBean = new OptionPickerBean();
                        districtBean.setLable("");
                        districtBean.setCode("");

                        districtList_1_1.add(districtBean);
                    }

                    districtList_1.add(districtList_1_1);
                }

                // These lists are appended once per province in the same order as provienceItems,
                // which keeps their indexes matched.
                cityItems.add(cityList_1);
                districtItems.add(districtList_1);
            }

            //发通知刷新
            EventManager.sendEvent(Constants.event_area);
        }

    }

    private List<AreaInfo> getProvience(@NonNull List<AreaInfo> list) {
        List<AreaInfo> proviences = new ArrayList<>();
        for(AreaInfo areaInfo : list) {
            if(areaInfo.getParentCode().equals("PROVINCE_TYPE")){
                proviences.add(areaInfo);
            }
        }

        return proviences;
    }

    private List<AreaInfo> getCity(@NonNull List<AreaInfo> list) {
        List<AreaInfo> city = new ArrayList<>();
        for(AreaInfo areaInfo : list) {
            // Codes starting with "CITY" are cities, whatever their parent code is.
            if(areaInfo.getCode().startsWith("CITY")){
                city.add(areaInfo);
            }
        }

        return city;
    }

    private List<AreaInfo> getDistrict(@NonNull List<AreaInfo> list) {
        List<AreaInfo> city = new ArrayList<>();
        for(AreaInfo areaInfo : list) {
            if(areaInfo.getCode().startsWith("DISTRICT")){
                city.add(areaInfo);
            }
        }

        return city;
    }

    /**
     * Matches on parent code, so cities come back in the order of the source list.
     */
    private List<AreaInfo> getCityByProvience(@NonNull List<AreaInfo> list, @NonNull String provienceCode) {
        List<AreaInfo> citys = new ArrayList<>();
        for(AreaInfo areaInfo : list) {
            if(areaInfo.getParentCode().equals(provienceCode)){
                citys.add(areaInfo);
            }
        }

        return citys;
    }

    private List<AreaInfo> getDistrictByCity(@NonNull List<AreaInfo> list, @NonNull String cityCode) {
        List<AreaInfo> districts = new ArrayList<>();
        for(AreaInfo areaInfo : list) {
            if(areaInfo.getParentCode().equals(cityCode)){
                districts.add(areaInfo);
            }
        }

        return districts;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public ArrayList<OptionPickerBean> getProvienceItems() {
        return provienceItems;
    }

    public ArrayList<ArrayList<OptionPickerBean>> getCityItems() {
        return cityItems;
    }

    public ArrayList<ArrayList<ArrayList<OptionPickerBean>>> getDistrictItems() {
        return districtItems;
    }
}
