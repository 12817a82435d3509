/*
 * Buffers analytics events on disk and uploads them in batches. append hands each event line to a
 * thread pool, and writeToFile, serialized on the class lock, writes it into a file in the save
 * directory. Before writing, every file there that already holds a line is moved into the upload
 * directory, and an upload message is posted to a handler on the main looper. On that message, if
 * the network is reachable, uploadPendingFiles reads each waiting file as a JSON array and sends
 * it through ApiClient to the forward upload path. A file is deleted only when the reply's status
 * is "true"; otherwise it stays in the upload directory for a later message.
 */
package com.brinevik.analytics.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brinevik.analytics.AnalyticsConstants;
import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.http.TextHttpResponseHandler;
import com.brinevik.log.Logger;
import com.brinevik.mbank.util.security.StreamUtils;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.utils.NetworkUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventFileStore {
    private static final String TAG = "EventFileStore";
    /**
     * Unbounded cached pool: each append may run on a different thread, so events reach disk in
     * the order threads take the class lock, not in call order.
     */
    private static final Executor executor = Executors.newCachedThreadPool();
    /**
     * Both directories sit under the application's files dir and are resolved once in the static
     * block at the end, so the application instance must exist before this class is first loaded.
     */
    private static final File saveDir;
    private static final File uploadDir;
    // Message 65537 triggers uploading the files waiting in the upload directory
    private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 65537:
                    // Without a network the message is dropped, and the files wait until a later
                    // write posts another upload message, the only place one is posted.
                    if (NetworkUtils.isNetworkAvailable(YTBaseApplication.getInstance())) {
                        EventFileStore.this.uploadPendingFiles();
                    } else {
                        Logger.debug(TAG, "网络未连接暂时不上传");
                    }
                default:
            }
        }
    };

    public EventFileStore() {
    }

    /**
     * Returns at once; the write runs on the executor and its exceptions are only logged, so the
     * caller cannot tell whether the event reached disk.
     */
    public void append(String message) {
        Runnable runnable = () -> {
            this.writeToFile(message);
        };
        executor.execute(runnable);
    }

    private void writeToFile(String message) {
        // Class-wide lock shared by every instance, so two pool threads cannot pick or move the
        // same save file at the same time.
        synchronized(EventFileStore.class) {
            try {
                if (!saveDir.exists()) {
                    saveDir.mkdirs();
                }

                if (!uploadDir.exists()) {
                    uploadDir.mkdirs();
                }

                File saveFile = null;
                // The first empty file becomes the target and the scan stops; each file seen
                // before it that holds at least one line is moved out. Example: the previous event
                // left one file with one line, so it is moved, no empty file is found, and a new
                // file is created below for this event.
                File[] files = saveDir.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (this.countLines(file) < 1) {
                            saveFile = file;
                            break;
                        }

                        if (this.countLines(file) >= 1) {
                            // The result of renameTo is not checked; a file that fails to move
                            // stays in the save directory and is seen again on the next write.
                            file.renameTo(new File(uploadDir, file.getName()));
                            // One message per moved file; each upload pass sends the whole upload
                            // directory, and the uploading set keeps a file from being sent twice
                            // while its request is open.
                            this.uploadHandler.obtainMessage(65537).sendToTarget();
                        }
                    }
                }

                if (saveFile == null) {
                    // Named by creation time to the second, so a file created at 10:05:30 ends in
                    // -10-05-30.txt, or in -10-05-30-1.txt while that name still waits for upload.
                    String fileName = (new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")).format(new Date());
                    saveFile = new File(saveDir, fileName + ".txt");
                    // Clashes are checked only in the upload directory, because a same-second file
                    // in the save directory was either chosen above when empty or moved out when
                    // it held a line.
                    for (int n = 1; new File(uploadDir, saveFile.getName()).exists(); n++) {
                        saveFile = new File(saveDir, fileName + "-" + n + ".txt");
                    }
                }

                if (!saveFile.exists()) {
                    saveFile.createNewFile();
                }

                // Opened in append mode, so a reused empty file or a newly created one receives
                // the line at its end.
                FileOutputStream fileWriter = new FileOutputStream(saveFile, true);
                fileWriter.write(this.withNewline(message).getBytes("utf-8"));
                fileWriter.close();
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }

        }
    }

    /**
     * The trailing newline is what countLines counts to judge a file full and what
     * readFileAsJsonArray splits events on.
     */
    private String withNewline(String message) {
        StringBuilder sb = new StringBuilder();
        sb.append(message).append("\n");
        return sb.toString();
    }

    /**
     * Skips the whole file length and reads back how many line terminators were passed, returning
     * 0 for an empty or unreadable file because errors are only logged. Example: one event plus
     * its newline gives 1.
     */
    private int countLines(File file) {
        int lines = 0;

        try {
            long len = file.length();
            LineNumberReader lineNumberReader = new LineNumberReader(new FileReader(file));
            if (lineNumberReader != null) {
                lineNumberReader.skip(len);
                lines = lineNumberReader.getLineNumber();
                lineNumberReader.close();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

        Logger.debug(TAG, "文件行数lines=" + lines);
        return lines;
    }

    /**
     * Files whose request has not been answered yet; a later upload message skips them. Only used
     * on the main thread, where the messages and the replies arrive.
     */
    private final Set<File> uploading = new HashSet<File>();

    /**
     * Both response callbacks take the file out of the uploading set, so a failed or rejected
     * upload leaves it on disk and in reach of the next upload message.
     */
    private void uploadPendingFiles() {
        try {
            final File[] files = uploadDir.listFiles();
            if (files != null) {
                for (final File file : files) {
                    if (!uploading.add(file)) {
                        continue;
                    }
                    String jsonArray = readFileAsJsonArray(file);
                    ApiClient.getJson(UrlConfig.resolveFilePath(AnalyticsConstants.forwardUploadPath), jsonArray, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Headers headers, String response) {
                            uploading.remove(file);
                            try {
                                JSONObject respObj = new JSONObject(response);
                                // Only a status field equal to the string "true" deletes the file;
                                // a missing status reads as an empty string and keeps it.
                                if (respObj.optString("status").equals("true")) {
                                    file.delete();
                                    Logger.debug(EventFileStore.TAG, "数据上传成功" + response);
                                } else {
                                    Logger.debug(EventFileStore.TAG, "数据上传失败" + response);
                                }
                            } catch (Exception e) {
                                Logger.error(EventFileStore.TAG, "数据上传失败" + e.getMessage());
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Headers headers, String responseString, Throwable error) {
                            uploading.remove(file);
                            Logger.debug(EventFileStore.TAG, "数据上传失败" + responseString);
                        }
                    }, null);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

    }

    // Each line of the file holds one JSON event; a line that fails to parse still takes up its index
    private static String readFileAsJsonArray(File file) {
        JSONArray result = new JSONArray();
        FileInputStream fis = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;

        String line;
        try {
            fis = new FileInputStream(file);
            isr = new InputStreamReader(fis);
            reader = new BufferedReader(isr);
            int index = 0;

            while((line = reader.readLine()) != null) {
                try {
                    JSONObject jsonObject = new JSONObject(line);
                    result.put(index, jsonObject);
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage());
                }
                // Counting past a bad line makes put pad the gap, so lines good, bad, good give an
                // array of object, null, object.
                index++;
            }
        } catch (FileNotFoundException e) {
            Logger.error(TAG, e.getMessage());
        } catch (IOException e) {
            Logger.error(TAG, e.getMessage());
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        } finally {
            StreamUtils.closeQuietly(reader);
            StreamUtils.closeQuietly(isr);
            StreamUtils.closeQuietly(fis);
        }

        // A missing or unreadable file yields an empty array, since errors are only logged and
        // nothing was put.
        return result.toString();
    }

    static {
        saveDir = new File(YTBaseApplication.getInstance().getFilesDir() + File.separator + "DataSavePath");
        uploadDir = new File(YTBaseApplication.getInstance().getFilesDir() + File.separator + "DataUploadPath");
    }


}
