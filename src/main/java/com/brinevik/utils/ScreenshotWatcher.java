/*
 * Watches the external image table of the media store and reports new screenshots. startWatching
 * registers a content observer, and stopWatching must later remove it. Each change runs
 * checkLatestImage, which reads the newest image path. The listener is told only when that path
 * looks like a screenshot and differs from the last one reported.
 */
package com.brinevik.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

/**
 * 截屏监听：观察媒体库的图片变化，新增的图片路径含 screenshot 时通知监听器
 */
public class ScreenshotWatcher {

    public interface ScreenshotListener {
        void onScreenshot(String path);
    }

    private final Context context;
    private final ContentObserver observer;
    private ScreenshotListener listener;
    private String lastPath;

    public static ScreenshotWatcher newInstance(Context context) {
        return new ScreenshotWatcher(context);
    }

    private ScreenshotWatcher(Context context) {
        this.context = context;
        // The handler is bound to the main looper, so onChange, and with it the listener callback,
        // runs on the main thread.
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                checkLatestImage();
            }
        };
    }

    public void setScreenshotListener(ScreenshotListener listener) {
        this.listener = listener;
    }

    public void startWatching() {
        // notifyForDescendants is true, so changes to single image rows under the table URI also
        // trigger the observer.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public void stopWatching() {
        context.getContentResolver().unregisterContentObserver(observer);
    }

    /**
     * 取最新加入媒体库的图片；同一张图片只通知一次
     */
    private void checkLatestImage() {
        Cursor cursor = null;
        try {
            // The rows are sorted by DATE_ADDED descending, so the first row is the most recently
            // added image, and only its DATA path column is read.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The match ignores case, so ".../Screenshots/Screenshot_1.png" qualifies.
                // lastPath stops repeated change events for the same newest image from notifying
                // twice.
                if (path != null && path.toLowerCase().contains("screenshot") && !path.equals(lastPath)) {
                    lastPath = path;
                    if (listener != null) {
                        listener.onScreenshot(path);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
