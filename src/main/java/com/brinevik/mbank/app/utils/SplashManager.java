/*
 * Builds the splash view from the first file in the app-private splash directory. An image file
 * gets a fade-in, a video file is played, and anything else falls back to a bundled drawable.
 * getSplashView finds the file, and createView picks the SplashView subclass by extension and
 * loads the source. The caller adds getView to a layout, sets a listener and calls start. Each
 * view calls the listener's onFinish when its fade or playback ends.
 */
package com.brinevik.mbank.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.brinevik.mbank.app.R;
import com.brinevik.utils.ToastUtils;

import java.io.File;

public class SplashManager {
    private static volatile SplashManager instance;

    private SplashManager() {
    }

    /**
     * Example: ".../splash/ad.JPG" gives "jpg" after lowercasing and so an ImageSplash; an empty
     * path has no dot, lastIndexOf returns -1, the substring is the whole empty string and the
     * default drawable is used.
     */
    private SplashView createView(Context context, String path) {
        SplashView result = null;
        String ext = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
        if (ext.equals("png") || ext.equals("jpg")) {
            result = new ImageSplash(context);
            result.setSource(path);
        } else if (ext.equals("mp4") || ext.equals("3gp")) {
            result = new VideoSplash(context);
            result.setSource(path);
        } else {
            result = new ImageSplash(context);
            result.setBackgroundRes(R.drawable.bg_splash);
        }
        return result;
    }

    /**
     * Double-checked locking: the volatile field makes sure a thread that skips the lock sees a
     * fully constructed instance.
     */
    public static SplashManager getInstance() {
        if (instance == null) {
            synchronized (SplashManager.class) {
                if (instance == null) {
                    instance = new SplashManager();
                }
            }
        }
        return instance;
    }

    private String getSplashDir(Context context) {
        // getFilesDir is app-private storage, so only files the app saved there can be chosen.
        return context.getFilesDir() + "/splash/";
    }

    public SplashView getSplashView(Context context) {
        String path = "";
        String splashDir = getSplashDir(context);
        File file = new File(splashDir);
        // A missing directory is created, and path stays empty, so this call shows the default
        // drawable.
        if (!file.exists()) {
            file.mkdirs();
        } else if (file.isDirectory()) {
            File[] list = file.listFiles();
            if (list != null && list.length > 0) {
                // listFiles gives no guaranteed order, so with several entries the one shown is
                // unspecified; a subdirectory entry would be taken as well.
                path = list[0].getAbsolutePath();
            }
        }
        return createView(context, path);
    }

    public interface SplashListener {
        void onFinish();
    }

    /**
     * A non-static inner class, so each instance belongs to a SplashManager, which createView
     * supplies. listener is read only when the fade or playback ends, so setting it any time
     * before then is enough.
     */
    public abstract class SplashView {
        protected Context context;
        protected SplashListener listener;

        public abstract View getView();

        public abstract void setBackgroundRes(int resId);

        public abstract void setSource(String path);

        public abstract void start();

        public void setListener(SplashListener splashListener) {
            this.listener = splashListener;
        }
    }

    class VideoSplash extends SplashView {

        private VideoView videoView;

        public VideoSplash(Context context) {
            this.context = context;
            videoView = new VideoView(this.context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // The four ALIGN_PARENT rules take effect only when the view is added to a
            // RelativeLayout.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            videoView.setLayoutParams(params);
        }

        @Override
        public View getView() {
            return videoView;
        }

        @Override
        public void setBackgroundRes(int resId) {
            // Plays a bundled resource as the video through an android.resource URI built from the
            // package name and the resource id.
            String uri = "android.resource://" + context.getPackageName() + "/" + resId;
            videoView.setVideoURI(Uri.parse(uri));
        }

        @Override
        public void setSource(String path) {
            videoView.setVideoPath(path);
        }

        @Override
        public void start() {
            videoView.start();
            // On completion a toast is shown, then the listener is notified if one is set.
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    ToastUtils.showLongToast(context, "播放完成");
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
        }
    }

    @SuppressLint("NewApi")
    class ImageSplash extends SplashView {
        private ImageView imageView;

        public ImageSplash(Context context) {
            this.context = context;
            imageView = new ImageView(this.context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageView.setLayoutParams(params);
        }

        @Override
        public View getView() {
            return imageView;
        }

        @Override
        public void setBackgroundRes(int resId) {
            imageView.setBackgroundResource(resId);
        }

        @Override
        public void setSource(String path) {
            // BitmapFactory.decodeFile returns null for a missing or undecodable file.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // setBackground exists from API 16 (Jelly Bean); older versions fall back to the
            // deprecated setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imageView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            } else {
                imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), bitmap));
            }
        }

        @Override
        public void start() {
            // Fades from fully transparent to opaque over 1000 ms, then notifies the listener.
            final AlphaAnimation animation = new AlphaAnimation(0, 1);
            animation.setDuration(1000);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            imageView.startAnimation(animation);
        }
    }
}
