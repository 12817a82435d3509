package com.brinevik.bridge;

public abstract interface ResponseCallback
{

    public abstract void onResponse(String s);
}
