/*
 * Sends HTTP requests with OkHttp and hands the results back on the thread that owns
 * mainThreadHandler. Each request method builds its own client and Request, queues the call and
 * returns at once. OkHttp's worker thread never calls the caller's callback directly. Instead it
 * posts a Message that carries the callback in obj, a kind code in what, an outcome code in arg1,
 * and the body or progress in its Bundle. The handler turns these codes back into ReqeuestCallback
 * or DownloadCallback calls.
 */
package com.beldevio.androidbase.utilities.request;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.beldevio.androidbase.utilities.ABCommonUtility;
import com.beldevio.androidbase.utilities.log.ABExceptionCoder;
import com.beldevio.androidbase.utilities.log.ABLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class ABRequestUtility {

    private static String TAG = "AppsRequestUtil";

    /**
     * Sends the url unchanged as a GET and returns a client whose call is already queued; the
     * result comes later through the handler.
     */
    public static OkHttpClient doGet(Activity activity, String url, final ReqeuestCallback callback) {
        ABLog.i("==AppsRequestUtil.doGet==", url + " |");
        final Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Connect timeout is 10 s, and read and write are 60 s each. A fresh client is built on
        // every call, so requests share no connection pool or settings.
        builder.connectTimeout(10, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS);
        final OkHttpClient okHttpClient = builder.build();
        Call call = okHttpClient.newCall(request);
        // Both callback methods run on OkHttp's dispatcher thread, which is why they post Messages
        // instead of calling the caller's callback directly.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ABLog.i("请求失败", "" + e.getMessage());
                // what 1111 with arg1 11112 makes the handler call onFail with no detail. The
                // exception message is only logged.
                Message msg = new Message();
                msg.obj = callback;
                msg.what = 1111;
                msg.arg1 = 11112;
                mainThreadHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not checked here, so any response with a body, an error page
                // included, reaches onSuccess. string() reads the whole body into memory and
                // closes it.
                String body = response.body().string();
                ABLog.i("请求成功", body + " |");
                Message msg = new Message();
                msg.obj = callback;
                msg.what = 1111;
                msg.arg1 = 11111;
                Bundle data = new Bundle();
                // The key "data" is the one the handler reads back for onSuccess. The text is
                // first passed through ABExceptionCoder.filterString.
                data.putString("data", ABExceptionCoder.filterString(body));
                msg.setData(data);
                mainThreadHandler.sendMessage(msg);
            }
        });
        // Returning the client lets a caller reach its dispatcher, for example to cancel the
        // queued call with cancelAll.
        return okHttpClient;
    }

    /**
     * Works like doGet but adds params as a query string, in the map's iteration order. Keys go in
     * as given; only values are URL-encoded as UTF-8.
     */
    public static OkHttpClient doGet1(Activity activity, String url, Map<String, String> params, final ReqeuestCallback callback) {
        ABLog.i("==AppsRequestUtil.doGet==", url + " |");
        StringBuilder tParams = new StringBuilder();
        // Any exception in the loop ends it, for example a null value in URLEncoder.encode. The
        // pairs appended before that point are still sent.
        try {
            // 处理参数
            for (String key : params.keySet()) {
                String value = params.get(key);
                tParams.append(String.format("%s=%s", key, URLEncoder.encode(value, "utf-8")));
                tParams.append("&");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ABLog.i("参数转换异常", e.toString());
        }
        String query = tParams.toString();
        // For {q: "a b", n: "1"} the loop builds "q=a+b&n=1&" and the trailing "&" is cut, giving
        // "q=a+b&n=1". An empty map yields "", so the URL ends in a bare "?".
        int len = query.length();
        // strip the trailing "&", if any
        String param = len > 0 ? query.substring(0, len - 1) : query;

        final Request request = new Request.Builder()
                .url(url + "?" + param)
                .get()
                .build();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS);
        final OkHttpClient okHttpClient = builder.build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ABLog.i("请求失败", "" + e.getMessage());
                Message msg = new Message();
                msg.obj = callback;
                msg.what = 1111;
                msg.arg1 = 11112;
                mainThreadHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                ABLog.i("请求成功", body + " |");
                Message msg = new Message();
                msg.obj = callback;
                msg.what = 1111;
                msg.arg1 = 11111;
                Bundle data = new Bundle();
                data.putString("data", ABExceptionCoder.filterString(body));
                msg.setData(data);
                mainThreadHandler.sendMessage(msg);
            }
        });
        return okHttpClient;
    }

    /**
     * Sends params as a flat JSON object of string values. An exception while filling it ends the
     * loop, and the object built so far is still sent.
     */
    public static OkHttpClient doPostJson(Activity activity, String url, Map<String, String> params, final ReqeuestCallback callback) {
        ABLog.i("==AppsRequestUtil.doPostJson==", url + " |");
        ABLog.i("==AppsRequestUtil==", params + " |");
        JSONObject tParams = new JSONObject();
        try {
            // 处理参数
            for (String key : params.keySet())
                tParams.put(key, params.get(key));
        } catch (Exception e) {
            e.printStackTrace();
            ABLog.i("参数转换异常", e.toString());
        }
        ABLog.i("==AppsRequestUtil==", "json : " + tParams.toString());
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, tParams.toString());
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .build();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS);
        final OkHttpClient okHttpClient = builder.build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ABLog.i("请求失败", "" + e.getMessage());
                Message msg = new Message();
                msg.obj = callback;
                msg.what = 1111;
                msg.arg1 = 11112;
                mainThreadHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                ABLog.i("请求成功", body + " |");
                // Response headers are logged one per line before the body is posted. They are not
                // passed to the callback.
                Headers headers = response.headers();

                if (headers != null) {
                    for (int i = 0; i < headers.size(); i++) {
                        ABLog.i(TAG, "headers : " + headers.name(i) + "," + headers.value(i));
                    }
                }

                Message msg = new Message();
                msg.obj = callback;
                msg.what = 1111;
                msg.arg1 = 11111;
                Bundle data = new Bundle();
                data.putString("data", ABExceptionCoder.filterString(body));
                msg.setData(data);
                mainThreadHandler.sendMessage(msg);
            }
        });
        return okHttpClient;
    }

    /**
     * Sends params as an x-www-form-urlencoded body. Unlike doGet1, the trailing "&" is kept: {a:
     * "1", b: "x y"} is sent as "a=1&b=x+y&", and an empty map sends an empty body.
     */
    public static OkHttpClient doPost(Activity activity, String url, Map<String, String> params, final ReqeuestCallback callback) {
        ABLog.i("==AppsRequestUtil.doPost==", url + " |");
        ABLog.i("==AppsRequestUtil==", params + " |");
        StringBuilder tParams = new StringBuilder();
        try {
            // 处理参数
            for (String key : params.keySet()) {
                String value = params.get(key);
                tParams.append(String.format("%s=%s", key, URLEncoder.encode(value, "utf-8")));
                tParams.append("&");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ABLog.i("参数转换异常", e.toString());
        }
        MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
        RequestBody requestBody = RequestBody.create(FORM, tParams.toString());
        final Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(10, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS);
        final OkHttpClient okHttpClient = builder.build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ABLog.i("请求失败", "" + e.getMessage());
                Message msg = new Message();
                msg.obj = callback;
                msg.what = 1111;
                msg.arg1 = 11112;
                mainThreadHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                ABLog.i("请求成功", body + " |");
                Headers headers = response.headers();

                if (headers != null) {
                    for (int i = 0; i < headers.size(); i++) {
                        ABLog.i(TAG, "headers : " + headers.name(i) + "," + headers.value(i));
                    }
                }

                Message msg = new Message();
                msg.obj = callback;
                msg.what = 1111;
                msg.arg1 = 11111;
                Bundle data = new Bundle();
                data.putString("data", ABExceptionCoder.filterString(body));
                msg.setData(data);
                mainThreadHandler.sendMessage(msg);
            }
        });
        return okHttpClient;
    }

    /**
     * Builds a multipart form with one part per file path, each tagged with the same mediaType,
     * then one plain part per param. build throws IllegalStateException when no part was added, so
     * at least one file or one param is needed.
     */
    public static OkHttpClient doUpload(Activity activity, String url, Map<String, String> params, List<String> files, String mediaType, final ReqeuestCallback callback) {
        ABLog.i("==AppsRequestUtil.upload==", url + " |");
        ABLog.i("==AppsRequestUtil.upload==", params + " |");
        ABLog.i("==AppsRequestUtil.upload==", files + " |");

        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        for (int i = 0; i < files.size(); i++) {
            // With exactly one file the part is named "file"; with two or more, each part is named
            // "files". The file is opened only when OkHttp writes the body on its worker thread,
            // so a missing path shows up as onFailure, not here.
            File file = new File(files.get(i));
            if (files.size() == 1)
                builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(mediaType), file));
            else
                builder.addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse(mediaType), file));
        }
        try {
            // 处理参数
            for (String key : params.keySet()) {
                String value = params.get(key);
                builder.addFormDataPart(key, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ABLog.i("参数转换异常", e.toString());
        }
        ABLog.i("==AppsRequestUtil==", params + " |");
        MultipartBody multipartBody = builder.build();

        final Request request = new Request.Builder()
                .url(url)
                .post(multipartBody)
                .build();

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.connectTimeout(10, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).writeTimeout(60, TimeUnit.SECONDS);
        final OkHttpClient okHttpClient = clientBuilder.build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ABLog.i("请求失败", "" + e.getMessage());
                Message msg = new Message();
                msg.obj = callback;
                msg.what = 1111;
                msg.arg1 = 11112;
                mainThreadHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                ABLog.i("请求成功json : ", body + " |");
                Message msg = new Message();
                msg.obj = callback;
                msg.what = 1111;
                msg.arg1 = 11111;
                Bundle data = new Bundle();
                data.putString("data", ABExceptionCoder.filterString(body));
                msg.setData(data);
                mainThreadHandler.sendMessage(msg);
            }
        });
        return okHttpClient;
    }

    /**
     * Reports through DownloadCallback. An empty url fails with code 0. An existing file at
     * destFilePath succeeds at once with no request. Network or write errors and an HTTP error status
     * fail with code -1 and leave no file behind.
     */
    public static void doDownload(Activity activity, final String url, final String destFilePath, final DownloadCallback callBack) {
        ABLog.i("==doDownload==", url + " | " + destFilePath);
        // Even this early failure goes through the handler, so it arrives the same way as every
        // other outcome.
        if (ABCommonUtility.stringIsEmpty(url)) {
            Message msg = new Message();
            msg.obj = callBack;
            msg.what = 2222;
            msg.arg1 = 22222;
            Bundle data = new Bundle();
            data.putInt("code", 0);
            msg.setData(data);
            mainThreadHandler.sendMessage(msg);
            return;
        }
        final File file = new File(destFilePath);
        // Existence alone counts as a finished download. The path is posted under the same success
        // code, 22221, that a normal finish uses.
        if (file.exists()) {
            Message msg = new Message();
            msg.obj = callBack;
            msg.what = 2222;
            msg.arg1 = 22221;
            Bundle data = new Bundle();
            data.putString("data", ABExceptionCoder.filterString(destFilePath));
            msg.setData(data);
            mainThreadHandler.sendMessage(msg);
            return;
        }

        Request request = new Request.Builder().url(url).build();
        // This call uses a default OkHttpClient, not the 10 and 60 second timeouts the other
        // methods set.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ABLog.i(TAG, e.toString());
                Message msg = new Message();
                msg.obj = callBack;
                msg.what = 2222;
                msg.arg1 = 22222;
                Bundle data = new Bundle();
                data.putInt("code", -1);
                msg.setData(data);
                mainThreadHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                // The body is copied in chunks of up to 2048 bytes, and current keeps the running
                // byte count.
                byte[] buf = new byte[2048];
                int len;
                FileOutputStream fos = null;
                long total;
                long current = 0;
                try {
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    // contentLength is -1 when the response gives no length, and that -1 is passed
                    // unchanged as total in every progress message.
                    total = response.body().contentLength();
                    ABLog.i(TAG, "total------>" + total);
                    is = response.body().byteStream();
                    fos = new FileOutputStream(file);
                    while ((len = is.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                        ABLog.i(TAG, "current------>" + current);
                        // One progress Message is posted per chunk. A 1048576-byte file read in
                        // full 2048-byte chunks gives 512 onProgress calls with current 2048,
                        // 4096, and so on up to 1048576.
                        Message msg = new Message();
                        msg.obj = callBack;
                        msg.what = 2222;
                        msg.arg1 = 22223;
                        Bundle data = new Bundle();
                        data.putLong("current", current);
                        data.putLong("total", total);
                        msg.setData(data);
                        mainThreadHandler.sendMessage(msg);
                    }
                    // flush pushes the buffered bytes out before success is posted; both streams
                    // are closed afterwards in finally.
                    fos.flush();
                    ABLog.e(TAG, " demo onResponse");
                    Message msg = new Message();
                    msg.obj = callBack;
                    msg.what = 2222;
                    msg.arg1 = 22221;
                    Bundle data = new Bundle();
                    data.putString("data", ABExceptionCoder.filterString(destFilePath));
                    msg.setData(data);
                    mainThreadHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    ABLog.i(TAG, e.toString());
                    // A partly written file would count as complete on the next call.
                    file.delete();
                    Message msg = new Message();
                    msg.obj = callBack;
                    msg.what = 2222;
                    msg.arg1 = 22222;
                    Bundle data = new Bundle();
                    data.putInt("code", -1);
                    msg.setData(data);
                    mainThreadHandler.sendMessage(msg);
                } finally {
                    // A failure while closing is only logged and does not change the outcome
                    // already posted.
                    try {
                        if (is != null)
                            is.close();
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        ABLog.i(TAG, e.toString());
                    }
                }
            }
        });
    }

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that first
     * initializes this class, and every callback runs there. what picks the callback type (1111
     * for requests, 2222 for downloads) and arg1 picks the outcome. A message whose callback is
     * null is dropped.
     */
    private static Handler mainThreadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1111) {
                ReqeuestCallback callback = (ReqeuestCallback) msg.obj;
                if (msg.arg1 == 11111) {
                    if (callback != null) {
                        callback.onSuccess((String) msg.getData().get("data"));
                    }
                } else if (msg.arg1 == 11112) {
                    if (callback != null) {
                        callback.onFail();
                    }
                }
            } else if (msg.what == 2222) {
                DownloadCallback callback = (DownloadCallback) msg.obj;
                if (msg.arg1 == 22221) {
                    if (callback != null) {
                        String filePath = (String) msg.getData().get("data");
                        callback.onSuccess(new File(filePath));
                    }
                } else if (msg.arg1 == 22222) {
                    if (callback != null) {
                        // The code was stored with putInt and is unboxed here: 0 for an empty url,
                        // -1 for any other failure.
                        callback.onFail((Integer) msg.getData().get("code"));
                    }
                } else if (msg.arg1 == 22223) {
                    if (callback != null) {
                        // Both values were stored with putLong. total may be -1 when the length is
                        // unknown.
                        callback.onProgress((Long) msg.getData().get("current"), (Long) msg.getData().get("total"));
                    }
                }
            }
            // Returning false lets Handler.handleMessage run as well, and the base Handler does
            // nothing with it.
            return false;
        }
    });

    /**
     * onSuccess gets the filtered body text; onFail gets no detail about the failure.
     */
    public interface ReqeuestCallback {
        public void onSuccess(String str);

        public void onFail();
    }

    /**
     * onProgress may come many times before onSuccess. onFail's code is 0 or -1, as posted by
     * doDownload.
     */
    public interface DownloadCallback {
        public void onSuccess(File file);

        public void onFail(int code);

        public void onProgress(long current, long total);
    }
}
