/*
 * Checks that SetIpActivity fills its three fields from UrlConfig's current roots, and that saving
 * new values makes UrlConfig return them so that later requests reach the new service root. The
 * test starts a BankServer on a free local port and opens the screen through Robolectric. It types
 * roots pointing at that port and clicks the update button. A login through Sessions then shows
 * whether requests really go to the typed service root.
 */
package com.brinevik.mbank.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.brinevik.mbank.app.R;
import com.brinevik.runtime.RuntimeFlag;
import com.brinevik.testing.Sessions;
import com.brinevik.url.UrlConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import bankserver.BankServer;

/**
 * The server settings: the three roots are shown, edited and saved, and requests then go to the
 * saved service root (a server stand-in of this machine that is started only there).
 */
@RunWith(RobolectricTestRunner.class)
public class SetIpActivityTest {
    /**
     * Kept as a field so tearDown can stop the server that the test itself starts.
     */
    private BankServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(SetIpActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String field(SetIpActivity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void savedRootsAreWhereRequestsGo() throws Exception {
        int port;
        // Port 0 asks the system for any free port. The socket closes when the try block ends, so
        // BankServer can bind that port number itself.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = BankServer.start(port);
        RuntimeFlag.setEnabled(true);
        SetIpActivity screen = Robolectric.buildActivity(SetIpActivity.class).setup().get();
        // Before any edit, the service, resource and collect fields must show the server, mirror
        // and file roots in that order.
        assertEquals(UrlConfig.getServerRoot(), field(screen, R.id.setting_et_service_url));
        assertEquals(UrlConfig.getMirrorRoot(), field(screen, R.id.setting_et_resource_url));
        assertEquals(UrlConfig.getFileRoot(), field(screen, R.id.setting_et_collect_url));

        String root = "http://127.0.0.1:" + port;
        // The typed values differ from the roots expected after saving: the service root's
        // trailing slash and the collect root's leading space must be gone once saved.
        type(screen, R.id.setting_et_service_url, root + "/mbank/");
        type(screen, R.id.setting_et_resource_url, root + "/poc_resource/file");
        type(screen, R.id.setting_et_collect_url, " " + root + "/collect");
        screen.findViewById(R.id.setting_bt_update).performClick();

        // For example, root + "/mbank/" is read back as root + "/mbank", and " " + root +
        // "/collect" loses its space.
        assertEquals(root + "/mbank", UrlConfig.getServerRoot());
        assertEquals(root + "/poc_resource/file", UrlConfig.getMirrorRoot());
        assertEquals(root + "/collect", UrlConfig.getFileRoot());
        // Nothing but the server on the chosen port can answer this login, so a returned user name
        // proves that requests use the saved service root.
        assertEquals("张三", Sessions.logIn("13800000001", "123456").getUSER_NAME());
    }
}
