// Stand-in for CheckVersionLib's RequestVersionBuilder: describes the version request (URL,
// method, parameters); request(listener) turns it into the DownloadBuilder that runs it.
package com.allenliu.versionchecklib.v2.builder;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

public class RequestVersionBuilder {
    private final OkHttpClient client;
    private final AtomicInteger generation;
    String requestUrl;
    HttpRequestMethod requestMethod = HttpRequestMethod.GET;
    HttpParams requestParams = new HttpParams();

    /** client runs the calls; generation is raised when all missions are cancelled. */
    public RequestVersionBuilder(OkHttpClient client, AtomicInteger generation) {
        this.client = client;
        this.generation = generation;
    }

    public RequestVersionBuilder setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public RequestVersionBuilder setRequestMethod(HttpRequestMethod requestMethod) {
        this.requestMethod = requestMethod;
        return this;
    }

    public RequestVersionBuilder setRequestParams(HttpParams requestParams) {
        this.requestParams = requestParams == null ? new HttpParams() : requestParams;
        return this;
    }

    public DownloadBuilder request(RequestVersionListener listener) {
        return new DownloadBuilder(client, generation, this, listener);
    }
}
