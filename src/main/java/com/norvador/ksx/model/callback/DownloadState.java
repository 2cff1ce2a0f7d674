package com.norvador.ksx.model.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Sends the requests that ApiService builds, through RequestFactory and OkHttp. Callbacks run on
 * OkHttp's threads; the managers move to the main thread themselves.
 */
public class DownloadState {

    /**
     * Cancel flag of the running download: screens set it false before a download starts and true
     * when the user cancels; the copy loop stops when it is true.
     */
    public static volatile boolean downloadCancelled = false;

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    public static abstract class FileDownloadCallback<T> implements ResponseCallback<T> {
        public abstract void onProgress(long current, long total);
    }

    /**
     * @param endpoint path below the server's base URL; one leading '/' is dropped
     * @param mode     0 GET with a query, 1 POST of the raw values, 2 POST of a form
     * @param params   null values are left out
     * @param callback gets the body text on HTTP 2xx, else the error text
     */
    public void request(String endpoint, int mode, HashMap<String, String> params,
                        final ResponseCallback callback) {
        if (endpoint.startsWith("/")) {
            endpoint = endpoint.substring(1);
        }
        HashMap<String, String> values = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                values.put(entry.getKey(), entry.getValue());
            }
        }
        Request request;
        if (mode == 0) {
            request = RequestFactory.getRequest(endpoint, values);
        } else if (mode == 1) {
            request = RequestFactory.postRawRequest(endpoint, values);
        } else {
            request = RequestFactory.postFormRequest(endpoint, values);
        }
        client.newCall(request).enqueue(textReply(callback));
    }

    /** A failed connection as the screens name it ("连接服务器失败"); any other I/O error by its message. */
    private static String failure(IOException e) {
        return e instanceof ConnectException ? "连接服务器失败" : e.getMessage();
    }

    /** HTTP 2xx: the body text to onReqSuccess; else the status or I/O error to onReqFailed. */
    private static Callback textReply(final ResponseCallback callback) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onReqFailed(failure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    if (!response.isSuccessful()) {
                        callback.onReqFailed("HTTP " + response.code());
                        return;
                    }
                    body = response.body().string();
                } catch (IOException e) {
                    callback.onReqFailed(e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                callback.onReqSuccess(body);
            }
        };
    }

    /**
     * Downloads a full URL into the folder fileOrDir, naming the file after the URL's last path
     * segment.
     */
    public void download(String url, String fileOrDir, final FileDownloadCallback<File> callback) {
        String name = url.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        final File dir = new File(fileOrDir);
        final File target = new File(dir, name);
        Request request = new Request.Builder().url(url).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onReqFailed(failure(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean cancelled = false;
                try {
                    if (!response.isSuccessful()) {
                        callback.onReqFailed("HTTP " + response.code());
                        return;
                    }
                    dir.mkdirs();
                    ResponseBody body = response.body();
                    long total = body.contentLength();
                    long current = 0;
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (downloadCancelled) {
                                cancelled = true;
                                break;
                            }
                            out.write(buffer, 0, n);
                            current += n;
                            callback.onProgress(current, total);
                        }
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    target.delete();
                    callback.onReqFailed(e.getMessage());
                    return;
                } finally {
                    response.close();
                }
                if (cancelled) {
                    target.delete();
                    callback.onReqFailed("下载已取消");
                } else {
                    callback.onReqSuccess(target);
                }
            }
        });
    }

    /**
     * Posts params as a multipart form: File values as file parts, the rest as text. The body of
     * the reply goes to onReqSuccess as text.
     */
    public void upload(String endpoint, HashMap<String, Object> params,
                       final TypedProgressCallback callback) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                builder.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file));
            } else if (value != null) {
                builder.addFormDataPart(entry.getKey(), value.toString());
            }
        }
        final RequestBody multipart = builder.build();
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return multipart.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return multipart.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                final long total = contentLength();
                Sink counting = new ForwardingSink(sink) {
                    long written = 0;

                    @Override
                    public void write(okio.Buffer source, long byteCount) throws IOException {
                        super.write(source, byteCount);
                        written += byteCount;
                        callback.onProgress(written, total, written == total);
                    }
                };
                BufferedSink buffered = Okio.buffer(counting);
                multipart.writeTo(buffered);
                buffered.flush();
            }
        };
        if (endpoint.startsWith("/")) {
            endpoint = endpoint.substring(1);
        }
        client.newCall(RequestFactory.postBodyRequest(endpoint, counted)).enqueue(textReply(callback));
    }
}
