/*
 * Sends analytics events to the API as signed, URL-encoded form posts. report fills the field map,
 * has Tools.getSign sign it, and builds the URL from the api_url resource. It then hands both to
 * post on a fresh thread, so the caller never waits on the network. post encodes the body, sends
 * it and only logs the status or the failure; nothing is retried or returned.
 */
package com.renberen.util;

import com.renberen.AppApplication;
import com.renberen.free.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ApiClient {

    /**
     * Posts the event to api_url + "report" on a new thread, as form fields event and value
     * plus the timestamp, channel and sign that Tools.getSign adds.
     */
    public static void report(String event, String value) {
        final Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("value", value);
        // Signed after event and value are in the map, so the sign covers them; the test
        // recomputes it from every field except sign.
        params.put("sign", Tools.getSign(params));
        // The context comes from AppApplication's static field, so this needs the Application's
        // onCreate to have run.
        final String url = AppApplication.getContext().getString(R.string.api_url) + "report";
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(url, params);
            }
        }).start();
    }

    private static void post(String url, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            // Body order follows HashMap iteration and is not fixed; the sign is unaffected
            // because it is built over sorted keys.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Ten-second connect and read limits stop a hung server from holding this thread for
            // long.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode reads the server's answer; the code is only logged.
            Print.e("report " + params.get("event") + " code=" + conn.getResponseCode());
            conn.disconnect();
        } catch (Exception e) {
            // Any failure, including a null value that URLEncoder rejects, is logged and the event
            // is dropped.
            Print.e("report " + params.get("event") + " failed: " + e);
        }
    }
}
