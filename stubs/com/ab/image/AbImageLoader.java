// Stand-in for the AndBase library's AbImageLoader (com.ab.image), written from this app's callers:
// loads an image over HTTP on a background thread and sets it on the main thread.
package com.ab.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AbImageLoader {

    private static AbImageLoader sInstance;

    /** Shared by all loaders: a few daemon threads download and decode. */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "AbImageLoader");
            t.setDaemon(true);
            return t;
        }
    });

    public AbImageLoader(Context context) {
    }

    /** The shared loader. */
    public static synchronized AbImageLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AbImageLoader(context);
        }
        return sInstance;
    }

    /**
     * Loads url into imageView, decoded at about width x height. loadingView (may be null) shows
     * while loading. The ImageView is tagged with its url, so a recycled row drops stale results.
     */
    public void display(final ImageView imageView, final View loadingView, final String url,
            final int desiredWidth, final int desiredHeight) {
        final Handler handler = new Handler(Looper.getMainLooper());
        imageView.setTag(url);
        imageView.setImageDrawable(null);
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = decode(download(url), desiredWidth, desiredHeight);
                } catch (Exception e) {
                    // the image stays empty
                }
                final Bitmap result = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                        if (result != null && url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(result);
                        }
                    }
                });
            }
        });
    }

    private static byte[] download(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            conn.disconnect();
        }
    }

    /** Decodes with the largest power-of-two sample size that keeps the image at least w x h. */
    private static Bitmap decode(byte[] data, int w, int h) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        while (w > 0 && h > 0 && opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
}
