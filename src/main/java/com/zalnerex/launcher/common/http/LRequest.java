package com.zalnerex.launcher.common.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request as the app builds it: full url (query included), method, headers and an optional
 * JSON body. extMap carries extra values for other layers (the download chain keeps its save path,
 * md5 and callback there).
 */
public class LRequest {
    public static final String GET = "GET";
    public static final String POST = "POST";
    public static final String PUT = "PUT";
    public static final String PATCH = "PATCH";
    public static final String DELETE = "DELETE";

    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final LRequestBody body;
    private final boolean saveError;
    private final Map<String, Object> extMap;

    private LRequest(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(builder.headers));
        this.body = builder.body;
        this.saveError = builder.saveError;
        this.extMap = Collections.unmodifiableMap(new HashMap<>(builder.extMap));
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public LRequestBody getBody() {
        return body;
    }

    /**
     * Whether a failure of this request is written to the app error log.
     */
    public boolean isSaveError() {
        return saveError;
    }

    public Map<String, Object> getExtMap() {
        return extMap;
    }

    /**
     * A builder holding a copy of everything in this request.
     */
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.url = url;
        builder.method = method;
        builder.headers.putAll(headers);
        builder.body = body;
        builder.saveError = saveError;
        builder.extMap.putAll(extMap);
        return builder;
    }

    @Override
    public String toString() {
        return method + " " + url;
    }

    public static class Builder {
        private String url = "";
        private String method = GET;
        private final Map<String, String> headers = new LinkedHashMap<>();
        private LRequestBody body;
        private boolean saveError = true;
        private final Map<String, Object> extMap = new HashMap<>();

        public Builder() {
        }

        public Builder url(String url) {
            this.url = url == null ? "" : url;
            return this;
        }

        /**
         * The url with the params appended as a URL-encoded query ("?" or "&" as needed). Null or
         * empty params leave the url as it is.
         */
        public Builder url(String url, Map<String, String> params) {
            return url(appendQuery(url == null ? "" : url, params));
        }

        public Builder header(String name, String value) {
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }

        public Builder get() {
            return method(GET, null);
        }

        public Builder post(LRequestBody body) {
            return method(POST, body);
        }

        public Builder put(LRequestBody body) {
            return method(PUT, body);
        }

        public Builder patch(LRequestBody body) {
            return method(PATCH, body);
        }

        public Builder delete() {
            return method(DELETE, null);
        }

        private Builder method(String method, LRequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        /**
         * false keeps a failure of this request out of the app error log (used by the requests that
         * upload logs themselves).
         */
        public Builder saveError(boolean saveError) {
            this.saveError = saveError;
            return this;
        }

        public Map<String, Object> getExtMap() {
            return extMap;
        }

        public LRequest build() {
            return new LRequest(this);
        }

        private static String appendQuery(String url, Map<String, String> params) {
            if (params == null || params.isEmpty()) {
                return url;
            }
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
            }
            if (query.length() == 0) {
                return url;
            }
            String separator = url.contains("?") ? (url.endsWith("?") || url.endsWith("&") ? "" : "&") : "?";
            return url + separator + query;
        }

        private static String encode(String value) {
            if (value == null) {
                return "";
            }
            try {
                return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        }
    }
}
