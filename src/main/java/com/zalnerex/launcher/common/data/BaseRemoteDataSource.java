package com.zalnerex.launcher.common.data;

import com.zalnerex.launcher.common.cache.UrlCache;
import com.zalnerex.launcher.common.http.LRequest;
import com.zalnerex.launcher.common.http.LRequestBody;
import com.zalnerex.launcher.common.http.LResponse;
import com.zalnerex.launcher.common.http.RequestHelper;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zaze.utils.ZCallback;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observable;

/**
 * Base of the remote data sources: requests to the launcher server, whose host is
 * {@link UrlCache#getHttpUrl()} (picked from the account's micro addresses and the configured or
 * custom network line). Paths are relative to that host; params become the query string; bodies are
 * JSON.
 * <p>
 * The "Sync" methods give an Observable that sends the request on an io thread when subscribed and
 * emits the {@link LResponse} whatever the outcome (check isSuccessful). The "Ful" methods with a
 * ZCallback send at once and answer through the callback ({@link RequestHelper#requestWithRestful}).
 */
public class BaseRemoteDataSource {

    /**
     * 当前服务器地址
     */
    protected String url() {
        return UrlCache.getHttpUrl();
    }

    // region Observable

    protected Observable<LResponse> getSync(String path, Map<String, String> params) {
        return requestWithRestfulSync(new LRequest.Builder()
                .url(url() + path, params)
                .build());
    }

    protected Observable<LResponse> requestGetFulSync(String path, Map<String, String> params) {
        return getSync(path, params);
    }

    protected Observable<LResponse> postSync(String path, JSONObject body) {
        return requestWithRestfulSync(new LRequest.Builder()
                .url(url() + path)
                .post(LRequestBody.create(body))
                .build());
    }

    protected Observable<LResponse> putSync(String path, Map<String, String> params, String body) {
        return requestWithRestfulSync(new LRequest.Builder()
                .url(url() + path, params)
                .put(LRequestBody.create(body))
                .build());
    }

    protected Observable<LResponse> deleteSync(String path, Map<String, String> params) {
        return requestWithRestfulSync(new LRequest.Builder()
                .url(url() + path, params)
                .delete()
                .build());
    }

    /**
     * Sends the request (a full url) when subscribed, on an io thread, and emits its response.
     */
    protected Observable<LResponse> requestWithRestfulSync(final LRequest request) {
        return Observable.fromCallable(() -> RequestHelper.execute(request))
                .subscribeOn(ThreadPlugins.ioScheduler());
    }

    // endregion

    // region ZCallback

    protected void requestGetFul(String path, Map<String, String> params, ZCallback<String> callback) {
        requestWithRestful(new LRequest.Builder()
                .url(url() + path, params)
                .build(), callback);
    }

    protected void requestPostFul(String path, String body, ZCallback<String> callback) {
        requestWithRestful(new LRequest.Builder()
                .url(url() + path)
                .post(LRequestBody.create(body))
                .build(), callback);
    }

    protected void requestPatchFul(String path, Map<String, String> params, String body, ZCallback<String> callback) {
        requestWithRestful(new LRequest.Builder()
                .url(url() + path, params)
                .patch(LRequestBody.create(body))
                .build(), callback);
    }

    protected void requestWithRestful(LRequest request, ZCallback<String> callback) {
        RequestHelper.requestWithRestful(request, callback);
    }

    // endregion
}
