/*
 * Contract shared by the request models: each one builds its own request address, parses the
 * server's JSON reply into its own fields, and exposes its session token and an optional file
 * upload.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BaseModel implements Serializable{

    public abstract List<NameValuePair> getParameters();

    public abstract String getUrl();

    public abstract String getBaseUrl();

    public abstract void putJson(String JsonStr);

    public abstract FileForm getPhoto();
    
    public abstract void setToken (String token);
    
    public abstract String getToken ();
}
