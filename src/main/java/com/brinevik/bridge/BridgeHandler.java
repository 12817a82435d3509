/*
 * Receives one incoming bridge message's data and a JsCaller for replying.
 */
package com.brinevik.bridge;

public interface BridgeHandler
{

    void handler(String data, JsCaller callback);
}
