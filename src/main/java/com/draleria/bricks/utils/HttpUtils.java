/*
 * Sends a form-encoded POST and returns the response body decoded as text, turning every I/O
 * failure or non-200 status into an empty string instead of an exception.
 */
package com.draleria.bricks.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
    private static final String TAG = "---HttpUtils";

    /**
     * POSTs params as a form and returns the response body. A failed post (no server, an error
     * status) returns "", which is no JSON, never null.
     */
    public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Puts '&' only between pairs, so a map of a=1 then b=2 becomes a=1&b=2 with no
                // leading or trailing separator; an empty map posts an empty body.
                if (body.length() > 0) {
                    body.append('&');
                }
                // An unsupported encode name throws UnsupportedEncodingException, which is an
                // IOException, so it also ends in the catch and returns "".
                body.append(URLEncoder.encode(entry.getKey(), encode)).append('=')
                        .append(URLEncoder.encode(entry.getValue(), encode));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(strUrlPath).openConnection();
            // With both limits at 5000 ms, a host that won't connect or a stalled read raises a
            // timeout, also an IOException, instead of blocking the caller.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes(encode));
            out.close();
            // Any status other than 200, such as 204 or 500, gives "" without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                response.write(buffer, 0, n);
            }
            in.close();
            return response.toString(encode);
        } catch (IOException e) {
            Log.e(TAG, "submitPostData: " + e);
            return "";
        }
    }
}
