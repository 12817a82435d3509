/*
 * Sends string fields and files as a multipart/form-data POST on an AsyncTask background thread
 * and passes the response stream to a callback. upload configures the connection and headers.
 * writeBody then writes one part per param, one part per file with a URL-encoded filename, and the
 * closing boundary. getResponse passes the stream to onResponse. Failures report code 100 through
 * onFailure on the background thread, and onPostExecute ends with onFinish on the main thread.
 */
package com.brinevik.mbank.app.utils;

import android.os.AsyncTask;

import com.brinevik.log.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MultipartUploadTask extends AsyncTask {

    private ResponseCallback callback;
    private String url;
    String logTag;
    private Map<String, String> params;
    private Map<String, File> files;
    private int readTimeout;
    private int connectTimeout;
    private String cookie;
    String charset;
    String boundary;
    String twoHyphens;
    String lineEnd;

    /**
     * Returns null on success and the exception text on failure; only the first callback argument
     * is used.
     */
    protected String upload(ResponseCallback... callback) {
        this.callback = callback[0];
        try {
            URL url = new URL(this.url);
            Logger.info(logTag, "url=" + this.url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            if (files != null && files.size() > 0) {
                Logger.info(logTag, "---setChunkedStreamingMode()");
                // Chunked mode streams the body in 1024-byte chunks instead of buffering it to
                // compute a Content-Length; a body of params alone is buffered.
                conn.setChunkedStreamingMode(1024);
            }
            conn.setReadTimeout(readTimeout);
            conn.setConnectTimeout(connectTimeout);
            // Every header must be set before writeBody, because connect fixes the request headers
            // and later changes throw IllegalStateException.
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            conn.setRequestProperty("Cookie", cookie);
            Logger.info(logTag, "---Cookie=" + (cookie != null ? "***" : null));
            logRequestHeaders(conn);
            writeBody(conn);
            getResponse(conn, callback[0]);
            conn.disconnect();
        } catch (Exception e) {
            String s = e.toString();
            e.printStackTrace();
            callback[0].onFailure(100, e.toString());
            return s;
        }


        return null;
    }

    /**
     * 构建并写入multipart请求体
     *
     * @param conn 已配置好的连接
     */
    public void writeBody(HttpURLConnection conn) throws IOException {
        // Once connected, headers can no longer change, which is why upload sets and logs them all
        // before calling this method.
        conn.connect();
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        if (params != null && params.size() > 0) {
            writeParams(out);
        }
        //遍历文件集合，依次写入
        if (files != null && files.size() > 0) {
            writeFiles(out);
        }
        //写入结束标记
        out.writeBytes("--" + boundary + "--" + lineEnd);
        out.writeBytes(lineEnd);
        out.flush();
    }

    /**
     * Builds all text parts in memory and writes them at once; key "name" with value "Ann" gives
     * "--" plus the boundary, a Content-Disposition line with name="name", text/plain and 8bit
     * lines, an empty line, then "Ann", each ending in CRLF.
     */
    private void writeParams(DataOutputStream out) throws IOException {
        StringBuilder main = new StringBuilder();
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            main.append(twoHyphens);
            main.append(boundary);
            main.append(lineEnd);
            main.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
            main.append("Content-Type: text/plain; charset=" + charset + lineEnd);
            main.append("Content-Transfer-Encoding: 8bit" + lineEnd);
            main.append(lineEnd);
            main.append(entry.getValue());
            main.append(lineEnd);
        }
        out.write(main.toString().getBytes());
    }

    /**
     * Iterates in HashMap key order; each file part is a header block, the raw file bytes and a
     * CRLF before the next delimiter.
     */
    private void writeFiles(DataOutputStream out) throws IOException {
        Iterator<String> it = files.keySet().iterator();
        while (it.hasNext()) {
            String keyName = it.next();
            File file = files.get(keyName);
            StringBuilder head = new StringBuilder();
            head.append(twoHyphens);
            head.append(boundary);
            head.append(lineEnd);
            // URL-encoding turns "my photo.jpg" into "my+photo.jpg" and turns non-ASCII names into
            // %XX sequences of their UTF-8 bytes.
            head.append("Content-Disposition: form-data; name=\"" + keyName + "\"; filename=\"" + encode(file.getName()) + "\"" + lineEnd);
            head.append("Content-Type: application/octet-stream; charset=" + charset + lineEnd);
            head.append(lineEnd);
            out.write(head.toString().getBytes());
            writeFile(out, file);
            out.writeBytes(lineEnd);
        }
    }

    /**
     * Copies the whole file in 1024-byte reads and flushes each chunk; the log shows each read's
     * size, not a running total.
     */
    private void writeFile(DataOutputStream out, File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = in.read(buffer)) != -1) {
            Logger.info(logTag, "---upload.length=" + len);
            out.write(buffer, 0, len);
            out.flush();
        }
        in.close();
    }

    /**
     * "UTF-8" is a charset every Java platform must support, so the declared
     * UnsupportedEncodingException does not occur for this name.
     */
    private String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }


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
     * onResponse must consume the stream before it returns, since the stream is closed right
     * after; error statuses make getInputStream throw, sending them to upload's catch block.
     */
    public String getResponse(HttpURLConnection conn,
                               final UploadCallback callback) throws IOException {
        Logger.info(logTag, "---getResponse()");
        InputStream in = conn.getInputStream();
        int res = conn.getResponseCode();
        Logger.info(logTag, "res = " + res);
        logResponseHeaders(conn);

        callback.onResponse(in);

        in.close();
        return "success";
    }

    /**
     * onResponse gets the open response stream on the background thread, onFailure gets code 100
     * with the exception text, and onFinish runs on the main thread.
     */
    public interface UploadCallback<T> {
        void onFinish();
        void onFailure(int code, String msg);
        void onResponse(InputStream in);
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        // The first execute argument must be a ResponseCallback; with no onCancelled override, a
        // cancelled task neither disconnects nor calls onFinish.
        return upload((ResponseCallback) objects[0]);
    }

    @Override
    protected void onPostExecute(Object o) {

        // Runs on the main thread with the value upload returned. onFinish is called whether that
        // value is null or exception text.
        onResult((String) o);
    }

    /**
     * Uses the callback field that upload set on the background thread.
     */
    protected void onResult(String result) {
        super.onPostExecute(result);
        Logger.info(logTag, "--->onPostExecute():");
        callback.onFinish();
    }
}
