/*
 * Runs the whole app inside a single Robolectric test, the way a launcher would. start() drives
 * the loop, start(Intent) builds each activity, homeShown and filled decide when to stop, and show
 * with collectTexts reports each screen. The loop alternates between following any newly started
 * activity and idling the main looper in 50 ms slices. Short real sleeps between slices let work
 * finishing on other threads post back. The server runs inside try/finally, so it is stopped even
 * when a screen throws.
 */
package com.brinevik.mbank.app.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.url.UrlConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import bankserver.BankServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, scripts/start.sh): hosts the program the way Robolectric does and
 * nothing more. It starts the bank server stand-in on the port of the app's settings, boots the
 * application that the manifest names, launches the launcher activity and runs the main looper,
 * following each activity that the program starts, until MainActivity's home shows its banners
 * and menus. It prints each screen's visible texts as it reaches it and, where Robolectric's
 * native graphics load, saves a PNG of each screen under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The port comes from the app's own server root, so the app's requests reach this server
        // without any change to its settings.
        BankServer server = BankServer.start(Uri.parse(UrlConfig.getServerRoot()).getPort());
        try {
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = start(launch);
            while (!homeShown(screen)) {
                // getNextStartedActivity takes the intent off the shadow's queue, so each started
                // activity is followed only once.
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next != null) {
                    screen = start(next);
                }
                // Advancing the looper clock by 50 ms runs whatever is due, and the real sleep
                // gives other threads time to deliver results, such as server answers.
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            // Home is printed only here, because start(Intent) skips screens that already show it.
            show(screen);
        } finally {
            server.stop();
        }
    }

    private Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component name, so only intents that name their
        // activity explicitly can be followed.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible, so its views exist
        // before they are inspected.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // A screen that already shows home is left for the loop's final show, so home is printed
        // once.
        if (!homeShown(activity)) {
            show(activity);
        }
        return activity;
    }

    /**
     * Home is shown once its banner and its menu grid hold items.
     */
    private static boolean homeShown(Activity activity) {
        return filled(activity, "viewFlow") && filled(activity, "gridview");
    }

    private static boolean filled(Activity activity, String idName) {
        // The id is looked up by name at runtime, so this class needs no compile-time reference to
        // the app's R.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        View view = activity.findViewById(id);
        // A view counts as filled only when it is an AdapterView whose adapter holds at least one
        // item; a missing view or another view type counts as empty.
        return view instanceof AdapterView && ((AdapterView<?>) view).getAdapter() != null
                && ((AdapterView<?>) view).getAdapter().getCount() > 0;
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("== " + name + ":" + texts);
        // Pixels are rendered only in native graphics mode; in other modes only the texts are
        // printed.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
            View window = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
            window.draw(new Canvas(bitmap));
            // Each file is named after the activity's simple class name, so a second visit to the
            // same activity overwrites its picture.
            File png = new File("target/screens", name + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   saved " + png.getPath());
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Hidden views are skipped together with their whole subtree, so only text a user could
        // see is collected.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, and the rest are appended depth-first in child order, so the
        // printed order follows the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
