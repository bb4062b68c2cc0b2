// Stand-in for the AndBase library's AbHttpUtil (com.ab.http), written from this app's callers:
// a shared client that posts forms on a background thread and answers on the main thread.
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class AbHttpUtil {

    private static AbHttpUtil sInstance;

    /** Connect and read timeout in milliseconds. */
    private volatile int mTimeout = 10000;

    private AbHttpUtil() {
    }

    /** The shared instance (the context is not kept). */
    public static synchronized AbHttpUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AbHttpUtil();
        }
        return sInstance;
    }

    public void setTimeout(int timeoutMillis) {
        mTimeout = timeoutMillis;
    }

    /**
     * POSTs params (form, or multipart when a file was put; no body when null) to url. onStart runs
     * now on the caller's thread, the other callbacks later on the main thread.
     */
    public void post(final String url, final AbRequestParams params,
            final AbStringHttpResponseListener listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final int timeout = mTimeout;
        listener.onStart();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                String body = "";
                Throwable error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        conn.setConnectTimeout(timeout);
                        conn.setReadTimeout(timeout);
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setUseCaches(false);
                        byte[] data;
                        if (params != null && !params.fileParams.isEmpty()) {
                            String boundary = "----AbHttpUtil" + System.currentTimeMillis();
                            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                            data = multipart(params, boundary);
                        } else {
                            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                            data = params == null ? new byte[0] : form(params).getBytes("UTF-8");
                        }
                        conn.setFixedLengthStreamingMode(data.length);
                        OutputStream out = conn.getOutputStream();
                        out.write(data);
                        out.close();
                        status = conn.getResponseCode();
                        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                        body = in == null ? "" : new String(readAll(in), "UTF-8");
                        if (status != HttpURLConnection.HTTP_OK) {
                            error = new IOException("HTTP " + status + " " + conn.getResponseMessage());
                        }
                    } finally {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    error = e;
                }
                final int fStatus = status;
                final String fBody = body;
                final Throwable fError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (fError == null) {
                            listener.onSuccess(fStatus, fBody);
                        } else {
                            listener.onFailure(fStatus, fBody, fError);
                        }
                        listener.onFinish();
                    }
                });
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    private static String form(AbRequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.stringParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
            if (e.getValue() != null) {
                sb.append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static byte[] multipart(AbRequestParams params, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.stringParams.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            if (e.getValue() != null) {
                out.write(e.getValue().getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
            File file = e.getValue();
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + file.getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            out.write(readAll(new FileInputStream(file)));
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
