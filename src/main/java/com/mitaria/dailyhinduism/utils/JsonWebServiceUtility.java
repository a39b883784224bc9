/*
 * Each call opens its own HttpURLConnection, sets the method (and for POST writes the body first),
 * then passes the connection to readBody, which takes the status code before reading anything; the
 * finally blocks disconnect whether reading returned text, gave null or threw.
 */
package com.mitaria.dailyhinduism.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls to the web service. Both return the response body read as UTF-8, or null when
 * the answer is not 2xx. Network errors are thrown; callers catch Exception.
 */
public class JsonWebServiceUtility {

    public static String executeHttpGet(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Posts json as the request body with Content-Type application/json.
     */
    public static String executeHttpPost(String url, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // getOutputStream sends the request, so the method, doOutput and Content-Type must
            // already be set, and the stream is closed before the response is read.
            OutputStream out = connection.getOutputStream();
            try {
                out.write(json.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return readBody(connection);
        } finally {
            connection.disconnect();
        }
    }

    private static String readBody(HttpURLConnection connection) throws IOException {
        int code = connection.getResponseCode();
        // Any other code, such as 404 or 500, gives null without reading the error body.
        if (code < 200 || code > 299) {
            return null;
        }
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 only at end of stream, so chunks of up to 4096 bytes are copied
            // until then; decoding once at the end keeps a multi-byte character split across two
            // chunks whole.
            while ((read = in.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            return body.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
