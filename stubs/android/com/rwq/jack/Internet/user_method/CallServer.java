// Stand-in for the maker's framework: posts a params object's fields (form, or multipart with files)
// with OkHttp off the main thread and hands the Gson-parsed answer to an xCallback on the main thread.
package com.rwq.jack.Internet.user_method;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.rwq.jack.Internet.user_interface.xCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class CallServer {
    private static String baseUrl = "";
    private static final OkHttpClient client = new OkHttpClient();
    private static final Gson gson = new Gson();
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "CallServer");
        t.setDaemon(true);
        return t;
    });

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getUrl(String path) {
        return baseUrl + path;
    }

    public static void Post(String url, Object params, Class<?> cls, xCallback callback) {
        Post(url, url, params, cls, callback);
    }

    public static void Post(final String what, final String url, final Object params, final Class<?> cls, final xCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> callback.onStart(what));
        pool.execute(() -> {
            Object bean = null;
            try (Response response = client.newCall(new Request.Builder().url(getUrl(url)).post(body(params)).build()).execute()) {
                bean = gson.fromJson(response.body().string(), cls);
            } catch (Exception e) {
                Log.e("CallServer", url + ": " + e);
            }
            if (bean == null) bean = gson.fromJson("{\"code\":-1,\"msg\":\"网络错误\"}", cls);
            final Object result = bean;
            main.post(() -> {
                callback.onSuccess(what, result);
                callback.onFinished(what);
            });
        });
    }

    private static RequestBody body(Object params) throws IllegalAccessException {
        FormBody.Builder form = new FormBody.Builder();
        MultipartBody.Builder multi = new MultipartBody.Builder().setType(MultipartBody.FORM);
        boolean hasFile = false;
        for (Class<?> c = params == null ? Object.class : params.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) continue;
                f.setAccessible(true);
                Object v = f.get(params);
                if (v == null) continue;
                File[] files = v instanceof File ? new File[]{(File) v} : v instanceof File[] ? (File[]) v : null;
                if (files == null) {
                    form.add(f.getName(), String.valueOf(v));
                    multi.addFormDataPart(f.getName(), String.valueOf(v));
                } else for (File file : files) {
                    if (file == null) continue;
                    multi.addFormDataPart(f.getName(), file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
                    hasFile = true;
                }
            }
        }
        return hasFile ? multi.build() : form.build();
    }
}
