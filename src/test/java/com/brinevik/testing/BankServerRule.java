/*
 * Gives each test its own BankServer. before() picks a free local port, starts the server there
 * and points AppGlobals' server URLs at it. after() stops the server again.
 */
package com.brinevik.testing;

import com.brinevik.mbank.app.common.AppGlobals;

import org.junit.rules.ExternalResource;

import java.net.ServerSocket;

import bankserver.BankServer;

/**
 * Runs the bank server stand-in for one test, with its data fresh, on a free port of this machine,
 * and points the app's three roots at it as the server settings screen would (so that test runs
 * side by side do not share a port).
 */
public class BankServerRule extends ExternalResource {
    private BankServer server;

    @Override
    protected void before() throws Throwable {
        int port;
        // Binding port 0 lets the system choose a free port. The socket is closed at once so that
        // BankServer can bind the same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = BankServer.start(port);
        String root = "http://127.0.0.1:" + port;
        // These URLs are set before the test body runs, so requests the app builds during the test
        // go to this server.
        AppGlobals.setServerUrls(root + "/mbank", root + "/poc_resource/file", root + "/collect");
    }

    @Override
    protected void after() {
        server.stop();
    }
}
