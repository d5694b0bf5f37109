/*
 * Sends HTTP requests through one shared OkHttpClient and reports each outcome to a
 * NetRequestCallback. The public static methods fetch the lazily built singleton and pass the work
 * to private builders for a URL-encoded POST, a GET, a mixed multipart POST and a multipart file
 * upload. Every request carries token and userId headers read from the application and targets
 * ClientAPI.API_POINT plus the action code. Calls are enqueued asynchronously, so callbacks
 * normally run on OkHttp's worker threads rather than the caller's. Each response body is read to
 * a string, then routed to success for 2xx codes and to error otherwise.
 */
package com.ellevia.main.a77zuche.common.http;

import android.util.Log;

import com.ellevia.main.a77zuche.MyApplication;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class MyHttpUtils {

    /**
     * Created on the first getInstance call and kept in a static field, so all requests share one
     * client and its connection pool.
     */
    private static MyHttpUtils mInstance;
    private OkHttpClient client;

    private static final String TAG = "MyHttpUtils";

    private MyHttpUtils() {
        // Connect timeout is 30 s, read and write timeouts 60 s each. Redirects are not followed,
        // so a 3xx response reaches onResponse unchanged and, not being 2xx, goes to
        // callback.error.
        client = new OkHttpClient()
                .newBuilder()
                .connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
                .readTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(60 * 1000, TimeUnit.MILLISECONDS)
                .followRedirects(false)
                .build();
    }

    /**
     * Synchronized so that threads racing on the first call still end up with a single instance
     * and a single client.
     */
    private static synchronized MyHttpUtils getInstance() {
        if (mInstance == null) {
            mInstance = new MyHttpUtils();
        }
        return mInstance;
    }

    /**
     * Builds an application/x-www-form-urlencoded body from params in list order; a null list
     * sends an empty form, and duplicate keys are each sent as separate fields.
     */
    private void myPost(String actionCode, List<Param> params, final NetRequestCallback callback) {
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        if (params != null) {
            for (Param param : params) {
                bodyBuilder.add(param.key, param.value);
            }
        }
        // Appending "" turns the user id into the String that addHeader needs.
        Request request = new Request.Builder().addHeader("token", MyApplication.getInstance().getToken()).addHeader("userId", MyApplication.getInstance().getUserId() + "").url(ClientAPI.API_POINT + actionCode).post(bodyBuilder.build()).build();
        httpRequest(request, callback);
    }

    private void myGet(String actionCode, final NetRequestCallback callback) {
        // No body is set, so this goes out as a GET, and bodyToString in httpRequest has nothing
        // to serialise.
        Request request = new Request.Builder().addHeader("token", MyApplication.getInstance().getToken()).addHeader("userId", MyApplication.getInstance().getUserId() + "").url(ClientAPI.API_POINT + actionCode).build();
        httpRequest(request, callback);
    }

    /**
     * Builds a multipart/form-data body: File values become file parts typed image/png and named
     * after the file, and any other value is sent as text through toString(). An exception while
     * building, including one from a null value, is caught at the end and reported through error
     * without sending anything.
     */
    private void myPostForm(String actionCode, List<FileParam> fileParams, final NetRequestCallback callback) {
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        try {
            if (fileParams != null) {
                Log.e(TAG, "size=" + fileParams.size());
                for (FileParam param : fileParams) {
                    if (param.value instanceof File) {
                        File file = (File) param.value;
                        // The existence check only affects logging; a missing file is still added
                        // as a part.
                        if(file.exists()){
                            Log.e(TAG, "图片路径："+file.getPath());
                        }
                        builder.addFormDataPart(param.key, file.getName(), RequestBody.create(MEDIA_TYPE_PNG, file));
                        Log.e(TAG, "图片：" + param.key);
                    } else {
                        builder.addFormDataPart(param.key, param.value.toString());
                        Log.e(TAG, "参数：" + param.key + "=" + param.value.toString());
                    }
                }
            }
            RequestBody requestBody = builder.build();
            final Request request = new Request.Builder().addHeader("token", MyApplication.getInstance().getToken()).addHeader("userId", MyApplication.getInstance().getUserId() + "").url(ClientAPI.API_POINT + actionCode).post(requestBody).build();
            // An exception while logging is rethrown so that the outer catch reports it through
            // error and no request is sent.
            try {
                Log.e(TAG, "******************* http begin *******************");
                Log.e(TAG, "request：" + request.url());
                Log.e(TAG, "method：" + request.method());
            } catch (Exception x) {
                throw new Exception("illegal invoked");
            }
            // Response handling matches httpRequest: a transport failure or an unreadable body
            // maps to one error message, and a non-2xx status maps to another.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    callback.error("网络异常");
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    String result;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        callback.error("网络异常");
                        return;
                    }
                    Log.e(TAG, "response：" + result);
                    Log.e(TAG, "******************** http end ********************");
                    if (response.isSuccessful()) {
                        callback.success(result);
                    } else {
                        callback.error("网络请求失败");
                    }
                }
            });
        } catch (Exception e) {
            // Catches failures raised before enqueue; in that case error runs synchronously on the
            // caller's thread.
            callback.error("网络请求失败");
        }
    }

    public static void postFile(String actionCode, List<Param> params, List<Param> paramsFile, final NetRequestCallback callback){
        getInstance().myPostFile(actionCode, params, paramsFile, callback);
    }

    /**
     * Text params are added first, then one file part per paramsFile entry, whose value is a file
     * path. File parts are typed image/png and carry no filename. A null text value throws, and
     * that is reported through error before any request is made.
     */
    private void myPostFile(String actionCode, List<Param> params, List<Param> paramsFile, final NetRequestCallback callback) {
        MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        try {
            if (params != null) {
                for (Param param : params) {
                    builder.addFormDataPart(param.key, param.value.toString());
                }
            }
            if(paramsFile != null){
                for (Param param : paramsFile) {
                    builder.addFormDataPart(param.key, null, RequestBody.create(MEDIA_TYPE_PNG, new File(param.value)));
                }
            }
            RequestBody requestBody = builder.build();
            final Request request = new Request.Builder().addHeader("token", MyApplication.getInstance().getToken()).addHeader("userId", MyApplication.getInstance().getUserId() + "").url(ClientAPI.API_POINT + actionCode).post(requestBody).build();
            try {
                Log.e(TAG, "******************* http begin *******************");
                Log.e(TAG, "request：" + request.url());
                Log.e(TAG, "method：" + request.method());
                // bodyToString writes the whole multipart body, including file contents, into
                // memory just for this log line.
                Log.e(TAG, "params：" + bodyToString(request));
            } catch (Exception x) {
                throw new Exception("illegal invoked");
            }
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    callback.error("网络异常");
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    String result;
                    try {
                        result = response.body().string();
                    } catch (IOException e) {
                        callback.error("网络异常");
                        return;
                    }
                    Log.e(TAG, "response：" + result);
                    Log.e(TAG, "******************** http end ********************");
                    if (response.isSuccessful()) {
                        callback.success(result);
                    } else {
                        callback.error("网络请求失败");
                    }
                }
            });
        } catch (Exception e) {
            callback.error("网络请求失败");
        }
    }

    /**
     * Shared sender for postData and getData. The logging block ignores every exception because a
     * GET has no body, so bodyToString fails for it, and the request must still be sent.
     */
    private void httpRequest(Request request, final NetRequestCallback callback) {
        try {
            Log.e(TAG, "******************* http begin *******************");
            Log.e(TAG, "request：" + request.url());
            Log.e(TAG, "method：" + request.method());
            Log.e(TAG, "params：" + bodyToString(request));
        } catch (Exception x) {

        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                callback.error("网络异常");
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                String result;
                try {
                    // string() reads the whole body into memory and closes it; a read failure is
                    // reported as a network error, not as a server error.
                    result = response.body().string();
                } catch (IOException e) {
                    callback.error("网络异常");
                    return;
                }
                Log.e(TAG, "response：" + result);
                Log.e(TAG, "******************** http end ********************");
                // isSuccessful covers 200 to 299; any other status goes to error, and its body is
                // only logged.
                if (response.isSuccessful()) {
                    callback.success(result);
                } else {
                    callback.error("网络请求失败");
                }
            }
        });
    }

    public static void postData(String actionCode, List<Param> params, final NetRequestCallback callback){
        getInstance().myPost(actionCode, params, callback);
    }

    public static void getData(String actionCode, final NetRequestCallback callback){
        getInstance().myGet(actionCode, callback);
    }

    /**
     * FileParam values may be File objects or any object whose toString gives the field text; see
     * myPostForm.
     */
    public static void postFormData(String actionCode, List<FileParam> fileParams, final NetRequestCallback callback){
        getInstance().myPostForm(actionCode, fileParams, callback);
    }

    /**
     * Rebuilds the request and writes its body into an okio Buffer so that it can be returned as
     * UTF-8 text for logging. An IOException yields a fixed placeholder, while other exceptions,
     * such as the one from a missing body, reach the caller.
     */
    private static String bodyToString(Request request) {
        try {
            Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }

    /**
     * Key/value pair for form fields and, in postFile, for file paths. Its fields are
     * package-private so MyHttpUtils reads them directly, and the private no-arg constructor
     * leaves the two-argument one as the only way to create it from outside.
     */
    public static class Param{
        String key;
        String value;
        private Param() {}
        public Param(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Like Param but with an Object value, so one list can mix File parts and text fields for
     * postFormData.
     */
    public static class FileParam {
        String key;
        Object value;
        private FileParam() {}
        public FileParam(String key, Object value) {
            this.key = key;
            this.value = value;
        }
    }

}
