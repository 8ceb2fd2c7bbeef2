// Stand-in for Huawei AppGallery Connect's options (com.huawei.agconnect, agconnect-core): reads a value by
// its slash-separated path (e.g. "client/app_id") from the app's assets/agconnect-services.json. Without
// that file, or without the path in it, the value is null.
package com.huawei.agconnect;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectOptions {

    static final String CONFIG_FILE = "agconnect-services.json";

    private final JSONObject config;

    AGConnectOptions(Context context) {
        config = readConfig(context);
    }

    public String getString(String path) {
        if (config == null) return null;
        Object node = config;
        for (String part : path.split("/")) {
            if (!(node instanceof JSONObject)) return null;
            node = ((JSONObject) node).opt(part);
        }
        return node == null || node instanceof JSONObject ? null : node.toString();
    }

    private static JSONObject readConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | org.json.JSONException e) {
            return null;
        }
    }
}
