/*
 * Requests a page of doctors filtered by name, city and service type and turns the JSON reply into
 * DoctorList objects. getUrl reads the query fields, so they must be set first. putJson then fills
 * ret, msg and totalPage and appends one DoctorList per array entry to doctorList. Each doctor
 * carries one TarPkgList per entry of its tariffPkgList array.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.DoctorList;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.model.info.TarPkgList;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Svcdoctorlist extends BaseModel{
	
	public String source="30";	// 客户端渠道的模块号
	public String name;
	public String city;
    public String imagewidth;  //头像宽度
    public String imageheight; //头像高度
    public String page;
    public String pageSize;
    public String svcType;
    /**
     * Created once with the object and never cleared by putJson, so parsing a second reply adds to
     * the doctors already held.
     */
    public List<DoctorList> doctorList=new ArrayList<DoctorList>(); 
    public String ret;
    public String msg=null;
    public int totalPage;
	@Override
public String getUrl(){
		
		// url is declared below this method, but as a field initializer it is set during
		// construction, before getUrl can run.
		UrlModel model = new UrlModel(url);
		
		model.AddParameter("source", source);
		// The keys are imageWidth and imageHeight in camel case, while the fields are all lower
		// case.
		model.AddParameter("imageWidth", imagewidth);
		model.AddParameter("imageHeight", imageheight);
		model.AddParameter("name", name);
		model.AddParameter("city", city);
		model.AddParameter("svcType", svcType);
		model.AddParameter("page", page);
		model.AddParameter("pageSize", pageSize);
		

		return Constants.URL + model.toString();
	}
	
	private String url = "/rshms/rapi/v1/pdata/svcdoctorlist";
	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// optInt falls back to 0 when totalPage is absent or not a number.
			totalPage=Json.optInt("totalPage",0);
			JSONArray Jsons=Json.optJSONArray("doctorList");
			// A reply without a doctorList array leaves doctorList as it was.
			if (Jsons!=null) {
			for(int i=0;i<Jsons.length();i++){
				JSONObject json_list=Jsons.optJSONObject(i);
				DoctorList doctor=new DoctorList();
				doctor.uuid=json_list.optString("uuid");
				doctor.name=json_list.optString("name");
				doctor.gender=json_list.optString("gender");
				doctor.education=json_list.optString("education");
				doctor.homeLand=json_list.optString("homeLand");
				doctor.mobile=json_list.optString("mobile");
				doctor.homeTel=json_list.optString("homeTel");
				doctor.hospital=json_list.optString("hospital");
				doctor.medDep=json_list.optString("medDep");
				doctor.title=json_list.optString("title");
				doctor.titleName=json_list.optString("titleName");
				doctor.major=json_list.optString("major");
				doctor.introduction=json_list.optString("introduction");
				doctor.photoUrl=json_list.optString("photoUrl");
				// Only svcType is copied from each package entry. For example, a doctor whose
				// tariffPkgList has two entries gets a list of two TarPkgList objects with only
				// svcType filled.
				JSONArray serviceList=json_list.optJSONArray("tariffPkgList");
				List<TarPkgList> serviceTarPkgList=new ArrayList<TarPkgList>();
				if (serviceList!=null) {
				for(int j=0;j<serviceList.length();j++){
					JSONObject joj = serviceList.optJSONObject(j);
					TarPkgList tarPkgList=new TarPkgList();
                    tarPkgList.setSvcType(joj.optString("svcType"));
                   serviceTarPkgList.add(tarPkgList);
				}
				}
				// A doctor with no tariffPkgList array still gets an empty list here, never null.
				doctor.setTarPkgList(serviceTarPkgList);
				
				doctorList.add(doctor);
			}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return Constants.URL + url;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public void setToken(String token) {
		
	}

	@Override
	public String getToken() {
		return null;
	}
}
