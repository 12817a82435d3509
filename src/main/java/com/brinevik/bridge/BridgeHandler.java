package com.brinevik.bridge;

public abstract interface BridgeHandler
{

    public abstract void handler(String s, JsCaller callback);
}
