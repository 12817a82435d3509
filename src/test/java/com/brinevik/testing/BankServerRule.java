package com.brinevik.testing;

import android.net.Uri;

import com.brinevik.url.UrlConfig;

import org.junit.rules.ExternalResource;

import bankserver.BankServer;

/**
 * Runs the bank server stand-in for one test, on the port of the service root that the app's
 * settings name, with its data fresh.
 */
public class BankServerRule extends ExternalResource {
    private BankServer server;

    @Override
    protected void before() throws Throwable {
        server = BankServer.start(Uri.parse(UrlConfig.getServerRoot()).getPort());
    }

    @Override
    protected void after() {
        server.stop();
    }
}
