/*
 * Lets the user pick a local file and upload it to the server from a saved byte offset, so an
 * interrupted upload can resume later. It also lists the files the server reports as uploaded
 * together with the files still pending. loadFileList fetches the server list and reads pending
 * entries from preferences, then refreshFileList rebuilds the list adapter from both. Starting an
 * upload, from the button or from a pending row, finds or creates a FileItem named after the path
 * plus ".tmp", and startUpload runs a FileUploadTask whose progress callback writes uploadedBytes.
 * A handler message polls that field each second to update the bar and row, and moves the item to
 * the uploaded list once the task has finished. Cancelling saves the reached offset to
 * preferences, and the uploading flag keeps a second upload from starting.
 */
package com.brinevik.mbank.app.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.common.AppGlobals;
import com.brinevik.mbank.app.android.model.FileItem;
import com.brinevik.mbank.app.android.model.FileListResponse;
import com.brinevik.mbank.app.android.view.CustomProgressBar;
import com.brinevik.mbank.app.utils.FileUploadTask;
import com.brinevik.mbank.app.utils.ResponseCallback;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ResponseHandler;
import com.brinevik.utils.FileUtils;
import com.brinevik.utils.StringUtils;
import com.brinevik.utils.ToastUtils;
import com.brinevik.utils.prefs.PrefsUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

/**
 * Serves as the click listener for its three buttons and the item listener for the file list;
 * initData wires up both roles.
 */
public class UploadActivity extends YTBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private final String TAG = "UploadActivity";
    private Button uploadButton;
    private Button cancelButton;
    private Button chooseButton;
    private TextView filePathView;
    private TextView percentView;
    private ListView fileListView;
    private CustomProgressBar progressBar;
    /**
     * Local path of the file to upload, set by the picker result or by tapping a pending row; the
     * upload button does nothing while it is null.
     */
    private String filePath;
    private FileUploadTask uploadTask;
    /**
     * Item being uploaded: its name is the local path plus ".tmp" while pending, and its
     * contentRange holds the byte offset reached, as a decimal string.
     */
    private FileItem currentFile;
    private String startPosition = "0";
    /**
     * Written from the upload task's progress callback and read by the handler poll on the main
     * thread.
     */
    private long uploadedBytes = 0;
    /**
     * Starts at 1, so the percent division in the handler has a nonzero divisor before startUpload
     * replaces it with the chosen file's size.
     */
    private long fileSize = 1;
    /**
     * Uploaded items followed by pending ones, in display order, so list positions index straight
     * into it; it is recreated on every refresh.
     */
    private List<FileItem> fileList;
    /**
     * 后台已经上传成功的列表
     */
    private List<FileItem> uploadedFiles;
    /**
     * 尚未上传完成的文件，记录到SharePreference中，
     * APP退出以后再进入，可以继续在这个界面进行上传
     */
    private List<FileItem> pendingFiles;
    /**
     * True from pressing upload until completion, failure or cancel; while it is set, upload and
     * row taps are ignored and the running row is labelled 暂停.
     */
    private boolean uploading;
    /**
     * Keeps at most two decimals, e.g. 1,536 bytes shown as "1.5" KB.
     */
    private DecimalFormat sizeFormat = new DecimalFormat("0.##");

    /**
     * Message 1 drives a once-a-second poll on the main thread that copies uploadedBytes into the
     * views; it reposts itself until the task reaches FINISHED or message 1 is removed by failure
     * or cancel.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Example: 49,600 of 50,000 bytes gives 99. The file counts as finished only
                    // once the task has ended with the server's answer; a failure stops the loop
                    // before that.
                    int percent = (int)(uploadedBytes * 100d / fileSize);
                    if (uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
                        String fileName = currentFile.getName();
                        // Dropping the ".tmp" suffix is what makes refreshFileList draw this item
                        // as completed, because that method keys on the suffix.
                        if (fileName.endsWith(".tmp")) {
                            fileName = fileName.substring(0, fileName.length() - 4);
                        }
                        currentFile.setName(fileName);
                        uploadedFiles.add(currentFile);
                        // Removing the item by equality and rewriting preferences keeps the
                        // finished file from coming back as pending on the next visit.
                        if (pendingFiles != null && pendingFiles.size() > 0) {
                            pendingFiles.remove(currentFile);
                            savePendingFiles();
                        }
                        refreshFileList();
                        percentView.setText("上传完成");
                        progressBar.setVisibility(View.GONE);
                        uploading = false;
                    } else {
                        // Storing the offset on the item keeps the row's percentage and any later
                        // resume in step with the latest count.
                        currentFile.setContentRange(uploadedBytes + "");
                        refreshFileList();
                        percentView.setText(String.format("正在上传：%d%%", percent));
                        if (progressBar.getVisibility() != View.VISIBLE) {
                            progressBar.setVisibility(View.VISIBLE);
                        }
                        progressBar.setProgress(percent);
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };

    /**
     * startPosition is the byte offset to resume from, as a decimal string.
     */
    private void startUpload(String flvPath, String startPosition) {


        Logger.info(TAG, "---1000:flvPath=" + flvPath + ",startPosition=" + startPosition);
        File file = new File(flvPath);
        // A missing file gets a toast, and the method returns before anything is sent or polled.
        if (!file.exists()) {
            Toast.makeText(UploadActivity.this, "需要上传的视频不存在！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cleared again in onFinish and by the cancel button.
        AppGlobals.isUploading = true;
        fileSize = FileUtils.getFileSize(file);
        Logger.info(TAG, "---recordVideo():fileSize=" + fileSize);
        // 会话即全局 client 的 JSESSIONID cookie，上传请求带上它
        for (Cookie cookie : ApiClient.getCookies()) {
            if ("JSESSIONID".equals(cookie.name())) {
                AppGlobals.sessionId = cookie.value();
            }
        }
        // The file is sent under the part name "data".
        Map<String, File> params = new HashMap<>();
        params.put("data", file);
        // The fileName header carries the full local path with each separator replaced by "_ _",
        // which loadFileList reverses. contentRange is "offset-size", e.g. "4096-50000", and the
        // same offset is given to the task through setOffset.
        uploadTask = new FileUploadTask.Builder()
                .setUrl(UrlConfig.resolveServerPath("hbhq/uploadFile.do"))
                .setUrlParam("JSESSIONID", AppGlobals.sessionId)
                .addHeader("fileName", flvPath.replaceAll(File.separator, "_ _"))
                .addHeader("contentRange", startPosition + "-" + fileSize)
                .setOffset(Long.valueOf(startPosition))
                .addParams(params)
                .build();
        uploadTask.execute(new ResponseCallback<String>(){

            @Override
            public void onFinish() {
                AppGlobals.isUploading = false;
            }

            @Override
            public void onFailure(int errorCode, final String msg) {
                // 回调在上传线程，提示放到主线程
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UploadActivity.this, "上传失败！" + msg, Toast.LENGTH_SHORT).show();
                        // 停止进度轮询，文件留在未完成列表，可以再次上传
                        uploading = false;
                        handler.removeMessages(1);
                        refreshFileList();
                    }
                });
            }

            @Override
            public void onProgress(long read) {
                super.onProgress(read);
                // Only the field is updated here; the handler poll reads it, so the bar can trail
                // the real count by up to one second.
                uploadedBytes = read;
                Log.d(TAG, "onProgress: " + (read * 100d / fileSize));
            }

            @Override
            public void onSuccessText(String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UploadActivity.this, "上传任务完成！", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Runs the first poll at once rather than waiting a second.
        handler.sendEmptyMessage(1);
    }

    /**
     * Requests the server's uploaded list, then merges in the local pending entries and redraws.
     */
    private void loadFileList() {
        RequestParams params = new RequestParams(0);
        // Either way both lists are made non-null before refreshFileList, which adds both of them
        // without null checks.
        ApiClient.getWithParams(UrlConfig.resolveServerPath("hbhq/qryUploadFileList.do"), params, new ResponseHandler<FileListResponse>(FileListResponse.class) {
            @Override
            public void onSuccess(FileListResponse response) {
                uploadedFiles = response.getFileList();
                if (uploadedFiles == null) {
                    ToastUtils.showShortToast(UploadActivity.this, "暂未上传文件");
                    uploadedFiles = new ArrayList<>();
                }
                for (FileItem item: uploadedFiles) {
                    // Turns the "_ _" markers from the upload header back into separators, e.g. "_
                    // _sdcard_ _a.mp4" becomes "/sdcard/a.mp4".
                    item.setName(item.getName().replaceAll("_ _", File.separator));
                }
                // loadPendingFiles leaves pendingFiles untouched when nothing is stored, hence the
                // null check after it.
                loadPendingFiles();
                if (pendingFiles == null) {
                    pendingFiles = new ArrayList<>();
                }
                refreshFileList();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // 取不到已上传列表时，未完成的文件仍从本地读出，可以上传
                uploadedFiles = new ArrayList<>();
                loadPendingFiles();
                if (pendingFiles == null) {
                    pendingFiles = new ArrayList<>();
                }
                refreshFileList();
            }
        }, null);
    }

    /**
     * Builds new row maps and a new SimpleAdapter on each call, reading every file's size from
     * local storage rather than from the server.
     */
    private void refreshFileList() {
        List<Map<String, String>> list = new ArrayList<>();
        fileList = new ArrayList<>();
        fileList.addAll(uploadedFiles);
        fileList.addAll(pendingFiles);
        Map<String, String> map = null;
        for (int i = 0; fileList != null && i < fileList.size(); i++) {
            map = new HashMap<>();
            String fileName = fileList.get(i).getName();
            // A ".tmp" name marks a pending row; its label, percentage and size come from the
            // local file without the suffix.
            if (fileName.endsWith(".tmp")) {
                // Only the running item, while uploading, shows 暂停; every other pending row offers
                // 续传.
                map.put("operate", currentFile == null || !uploading || !currentFile.getName().endsWith(fileName) ? "续传" : "暂停");
                String contentRange = fileList.get(i).getContentRange();
                String displayName = fileName.substring(0, fileName.length() - 4);
                long fileSize = FileUtils.getFileSize(new File(displayName));
                // Stored offset against the local file's size, e.g. offset "25000" of 100,000
                // bytes gives 25%.
                int percent = (int) (Long.parseLong(contentRange) * 100d / fileSize);
                // Shows only the part after the last separator; a name whose only separator is at
                // index 0 is left whole.
                int index = displayName.lastIndexOf(File.separator);
                if (index > 0) {
                    displayName = displayName.substring(index + 1);
                }
                map.put("progress", String.format("%d%%", percent));
                map.put("name", displayName);
            } else {
                String displayName = fileName;
                int index = fileName.lastIndexOf(File.separator);
                if (index > 0) {
                    displayName = fileName.substring(index + 1);
                }
                map.put("name", displayName);
                map.put("progress", "上传完成");
                map.put("operate", "----");
            }
            // Picks the largest unit below its limit, e.g. 3,500,000 bytes is under 1024³, divides
            // by 1,048,576 and shows "3.34MB".
            long size = FileUtils.getFileSize(new File(fileName.endsWith(".tmp") ? fileName.substring(0, fileName.length() - 4) : fileName));
            if (size < 1024) {
                map.put("size", size + "B");
            } else if (size < 1024 * 1024) {
                map.put("size", sizeFormat.format(size * 1.0 / 1024) + "KB");
            } else if (size < 1024 * 1024 * 1024) {
                map.put("size", sizeFormat.format(size * 1.0 / (1024 * 1024)) + "MB");
            } else {
                map.put("size", sizeFormat.format(size * 1.0 / (1024 * 1024 * 1024)) + "GB");
            }
            list.add(map);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.activity_upload_lv_file_list_item, new String[]{"name", "progress", "size", "operate"},
                new int[]{R.id.activity_upload_lv_file_list_item_name, R.id.activity_upload_lv_file_list_item_progress,
                        R.id.activity_upload_lv_file_list_item_size, R.id.activity_upload_lv_file_list_item_operate});
        fileListView.setAdapter(adapter);
    }

    /**
     * Writes the whole pending list as JSON under "upload_tmp"; an empty list is stored as "[]"
     * and the key stays.
     */
    private void savePendingFiles() {
        if (pendingFiles == null) {
            pendingFiles = new ArrayList<>();
        }
        PrefsUtil.putString("upload_tmp", new Gson().toJson(pendingFiles));
    }

    /**
     * An empty or missing stored value leaves pendingFiles as it was; otherwise the decoded list
     * replaces it.
     */
    private void loadPendingFiles() {
        String json = PrefsUtil.getString("upload_tmp", null);
        if (StringUtils.isEmpty(json)) {
            return;
        }
        pendingFiles = new Gson().fromJson(json, new TypeToken<ArrayList<FileItem>>() {}.getType());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_upload;
    }

    @Override
    protected void initViews() {
        uploadButton = (Button) findViewById(R.id.activity_upload_btn_upload);
        cancelButton = (Button) findViewById(R.id.activity_upload_btn_cancel);
        chooseButton = (Button) findViewById(R.id.activity_upload_btn_choose);
        filePathView = (TextView) findViewById(R.id.activity_upload_txt_filePath);
        percentView = (TextView) findViewById(R.id.activity_upload_txt_percent);
        fileListView = (ListView) findViewById(R.id.activity_upload_lv_file_list);
        progressBar = (CustomProgressBar) findViewById(R.id.activity_upload_cpb_progress);
    }

    @Override
    protected void initData() {
        uploadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        fileListView.setOnItemClickListener(this);
    }

    /**
     * Only sends the server request; the list view stays empty until one of its callbacks calls
     * refreshFileList.
     */
    @Override
    protected void initListeners() {
        loadFileList();
    }

    /**
     * Request code 1 is the file picker started by the choose button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    filePath = data.getData().getPath();
                    // Drops a leading "/root" segment from the picker's path, e.g.
                    // "/root/sdcard/a.mp4" becomes "/sdcard/a.mp4".
                    if (filePath.startsWith("/root")) {
                        filePath = filePath.substring("/root".length());
                    }
                    String fileName = filePath;
                    int i = filePath.lastIndexOf(File.separator);
                    if (i > 0) {
                        fileName = filePath.substring(i + 1);
                    }
                    filePathView.setText("文件名称：" + fileName);
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_upload_btn_cancel:
                if (!uploading) {
                    return;
                }
                // Clearing the flags and removing message 1 stops the polling loop, and the task
                // stops sending after its current chunk. The byte count at this moment becomes the
                // resume offset saved to preferences.
                uploading = false;
                AppGlobals.isUploading = false;
                if (uploadTask != null && !uploadTask.isCancelled()) {
                    uploadTask.cancel(true);
                }
                handler.removeMessages(1);
                if (pendingFiles == null) {
                    pendingFiles = new ArrayList<>();
                }
                currentFile.setContentRange(uploadedBytes + "");
                // Membership uses FileItem equality, so a resumed item already in the list is not
                // added twice.
                if (!pendingFiles.contains(currentFile)) {
                    pendingFiles.add(currentFile);
                }
                savePendingFiles();
                refreshFileList();
                break;
            case R.id.activity_upload_btn_choose:
                // Opens the picker for a single file, without creating folders, starting at the
                // external storage root.
                Intent intent = new Intent(this, FilePickerActivity.class);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                intent.putExtra("nononsense.intent.MODE", 0);
                intent.putExtra("nononsense.intent.START_PATH", Environment.getExternalStorageDirectory().getPath());
                startActivityForResult(intent, 1);
                break;
            case R.id.activity_upload_btn_upload:
                if (uploading) {
                    return;
                }
                if (filePath == null) {
                    return;
                }
                // Set before the search below, so further taps on upload or on a row are ignored
                // while this upload runs.
                uploading = true;

                // 记录本地文件名
                currentFile = null;
                // A row whose name is this path plus ".tmp" is resumed from its stored offset;
                // otherwise a new item starting at "0" goes to the top of the pending list.
                for (FileItem item: fileList) {
                    if (item.getName().equals(filePath + ".tmp")){
                        currentFile = item;
                        uploadedBytes = Long.parseLong(item.getContentRange());
                        break;
                    }
                }
                if (currentFile == null) {
                    currentFile = new FileItem();
                    currentFile.setName(filePath + ".tmp");
                    currentFile.setContentRange("0");
                    uploadedBytes = 0;
                    // This only changes the list in memory; the pending list is saved to
                    // preferences when cancel or completion calls savePendingFiles.
                    pendingFiles.add(0, currentFile);
                }
                refreshFileList();
                startUpload(filePath, currentFile.getContentRange());
                break;
        }
    }

    /**
     * position indexes fileList, which matches the rows because refreshFileList builds both in the
     * same order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (uploading) {
            return;
        }
        currentFile = fileList.get(position);
        String name = fileList.get(position).getName();
        // A pending row resumes by setting filePath and triggering the upload button's handler,
        // which finds this same item by its ".tmp" name and continues from its offset.
        if (name.endsWith(".tmp")) {
            filePath = name.substring(0, name.length() - 4);
            uploadedBytes = Long.parseLong(currentFile.getContentRange());
            uploadButton.performClick();
        } else {
             uploading = false;
            ToastUtils.showShortToast(this, "文件已上传完成");
        }
    }
}
