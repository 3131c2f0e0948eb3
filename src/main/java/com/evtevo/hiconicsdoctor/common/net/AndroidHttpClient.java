package com.evtevo.hiconicsdoctor.common.net;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;

/**
 * The HTTP client of the old request stack (HttpGetTask, HttpPostTask, VoicePlay, WebImageView):
 * an Apache HttpClient with the given user agent, closed after each use.
 */
public class AndroidHttpClient extends DefaultHttpClient {

    public static AndroidHttpClient newInstance(Context context, String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        return client;
    }

    public void close() {
        getConnectionManager().shutdown();
    }
}
