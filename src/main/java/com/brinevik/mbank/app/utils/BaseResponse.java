/*
 * Holds a response's status, message and result text.
 */
package com.brinevik.mbank.app.utils;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    public int status = -9999;
    public String msg;
    public String result;
}
