// Stand-in for the school's file server (the app names it by a fixed host, files.example; a test reaches it here
// through the JVM's proxy setting) and for the big-data service that takes the uploaded logs.
package com.zalnerex.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <ul>
 * <li>POST /XHFileServer/file/upload/{appCode} — multipart: part "file" and the "extraPath" parts (folder). The
 * file is stored; the answer is its URL as plain text.</li>
 * <li>GET /XHFileServer/files/... — a stored file, at the URL that its upload answered.</li>
 * <li>POST /api/v1/xueqing/upload/homework/?flag — body [url]: a log file uploaded before goes to the big data
 * under its type (flag); 400 for a URL that this file server did not give.</li>
 * <li>GET /api/v1/admin/files and /api/v1/admin/bigdata — what was stored: [{url, name, folder, size, md5}] and
 * [{flag, url}].</li>
 * </ul>
 */
final class FileServerApi {
    private final List<JsonObject> files = new ArrayList<>();
    private final List<JsonObject> bigData = new ArrayList<>();
    private final Map<String, byte[]> contents = new HashMap<>();

    static void register(SchoolBackend backend) {
        FileServerApi api = new FileServerApi();
        backend.route("POST", "/XHFileServer/file/upload/{appCode}", api::upload);
        backend.route("POST", "/api/v1/xueqing/upload/homework/", api::report);
        backend.files("/XHFileServer/files/", api::content);
        backend.route("GET", "/api/v1/admin/files", request -> api.list(api.files));
        backend.route("GET", "/api/v1/admin/bigdata", request -> api.list(api.bigData));
    }

    private synchronized JsonElement upload(SchoolBackend.Request request) {
        if (request.raw == null) {
            throw new SchoolBackend.ApiError(400, "multipart body required");
        }
        int at = request.contentType.indexOf("boundary=");
        if (at < 0) {
            throw new SchoolBackend.ApiError(400, "no multipart boundary");
        }
        String boundary = "--" + request.contentType.substring(at + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 keeps each byte as one char, so the file part comes back byte for byte
        String body = new String(request.raw, StandardCharsets.ISO_8859_1);
        String name = null;
        byte[] content = null;
        StringBuilder folder = new StringBuilder();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String value = part.substring(headersEnd + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (headers.contains("name=\"file\"")) {
                Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                name = m.find() ? m.group(1) : "file";
                content = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (headers.contains("name=\"extraPath\"") && !value.isEmpty()) {
                folder.append(value).append('/');
            }
        }
        if (content == null || content.length == 0) {
            throw new SchoolBackend.ApiError(400, "no file");
        }
        String path = request.pathParams.get("appCode") + "/" + folder + (files.size() + 1) + "_" + name;
        String url = "http://" + request.host + "/XHFileServer/files/" + path;
        contents.put(path, content);
        JsonObject file = new JsonObject();
        file.addProperty("url", url);
        file.addProperty("name", name);
        file.addProperty("folder", folder.toString());
        file.addProperty("size", content.length);
        file.addProperty("md5", md5(content));
        files.add(file);
        return new JsonPrimitive(url);
    }

    private synchronized byte[] content(String path) {
        return contents.get(path);
    }

    private synchronized JsonElement report(SchoolBackend.Request request) {
        String flag = request.query.get("flag");
        if (flag == null || request.body == null || !request.body.isJsonArray()) {
            throw new SchoolBackend.ApiError(400, "flag and [url] required");
        }
        for (JsonElement url : request.body.getAsJsonArray()) {
            if (!stored(url.getAsString())) {
                throw new SchoolBackend.ApiError(400, "unknown file: " + url.getAsString());
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("flag", Integer.parseInt(flag));
            entry.addProperty("url", url.getAsString());
            bigData.add(entry);
        }
        return new JsonObject();
    }

    private boolean stored(String url) {
        for (JsonObject file : files) {
            if (file.get("url").getAsString().equals(url)) {
                return true;
            }
        }
        return false;
    }

    private synchronized JsonElement list(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject item : items) {
            out.add(item.deepCopy());
        }
        return out;
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format(Locale.US, "%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
