package com.zalnerex.launcher.common.http;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.xhcore.common.http.XHMicroServer;
import com.zalnerex.launcher.common.cache.SessionData;
import com.zalnerex.launcher.common.cache.UrlCache;
import com.zalnerex.launcher.common.util.plugins.ThreadPlugins;
import com.zalnerex.launcher.component.MyLog;
import com.zalnerex.provider.core.dto.CPVDUser;
import com.zaze.utils.ZCallback;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends {@link LRequest}s over HTTP (OkHttp) to the url the caller built (the hosts come from
 * UrlCache / Configuration). The logged-in user's access token (SessionData.getUser()) goes along as
 * "Authorization: Bearer &lt;token&gt;". A success is HTTP 2xx with the data as the body; an error is
 * a non-2xx status with a {"code", "msg"} body.
 * <p>
 * Three ways to send: {@link #requestWithRestful} (callback, off the calling thread),
 * {@link #requestWithRestfulByRx} (Observable that emits only successes) and {@link #execute}
 * (blocking, every outcome as an LResponse). Every failure is logged, written to the app error log
 * unless the request says saveError(false), and reported to the {@link ErrorResponseListener}s; a
 * 401 to a request that carried a token is also reported as a token failure.
 */
public final class RequestHelper {
    private static final String TAG = "Http[Lc] ";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String AUTHORIZATION = "Authorization";

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final List<ErrorResponseListener> LISTENERS = new CopyOnWriteArrayList<>();

    private RequestHelper() {
    }

    /**
     * Told about failed requests. Both methods may be called on any thread.
     */
    public interface ErrorResponseListener {
        /**
         * The server refused the access token (HTTP 401 to a request that sent one).
         */
        default void onTokenFailure() {
        }

        /**
         * Any failed request: the HTTP error (with the response) or the connection error.
         */
        default void onErrorResponseListener(VolleyError error) {
        }
    }

    /**
     * Registers a listener once; adding the same listener again does nothing.
     */
    public static void addErrorResponseLiseter(ErrorResponseListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    /**
     * Sends the request on an io thread. Success: callback.preNext(body), onNext(that result), then
     * onCompleted. Failure: onError(code, message) only. The callback runs on that io thread and may
     * be null.
     */
    public static void requestWithRestful(final LRequest request, final ZCallback<String> callback) {
        ThreadPlugins.runInIoThread(new Runnable() {
            @Override
            public void run() {
                deliver(execute(request), callback);
            }
        });
    }

    /**
     * Sends the request when subscribed, on an io thread. Emits the response once and completes
     * when it succeeded; a failure ends the stream with a {@link ResponseException}.
     */
    public static Observable<LResponse> requestWithRestfulByRx(final LRequest request) {
        return Observable.fromCallable(() -> {
            LResponse response = execute(request);
            if (!response.isSuccessful()) {
                throw new ResponseException(response);
            }
            return response;
        }).subscribeOn(ThreadPlugins.ioScheduler());
    }

    /**
     * Asks the micro-service registry (UrlCache.getMicroServerArray(), tried in order until one
     * answers) for the service addresses and records them in XHMicroServer, one address per server
     * type. The answer is a JSON array of {"serverType", "protocol", "microAddresses": [host:port]}
     * (the shape of Account.MicroAddressDTO). The callback gets the raw answer like
     * {@link #requestWithRestful}; when no registry answers, onError with the last failure.
     */
    public static void reqMicroService(final ZCallback<String> callback) {
        ThreadPlugins.runInIoThread(new Runnable() {
            @Override
            public void run() {
                LResponse last = null;
                for (String url : UrlCache.getMicroServerArray()) {
                    last = execute(new LRequest.Builder().url(url).build());
                    if (last.isSuccessful()) {
                        saveMicroServers(last.getResponseBody());
                        break;
                    }
                }
                if (last == null) {
                    last = new LResponse(false, LResponse.CODE_NO_RESPONSE, LResponse.CODE_NO_RESPONSE,
                            "没有可用的微服务地址", null);
                }
                deliver(last, callback);
            }
        });
    }

    /**
     * Sends the request and waits for the answer; never throws. Call it off the main thread.
     */
    public static LResponse execute(LRequest request) {
        Request okRequest;
        try {
            okRequest = toOkHttpRequest(request);
        } catch (IllegalArgumentException e) {
            LResponse response = new LResponse(false, LResponse.CODE_NO_RESPONSE, LResponse.CODE_NO_RESPONSE,
                    "请求地址无效: " + request.getUrl(), null);
            onFailure(request, false, response, new NetworkError(e));
            return response;
        }
        boolean withToken = okRequest.header(AUTHORIZATION) != null;
        MyLog.d(TAG, request.toString());
        try (Response okResponse = CLIENT.newCall(okRequest).execute()) {
            LResponse response = toLResponse(okResponse);
            if (!response.isSuccessful()) {
                onFailure(request, withToken, response, toVolleyError(okResponse, response));
            }
            return response;
        } catch (IOException e) {
            LResponse response = new LResponse(false, LResponse.CODE_NO_RESPONSE, LResponse.CODE_NO_RESPONSE,
                    "网络请求失败: " + e.getMessage(), null);
            onFailure(request, withToken, response, toVolleyError(e));
            return response;
        }
    }

    private static Request toOkHttpRequest(LRequest request) {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        if (!request.getHeaders().containsKey(AUTHORIZATION)) {
            CPVDUser user = SessionData.getUser();
            String token = user == null ? null : user.getAccessToken();
            if (!TextUtils.isEmpty(token)) {
                builder.header(AUTHORIZATION, "Bearer " + token);
            }
        }
        String method = request.getMethod();
        if (LRequest.POST.equals(method) || LRequest.PUT.equals(method) || LRequest.PATCH.equals(method)) {
            LRequestBody body = request.getBody();
            String content = body == null ? null : body.getContent();
            builder.method(method, RequestBody.create(JSON, content == null ? "" : content));
        } else {
            builder.method(method, null);
        }
        return builder.build();
    }

    private static LResponse toLResponse(Response okResponse) throws IOException {
        ResponseBody body = okResponse.body();
        String text = body == null ? null : body.string();
        int httpCode = okResponse.code();
        if (okResponse.isSuccessful()) {
            return new LResponse(true, httpCode, httpCode, okResponse.message(), text);
        }
        int code = httpCode;
        String message = okResponse.message();
        JsonObject error = parseObject(text);
        if (error != null) {
            JsonElement codeElement = error.get("code");
            if (codeElement != null && codeElement.isJsonPrimitive()) {
                try {
                    code = codeElement.getAsInt();
                } catch (NumberFormatException ignored) {
                    // not a number: keep the HTTP status
                }
            }
            String msg = string(error, "msg");
            if (TextUtils.isEmpty(msg)) {
                msg = string(error, "message");
            }
            if (!TextUtils.isEmpty(msg)) {
                message = msg;
            }
        }
        return new LResponse(false, httpCode, code, message, text);
    }

    private static void deliver(LResponse response, ZCallback<String> callback) {
        if (callback == null) {
            return;
        }
        if (response.isSuccessful()) {
            callback.onNext(callback.preNext(response.getResponseBody()));
            callback.onCompleted();
        } else {
            callback.onError(response.getCode(), response.getMessage());
        }
    }

    private static void onFailure(LRequest request, boolean withToken, LResponse response, VolleyError error) {
        String text = String.format(Locale.getDefault(), "%s 失败: %s", request, response.getErrorDescription());
        MyLog.w(TAG, text);
        if (request.isSaveError()) {
            MyLog.saveAppErrorLog(text);
        }
        boolean tokenFailure = withToken && response.getHttpCode() == 401;
        for (ErrorResponseListener listener : LISTENERS) {
            if (tokenFailure) {
                listener.onTokenFailure();
            }
            listener.onErrorResponseListener(error);
        }
    }

    private static VolleyError toVolleyError(Response okResponse, LResponse response) {
        Map<String, String> headers = new HashMap<>();
        for (String name : okResponse.headers().names()) {
            headers.put(name, okResponse.header(name));
        }
        String body = response.getResponseBody();
        NetworkResponse networkResponse = new NetworkResponse(okResponse.code(),
                body == null ? new byte[0] : body.getBytes(UTF_8), headers, false,
                okResponse.receivedResponseAtMillis() - okResponse.sentRequestAtMillis());
        int status = okResponse.code();
        if (status == 401 || status == 403) {
            return new AuthFailureError(networkResponse);
        } else if (status >= 400 && status < 500) {
            return new ClientError(networkResponse);
        } else if (status >= 500) {
            return new ServerError(networkResponse);
        }
        return new VolleyError(networkResponse);
    }

    private static VolleyError toVolleyError(IOException e) {
        if (e instanceof SocketTimeoutException) {
            return new TimeoutError();
        } else if (e instanceof UnknownHostException || e instanceof ConnectException) {
            return new NoConnectionError(e);
        }
        return new NetworkError(e);
    }

    private static void saveMicroServers(String body) {
        JsonElement root = parse(body);
        if (root == null || !root.isJsonArray()) {
            MyLog.w(TAG, "微服务地址无法解析: " + body);
            return;
        }
        for (JsonElement item : root.getAsJsonArray()) {
            if (!item.isJsonObject()) {
                continue;
            }
            JsonObject server = item.getAsJsonObject();
            String serverType = string(server, "serverType");
            String protocol = string(server, "protocol");
            JsonElement addresses = server.get("microAddresses");
            if (TextUtils.isEmpty(serverType) || addresses == null || !addresses.isJsonArray()) {
                continue;
            }
            JsonArray list = addresses.getAsJsonArray();
            if (list.size() == 0 || !list.get(0).isJsonPrimitive()) {
                continue;
            }
            String scheme = TextUtils.isEmpty(protocol) ? "http" : protocol.toLowerCase(Locale.getDefault());
            String address = scheme + "://" + list.get(0).getAsString();
            XHMicroServer.getInstance().setActualIp(serverType, address);
            MyLog.i(TAG, "微服务 " + serverType + " : " + address);
        }
    }

    private static JsonElement parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new JsonParser().parse(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JsonObject parseObject(String text) {
        JsonElement element = parse(text);
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
    }

    private static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }
}
