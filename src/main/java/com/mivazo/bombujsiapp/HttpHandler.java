/*
 * Downloads the text of a URL with one blocking GET on the calling thread, decodes the bytes as
 * UTF-8 and logs any I/O failure under its own tag before giving up.
 */
package com.mivazo.bombujsiapp;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpHandler {
    private static final String TAG = "HttpHandler";

    // GET request: the body of the answer, or null when the request fails
    public String makeServiceCall(String reqUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            conn.setRequestMethod("GET");
            // getInputStream also throws for error statuses such as 404, so those answers end in
            // the catch too; the reader is closed on both paths.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder body = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    body.append(line).append('\n');
                }
                return body.toString();
            }
        } catch (IOException e) {
            Log.e(TAG, "Request failed: " + e);
            return null;
        }
    }
}
