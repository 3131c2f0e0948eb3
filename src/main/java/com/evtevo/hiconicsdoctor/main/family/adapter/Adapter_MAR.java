/*
 * Fills a list with one medication record per row: the drug names on one line and a "begin 至 end"
 * date range on the other. When a non-empty uuid was passed in, getView reads drugNames as a JSON
 * array and the dates as yyyyMMdd text. Resolve_Josn and currentdata then turn these into
 * comma-joined names and yyyy-MM-dd dates. Otherwise the record fields are shown as they are.
 */
package com.evtevo.hiconicsdoctor.main.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.common.model.info.DrugList;
import com.evtevo.hiconicsdoctor.common.model.info.GrugsList;
import com.evtevo.hiconicsdoctor.common.util.Common;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Adapter_MAR extends BaseAdapter {

    private Context context;
    private List<GrugsList> grugsList;
    /**
     * Only its emptiness is used: it decides which format the record fields are read in.
     */
    private String uuid;

    static class ViewHolder {
        public TextView list_name,list_birthdate;
    }

    public Adapter_MAR(Context context, List<GrugsList> grugsList,String uuid) {
        this.context = context;
        this.grugsList = grugsList;
        this.uuid = uuid;
    }

    @Override
    public int getCount() {

        return grugsList.size();
    }

    @Override
    public Object getItem(int i) {
        return grugsList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater
                    .inflate(R.layout.mar_list, null);
            holder = new ViewHolder();
            holder.list_birthdate = (TextView) convertView.findViewById(R.id.mar_list_birthdate);
            holder.list_name = (TextView) convertView.findViewById(R.id.mar_list_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String grugsname;
        String grugsBegindate;
        String grugsEnddate;
        // A null or empty uuid takes the raw path below.
        if (this.uuid != null && uuid.length() >0){
            grugsname = Resolve_Josn(grugsList.get(position).drugNames);
            grugsBegindate = currentdata(grugsList.get(position).beginDate);
            grugsEnddate = currentdata(grugsList.get(position).endDate);

        }else {
            grugsname = grugsList.get(position).drugNames;
            grugsBegindate = grugsList.get(position).beginDate;
            grugsEnddate = grugsList.get(position).endDate;
        }
        holder.list_birthdate.setText(grugsBegindate + "至" + grugsEnddate);
        holder.list_name.setText(grugsname);
        return convertView;
    }

    //服药时间格式转化
    public String currentdata(String str) {
        // Parses the text with pattern yyyyMMdd and formats it again as yyyy-MM-dd through the
        // shared Common helpers.
        String data2 = Common.getDateStr(Common.getDate(str, "yyyyMMdd"), "yyyy-MM-dd");
        return  data2;
    }

    //json数据解析
    public String Resolve_Josn(String drugname){
        JSONArray Jsons;
        List<DrugList> list_name = new ArrayList<DrugList>();
        // A JSONException is only logged. Names added before it stay in the list, and if the parse
        // fails at once the result is an empty string.
        try {
            Jsons = new JSONArray(drugname);
            for (int i = 0;i<Jsons.length();i++){
                DrugList druglist = new DrugList();
                druglist.name = Jsons.getString(i);
                list_name.add(druglist);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String names = "";
        if (list_name.size() != 0){
            StringBuilder  str = new StringBuilder();
            for (int i = 0;i<list_name.size();i++){
                str.append("," + list_name.get(i).name);
            }
            // Each name was given a leading comma, so the first character is dropped: ["A","B"]
            // builds ",A,B" and returns "A,B".
            names = str.toString().substring(1, str.length());
        }
        return names;
    }

}
