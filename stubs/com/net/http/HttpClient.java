// Stand-in for the outside HTTP library's client (small working replacement over
// HttpURLConnection): sends requests on background threads; execute(request) forgets the answer,
// execute(request, callback) hands it back on the main looper.
package com.net.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.net.http.request.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
    private static final String TAG = "HttpClient";
    private static HttpClient instance;

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "http-client");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /** Sends the request off the main thread; the answer is dropped. */
    public void execute(HttpRequest request) {
        execute(request, null);
    }

    /** Sends the request off the main thread and hands the answer to the callback on the main looper. */
    public void execute(final HttpRequest request, final HttpCallback callback) {
        executor.execute(() -> {
            String body = null;
            String error = null;
            int code = -1;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.fullUrl()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                try {
                    code = connection.getResponseCode();
                    if (code >= 200 && code < 300) {
                        body = read(connection.getInputStream());
                    } else {
                        error = "HTTP " + code;
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                error = e.toString();
                code = -1;
            }
            if (error != null) {
                Log.w(TAG, request.getUrl() + ": " + error);
            }
            if (callback == null) {
                return;
            }
            final String answer = body;
            final String failure = error;
            final int status = code;
            mainHandler.post(() -> {
                if (failure == null) {
                    callback.onSuccess(answer);
                } else {
                    callback.onFailure(failure, status);
                }
            });
        });
    }

    private static String read(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
