/*
 * Sends the bytes of one or more local files to a URL in a single HTTP POST on an AsyncTask
 * background thread, optionally resuming each file from a byte offset and reporting a running byte
 * count. Builder collects the URL, string params, files, headers, a single key=value pair that
 * becomes the Cookie header, and the offset, and build copies them into the task. doInBackground
 * passes the first execute argument to upload as the callback. upload configures the connection,
 * streams the files through writeBody and hands the response stream to that callback. After a
 * normal finish onPostExecute calls onFinish, while a cancelled task instead disconnects the
 * shared connection field.
 */
package com.brinevik.mbank.app.utils;

import android.os.AsyncTask;
import android.util.Log;

import com.brinevik.log.Logger;
import com.brinevik.mbank.app.common.AppGlobals;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class FileUploadTask extends AsyncTask {

    private ResponseCallback callback;
    private String url;
    String logTag = "UploadTask";
    private Map<String, String> params;
    private Map<String, File> files;
    private String cookie;
    String charset = "UTF-8";
    /**
     * Fixed once per task from the current time in milliseconds, and used in the Content-Type
     * header.
     */
    String boundary = "----------" + System.currentTimeMillis();
    String twoHyphens = "--";
    String lineEnd = "\r\n";
    private boolean useProxy;
    private long offset;
    private Map<String, String> headers;
    /**
     * Kept in a field rather than a local so handleCancel, on the main thread, can disconnect the
     * connection that upload opened on the background thread.
     */
    private HttpURLConnection connection;
    /**
     * Starts at the resume offset, so values passed to onProgress count from the start of the
     * file, not from this session, and keep growing across files.
     */
    private long uploadedBytes;

    private FileUploadTask(Builder builder) {
        this.url = builder.url;
        this.params = builder.params;
        this.files = builder.files;
        this.cookie = builder.urlParams;
        this.useProxy = builder.useProxy;
        this.offset = builder.offset;
        this.headers = builder.headers;
        uploadedBytes = offset;
    }

    /**
     * Returns null on success and the exception text on any failure, after reporting that failure
     * through onFailure with code 100 on the background thread; only the first callback argument
     * is used.
     */
    protected String upload(ResponseCallback... callback) {
        this.callback = callback[0];
        try {
            Logger.info(logTag, "---isProxy=" + useProxy);
            URL url = new URL(this.url);
            Logger.info(logTag, "url=" + this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            if (files != null && files.size() > 0) {
                Logger.info(logTag, "---setChunkedStreamingMode()");
                // Chunked mode streams the body in 1024-byte chunks as it is written, instead of
                // buffering it all in memory to compute a Content-Length.
                connection.setChunkedStreamingMode(1024);
            }
            // Both timeouts are fixed at 10000 ms.
            connection.setReadTimeout(10000);
            connection.setConnectTimeout(10000);
            // Custom headers are set first, so the four fixed headers below replace any custom
            // header that has the same name.
            if (headers != null && headers.size() > 0) {
                Logger.info(logTag, "---setRequestProperty()");
                Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // Holds the single "k=v" string from Builder.setUrlParam, or null if it was never set.
            connection.setRequestProperty("Cookie", cookie);
            Logger.info(logTag, "---Cookie=" + (cookie != null ? "***" : null));
            // Logged before writeBody because request properties can no longer be read or changed
            // once the connection is open.
            logRequestHeaders(connection);
            writeBody(connection);
            getResponse(connection, callback[0]);
            connection.disconnect();
        } catch (Exception e) {
            String s = e.toString();
            e.printStackTrace();
            callback[0].onFailure(100, e.toString());
            return s;
        }


        return null;
    }

    /**
     * 写入请求体，只写入文件内容
     *
     * @param conn 已配置好的连接
     */
    public void writeBody(HttpURLConnection conn) throws IOException {
        // getOutputStream opens the connection, so every header must already be set by now; the
        // stream is flushed here.
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        //遍历文件集合，依次写入
        if (files != null && files.size() > 0) {
            writeFiles(out);
        }
        out.flush();
    }


    /**
     * Files are written back to back in HashMap key order, which is not insertion order, with no
     * bytes between one file and the next.
     */
    private void writeFiles(DataOutputStream out) throws IOException {
        Iterator<String> it = files.keySet().iterator();
        while (it.hasNext()) {
            String keyName = it.next();
            File file = files.get(keyName);
            writeFile(out, file);
        }
    }

    private void writeFile(DataOutputStream out, File file) throws IOException {

        // 从断点位置续传，标志位关闭时停止上传
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        // The same offset is applied to each file, so with offset 2048 every file is read from its
        // 2049th byte.
        raf.seek(offset);

        byte[] buffer = new byte[1024];
        int len = 0;
        // The loop also stops when AppGlobals.isUploading becomes false, and the method then
        // returns normally, so upload goes on to read the response.
        while ((len = raf.read(buffer)) != -1 && AppGlobals.isUploading) {
            // Example: offset 2048 on a 5000-byte file reads 1024, 1024 and 904 bytes and reports
            // 3072, 4096 and 5000.
            uploadedBytes += len;
            Logger.info(logTag, "---upload.length=" + uploadedBytes);
            // Progress is reported before the chunk is written and from the background thread, so
            // the callback must not touch views directly.
            callback.onProgress(uploadedBytes);
            out.write(buffer, 0, len);
            out.flush();
        }
        raf.close();
    }


    /**
     * Builds one "key:value" line per request property, with the Cookie value masked as "***",
     * then logs it and returns the same text.
     */
    private String logRequestHeaders(HttpURLConnection conn) {
        Set<String> allKeys = conn.getRequestProperties().keySet();
        Iterator<String> iterator = allKeys.iterator();
        StringBuilder headers = new StringBuilder();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = conn.getRequestProperty(key);
            // 不输出会话凭据
            if ("Cookie".equalsIgnoreCase(key)) {
                value = "***";
            }
            headers.append(key);
            headers.append(":");
            headers.append(value);
            headers.append("\n");
        }
        Logger.info(logTag, "---请求头:\n" + headers.toString());
        return headers.toString();
    }

    /**
     * Works like the request log, masking Set-Cookie; getHeaderField returns only the last value
     * when a header name repeats.
     */
    private String logResponseHeaders(HttpURLConnection conn) {
        StringBuilder headers = new StringBuilder();
        Set<String> allKeys = conn.getHeaderFields().keySet();
        Iterator<String> iterator = allKeys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = conn.getHeaderField(key);
            // 不输出会话凭据
            if ("Set-Cookie".equalsIgnoreCase(key)) {
                value = "***";
            }
            headers.append(key);
            headers.append(":");
            headers.append(value);
            headers.append("\n");
        }
        Logger.info(logTag, "---响应头:\n" + headers.toString());
        return headers.toString();
    }

    /**
     * onResponse must read the stream before it returns, because the stream is closed right after;
     * the returned "success" is ignored by upload.
     */
    public String getResponse(HttpURLConnection conn,
                               final MultipartUploadTask.UploadCallback callback) throws IOException {
        Logger.info(logTag, "---getResponse()");
        // getInputStream throws for error status codes, so only successful responses reach
        // onResponse; the others end in onFailure through upload's catch block.
        InputStream in = conn.getInputStream();
        int res = conn.getResponseCode();
        Logger.info(logTag, "res = " + res);
        logResponseHeaders(conn);

        callback.onResponse(in);

        in.close();
        return "success";
    }


    @Override
    protected Object doInBackground(Object[] objects) {

        // The first execute argument must be the callback; upload's return value becomes the
        // argument of onPostExecute or onCancelled.
        return upload((ResponseCallback) objects[0]);
    }

    @Override
    protected void onCancelled(Object result) {
        // AsyncTask calls this instead of onPostExecute when the task was cancelled, so onFinish
        // is not called for a cancelled upload.
        handleCancel((String) result);
    }

    @Override
    protected void onPostExecute(Object o) {

        onResult((String) o);
    }

    /**
     * connection is still null if cancellation comes before upload opens it, which the null check
     * covers.
     */
    protected void handleCancel(String result) {
        super.onCancelled(result);
        if (connection != null) {
            connection.disconnect();
        }
        Log.d(logTag, "onCancelled: ");

    }

    /**
     * Runs on the main thread and calls onFinish after both success and failure, so on failure
     * onFailure comes first on the background thread.
     */
    protected void onResult(String result) {
        super.onPostExecute(result);
        Logger.info(logTag, "--->onPostExecute():");
        callback.onFinish();
    }

    /**
     * All three maps start empty, so a task built without files sends an empty body and does not
     * use chunked mode.
     */
    public static class Builder {
        String logTag = "Builder";
        private final Map<String, String> params;
        private final Map<String, File> files;
        private final Map<String, String> headers;
        private String url;
        private String urlParams;
        private boolean useProxy = true;
        private long offset = 0;

        public Builder() {
            params = new HashMap<>();
            files = new HashMap<>();
            headers = new HashMap<>();
        }

        public Builder setOffset(long offset) {
            this.offset = offset;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * A null value, or any type other than String or File, throws ClassCastException because
         * instanceof is false for null; a repeated key replaces the earlier value.
         */
        public Builder addParam(String key, Object value) {
            if (value instanceof String) {
                params.put(key, (String) value);
            } else if (value instanceof File) {
                files.put(key, (File) value);
            } else {
                throw new ClassCastException("参数类型异常！");
            }
            return this;
        }

        public Builder addHeader(String key, String value) {
            headers.put(key, value);
            return this;
        }

        /**
         * Each entry goes through addParam, so one unsupported value aborts the call and keeps the
         * entries added before it.
         */
        public Builder addParams(Map<String, ?> params) {
            for (String key : params.keySet()) {
                addParam(key, params.get(key));
            }
            return this;
        }

        /**
         * Only the last pair with both parts non-null is kept, as "k=v"; a null key or value
         * leaves any earlier pair unchanged.
         */
        public Builder setUrlParam(String k, String v) {
            if (k != null && v != null) {
                urlParams = k + "=" + v;
                Logger.info(logTag, "url=" + url);
            }
            return this;
        }

        public FileUploadTask build() {
            return new FileUploadTask(this);
        }
    }

}
