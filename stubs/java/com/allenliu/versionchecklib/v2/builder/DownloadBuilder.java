// Stand-in for CheckVersionLib's DownloadBuilder: runs the version request through OkHttp and
// hands its outcome to the RequestVersionListener on the main thread. A UIData that the listener
// returns is shown as an AlertDialog with "Update" and "Cancel"; "Update" (like download(Context))
// downloads the file at the UIData's URL into the APK path, named by the URL's last path segment.
// Cancelling calls the ForceUpdateListener if one is set, otherwise the OnCancelListener.
// No notification is shown in any case, and the downloaded file is not installed.
package com.allenliu.versionchecklib.v2.builder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.allenliu.versionchecklib.callback.OnCancelListener;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadBuilder {

    private static final String BUTTON_UPDATE = "Update";
    private static final String BUTTON_CANCEL = "Cancel";

    private static final String TAG = "VersionChecker";

    private final OkHttpClient client;
    private final AtomicInteger generation;
    private final RequestVersionBuilder requestBuilder;
    private final RequestVersionListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Kept for the API; the stand-in shows no notification either way. */
    private boolean showNotification = true;
    private String downloadAPKPath;
    private OnCancelListener onCancelListener;
    private ForceUpdateListener forceUpdateListener;
    private UIData uiData;

    DownloadBuilder(OkHttpClient client, AtomicInteger generation, RequestVersionBuilder requestBuilder,
                    RequestVersionListener listener) {
        this.client = client;
        this.generation = generation;
        this.requestBuilder = requestBuilder;
        this.listener = listener;
    }

    public DownloadBuilder setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public DownloadBuilder setDownloadAPKPath(String downloadAPKPath) {
        this.downloadAPKPath = downloadAPKPath;
        return this;
    }

    public DownloadBuilder setOnCancelListener(OnCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        this.forceUpdateListener = forceUpdateListener;
        return this;
    }

    /** Sends the version request asynchronously; the listener hears of it on the main thread. */
    public void executeMission(final Context context) {
        final int mission = generation.get();
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            final String message = e.getMessage();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (generation.get() == mission) {
                        listener.onRequestVersionFailure(message);
                    }
                }
            });
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(mission, call, e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliverFailure(mission, call, "HTTP " + response.code() + " " + response.message());
                        return;
                    }
                    String text = body != null ? body.string() : "";
                    deliverSuccess(mission, context, call, text);
                } catch (IOException e) {
                    deliverFailure(mission, call, e.getMessage() != null ? e.getMessage() : e.toString());
                }
            }
        });
    }

    private Request buildRequest() {
        String url = requestBuilder.requestUrl;
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("invalid request URL: " + url);
        }
        Map<String, Object> params = requestBuilder.requestParams;
        if (requestBuilder.requestMethod == HttpRequestMethod.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
            return new Request.Builder().url(httpUrl).post(form.build()).build();
        }
        HttpUrl.Builder query = httpUrl.newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            query.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
        }
        return new Request.Builder().url(query.build()).get().build();
    }

    private boolean cancelled(int mission, Call call) {
        return call.isCanceled() || generation.get() != mission;
    }

    private void deliverFailure(final int mission, final Call call, final String message) {
        if (cancelled(mission, call)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled(mission, call)) {
                    listener.onRequestVersionFailure(message);
                }
            }
        });
    }

    private void deliverSuccess(final int mission, final Context context, final Call call, final String text) {
        if (cancelled(mission, call)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (cancelled(mission, call)) {
                    return;
                }
                UIData data = listener.onRequestVersionSuccess(text);
                if (data != null) {
                    uiData = data;
                    showVersionDialog(context, data);
                }
            }
        });
    }

    private void showVersionDialog(final Context context, UIData data) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        try {
            AlertDialog dialog = new AlertDialog.Builder(context)
                    .setTitle(data.getTitle())
                    .setMessage(data.getContent())
                    .setPositiveButton(BUTTON_UPDATE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            download(context);
                        }
                    })
                    .setNegativeButton(BUTTON_CANCEL, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            onUserCancel();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            onUserCancel();
                        }
                    })
                    .create();
            boolean forced = forceUpdateListener != null;
            dialog.setCancelable(!forced);
            dialog.setCanceledOnTouchOutside(!forced);
            dialog.show();
        } catch (RuntimeException e) {
            // A context that cannot show windows (not an activity, or one going away).
            Log.w(TAG, "cannot show the update dialog", e);
        }
    }

    private void onUserCancel() {
        if (forceUpdateListener != null) {
            forceUpdateListener.onShouldForceUpdate();
        } else if (onCancelListener != null) {
            onCancelListener.onCancel();
        }
    }

    /**
     * Downloads the file at the UIData's download URL into the APK path (the app's files folder
     * when none is set), under the URL's last path segment. The file appears only once complete.
     */
    public void download(Context context) {
        String url = uiData != null ? uiData.getDownloadUrl() : null;
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            Log.w(TAG, "no valid download URL: " + url);
            return;
        }
        String name = "update.apk";
        List<String> segments = httpUrl.pathSegments();
        for (int i = segments.size() - 1; i >= 0; i--) {
            if (!segments.get(i).isEmpty()) {
                name = segments.get(i);
                break;
            }
        }
        File dir = downloadAPKPath != null && !downloadAPKPath.isEmpty()
                ? new File(downloadAPKPath) : context.getFilesDir();
        final File target = new File(dir, name);
        final File partial = new File(dir, name + ".part");

        client.newCall(new Request.Builder().url(httpUrl).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "download failed", e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful() || body == null) {
                        Log.w(TAG, "download failed: HTTP " + response.code());
                        return;
                    }
                    File parent = target.getParentFile();
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                        throw new IOException("cannot create " + parent);
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(partial)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    }
                    if (target.exists() && !target.delete()) {
                        throw new IOException("cannot replace " + target);
                    }
                    if (!partial.renameTo(target)) {
                        throw new IOException("cannot rename " + partial + " to " + target);
                    }
                } catch (IOException e) {
                    Log.w(TAG, "download failed", e);
                    partial.delete();
                }
            }
        });
    }
}
