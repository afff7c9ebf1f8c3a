/*
 * Wraps a request payload so it can be read back as a string: create returns an anonymous subclass
 * that passes a String through, turns a JSONObject or JSONArray into its text, and yields null for
 * any other type, null included. The private constructor makes create the only way to get an
 * instance.
 */
package com.zalnerex.launcher.common.http;

import org.json.JSONArray;
import org.json.JSONObject;

public class LRequestBody {
    private LRequestBody() {

    }

    public static LRequestBody create(final Object content) {
        return new LRequestBody() {
            @Override
            public String getContent() {
                if (content instanceof String) {
                    return (String) content;
                } else if (content instanceof JSONObject) {
                    return content.toString();
                } else if (content instanceof JSONArray) {
                    return content.toString();
                }
                return null;
            }
        };
    }

    public String getContent() {
        return null;
    }
}
