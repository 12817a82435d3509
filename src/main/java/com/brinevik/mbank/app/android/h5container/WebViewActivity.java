/*
 * Hosts a WebViewFragment built from the launching intent's extras, and turns picture results
 * returned to the activity into Base64 payloads posted on the default EventBus as ContactInfo
 * events. Most request codes work on one file named by the static imageFileName and resolved
 * through FileUtils.getFile. They compress it in place, decode it for a preview, and send both the
 * preview and the full file in Base64. Code 22 instead reads the selections held by
 * SelectionManager on a background thread.
 */
package com.brinevik.mbank.app.android.h5container;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.brinevik.android.activity.YTFragmentActivity;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.plugin.event.ContactInfo;
import com.brinevik.mbank.app.android.widget.ImageHelper;
import com.brinevik.mbank.util.security.Base64Util;
import com.brinevik.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;
import me.dorvarel.fimageselectorlibrary.SelectionManager;
import me.dorvarel.fimageselectorlibrary.model.PhotoInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends YTFragmentActivity {
    protected WebViewFragment fragment;

    /**
     * These are static and set in initData, so every instance shares the same working file name
     * and path.
     */
    public static String imageFileName;
    public static String imageFilePath;

    /**
     * The value "1" selects compressImageToFile for codes 18 and 23; any other value uses plain
     * compressImage.
     */
    public static String compressMode = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.webview_contain;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        imageFileName = "ln_upload_pic.jpg";
        imageFilePath = getExternalCacheDir() + File.separator + imageFileName;

        Bundle b = getIntent().getExtras();
        if (b != null) {
            fragment = new WebViewFragment();
            fragment.setArguments(b);
            showFragment(fragment, false, false);

            // A Class stored under JUMP_PAGE starts that activity right after the fragment is
            // shown, so it opens on top of the web page. With no extras, no fragment is shown at
            // all.
            Class cls = (Class) b.get("JUMP_PAGE");
            if (cls != null) {
                Intent intent = new Intent(this, cls);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK skip every branch, but super.onActivityResult still runs
        // for every result.
        if (resultCode == RESULT_OK) {
            // Code 17 compresses the content that the result intent points to into the working
            // file, then reads that file back for both the preview and the full payload.
            if (requestCode == 17) {
                Logger.error("ImageUpload", "fileName:----------------" + imageFileName);
                ImageHelper.compressImage(this, data.getData(), FileUtils.getFile(imageFileName).getPath());
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getFile(imageFileName).getPath());
                // The thumbnail is sized to the decoded bitmap's own width and height, so it keeps
                // the full dimensions. For example, a 1080x1920 image gives a 1080x1920 thumbnail,
                // re-encoded as JPEG at quality 100.
                Bitmap thumb = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(FileUtils.getFile(imageFileName).getPath()), bitmap.getWidth(),
                        bitmap.getHeight());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The preview is the re-encoded bitmap, so its bytes differ from the file's own
                // bytes, which go into id.
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] b = bos.toByteArray();
                // NO_WRAP gives one unbroken Base64 line. Codes 18 and 23 use DEFAULT instead,
                // which breaks lines every 76 characters.
                String encodedImage = Base64.encodeToString(b, Base64.NO_WRAP);
                ContactInfo info = new ContactInfo();
                info.name = imageFileName;
                // name carries the file name, phoneNumber carries the preview Base64, and id
                // carries the Base64 of the full compressed file.
                info.phoneNumber = encodedImage;
                byte[] bytes = FileUtils.readFileBytes(FileUtils.getFile(imageFileName));

                info.id = Base64Util.encode(bytes);//转为Base64的原图

                EventBus.getDefault().post(info);
            } else if (requestCode == 18) {
                if (compressMode.equals("1")) {
                    // 500 * 1024 = 512000 is passed to compressImageToFile in mode "1".
                    ImageHelper.compressImageToFile(this, Uri.fromFile(FileUtils.getFile(imageFileName)), FileUtils.getFile(imageFileName).getPath(), 500 * 1024);
                } else {
                    ImageHelper.compressImage(this, Uri.fromFile(FileUtils.getFile(imageFileName)), FileUtils.getFile(imageFileName).getPath());
                }
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getFile(imageFileName).getPath());
                Bitmap thumb = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(FileUtils.getFile(imageFileName).getPath()), bitmap.getWidth(),
                        bitmap.getHeight());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] b = bos.toByteArray();
                String thumbBase64 = Base64.encodeToString(b, Base64.DEFAULT);//base64预览图
                ContactInfo info = new ContactInfo();
                info.name = imageFileName;
                info.phoneNumber = thumbBase64;
                byte[] bytes = FileUtils.readFileBytes(FileUtils.getFile(imageFileName));

                info.id = Base64Util.encode(bytes);//转为Base64的原图

                EventBus.getDefault().post(info);
            } else if (requestCode == 19) {
                File pic = FileUtils.getFile(imageFileName);

                ContactInfo info = new ContactInfo();
                info.name = imageFileName;

                byte[] bytes = FileUtils.readFileBytes(pic);
                info.phoneNumber = Base64Util.encode(bytes);//原图,不压缩
                EventBus.getDefault().post(info);
            } else if (requestCode == 21) {
                ImageHelper.compressImage(this, Uri.fromFile(FileUtils.getFile(imageFileName)), FileUtils.getFile(imageFileName).getPath());
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getFile(imageFileName).getPath());
                Bitmap thumb = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(FileUtils.getFile(imageFileName).getPath()), bitmap.getWidth(),
                        bitmap.getHeight());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] b = bos.toByteArray();
                String encodedImage = Base64.encodeToString(b, Base64.NO_WRAP);
                ContactInfo info = new ContactInfo();
                info.name = imageFileName;
                info.phoneNumber = encodedImage;
                byte[] bytes = FileUtils.readFileBytes(FileUtils.getFile(imageFileName));
                info.id = Base64Util.encode(bytes);//转为Base64的原图
                EventBus.getDefault().post(info);
            } else if (requestCode == 22) {
                // Code 22 takes the selection from SelectionManager. The encoding runs on a new
                // thread after the loading dialog is shown, and the event is posted from that
                // thread.
                List<PhotoInfo> photos = SelectionManager.getInstance().getSelectedPhotos();
                showLoadingDialog();
                Thread t = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        // With no selected photos, nothing is posted.
                        if (photos != null && photos.size() > 0) {
                            JSONArray imagesList = new JSONArray();
                            for (int i = 0; i < photos.size(); i++) {
                                String filePath = photos.get(i).getPhotoPath();

                                File file = new File(filePath);
                                Logger.error("ImageUpload", "filePath:----------------" + filePath);
                                // Paths that no longer exist are skipped, so imagesList can be
                                // shorter than the selection.
                                if (file.exists()) {
                                    String fileName = file.getName();
                                    Logger.error("ImageUpload", "fileName:----------------" + fileName);
                                    //压缩
                                    ImageHelper.compressImageToFile(WebViewActivity.this, Uri.fromFile(file), FileUtils.getFile(fileName).getPath(), 300 * 1024);
                                    //压缩后的图片路径
                                    String newFilePath = FileUtils.getFile(fileName).getPath();
                                    Logger.error("ImageUpload", "newFilePath:----------------" + newFilePath);
                                    // Each photo is first compressed, with 300 * 1024 = 307200
                                    // passed, into a file of the same name resolved through
                                    // FileUtils.getFile, and that copy is what gets encoded.
                                    String originalStr = Base64Util.encode(FileUtils.readFileBytes(new File(newFilePath)));
                                    Logger.error("ImageUpload", "originalStrLenth:----------------" + originalStr.length());
                                    JSONObject objTemp = new JSONObject();
                                    try {
                                        objTemp.put("imageName", fileName);
                                        objTemp.put("original", originalStr);

                                    } catch (JSONException e) {
                                        // A failed put is printed, and the partial object is still
                                        // added to the list.
                                        e.printStackTrace();
                                    }
                                    imagesList.put(objTemp);
                                }
                            }

                            // The posted extras take the form {"imagesList":[{"imageName":...,
                            // "original":...}, ...]}.
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("imagesList", imagesList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Unlike the single-file codes, only extras is set on this event;
                            // name, phoneNumber and id are not set.
                            ContactInfo info = new ContactInfo();
                            info.extras = obj;
                            EventBus.getDefault().post(info);
                        }
                    }
                });
                t.start();
            }
            // Code 23 sends the single working file in the same imagesList shape as code 22, with
            // an added "thumb" preview entry.
            if (requestCode == 23) {
                if (compressMode.equals("1")) {
                    ImageHelper.compressImageToFile(this, Uri.fromFile(FileUtils.getFile(imageFileName)), FileUtils.getFile(imageFileName).getPath(), 500 * 1024);
                } else {
                    ImageHelper.compressImage(this, Uri.fromFile(FileUtils.getFile(imageFileName)), FileUtils.getFile(imageFileName).getPath());
                }
                Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getFile(imageFileName).getPath());
                Bitmap thumb = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(FileUtils.getFile(imageFileName).getPath()), bitmap.getWidth(),
                        bitmap.getHeight());
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                byte[] b = bos.toByteArray();
                String thumbBase64 = Base64.encodeToString(b, Base64.DEFAULT);//base64预览图
                JSONArray imagesList = new JSONArray();
                JSONObject objTemp = new JSONObject();
                try {
                    objTemp.put("imageName", imageFileName);
                    objTemp.put("thumb", thumbBase64);
                    objTemp.put("original", Base64Util.encode(FileUtils.readFileBytes(FileUtils.getFile(imageFileName))));
                    //原图Base64编码

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                imagesList.put(objTemp);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("imagesList", imagesList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ContactInfo info = new ContactInfo();
                info.extras = obj;
                EventBus.getDefault().post(info);

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // no fragment left on the back stack
        if (getBackStackCount() == 0) {
            finish();
            return;
        }

        super.onBackPressed();
    }
}
