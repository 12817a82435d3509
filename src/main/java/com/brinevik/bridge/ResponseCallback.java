/*
 * Receives the body of a return URL once its id is matched.
 */
package com.brinevik.bridge;

public interface ResponseCallback
{

    void onResponse(String response);
}
