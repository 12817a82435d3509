/*
 * Builds JsCommand objects for calling page functions and hands them to the bridge that created
 * this caller, which runs them on the UI thread.
 */
package com.brinevik.bridge;

import org.json.JSONObject;

public class JsCaller
{
    public static boolean enabled = false;
    private BridgeBase bridge;

    public JsCaller(BridgeBase bridge)
    {
        this.bridge = bridge;
    }

    /**
     * callType 0 calls with no arguments, 1 passes a quoted and escaped string, and 2 inserts the
     * argument text unchanged.
     */
    private void dispatch(String function, int callType, String argument)
    {
        JsCommand jsCommand = new JsCommand(function, callType, argument);
        bridge.dispatchCommand(jsCommand);
    }

    public void callNoArgs(String function)
    {
        dispatch(function, 0, null);
    }

    public void callWithQuotedArg(String function, String arg)
    {
        dispatch(function, 1, arg);
    }

    /**
     * json must be non-null; its toString text becomes the raw argument.
     */
    public void callWithJson(String function, JSONObject json)
    {
        dispatch(function, 2, json.toString());
    }

    public void callWithJsonString(String function, String jsonStr)
    {
        dispatch(function, 2, jsonStr);

    }

    public void callWithQuotedValue(String function, String arg)
    {
        dispatch(function, 1, arg);
    }
}
