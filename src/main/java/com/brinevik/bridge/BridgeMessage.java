/*
 * Holds one queued bridge message, a handler name and a string payload, and converts between a
 * JSON array of them and objects.
 */
package com.brinevik.bridge;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BridgeMessage
        implements Serializable
{

    public BridgeMessage()
    {
    }

    /**
     * Missing handlerName or data keys become null. On a JSON error the exception is printed and
     * the list keeps the messages parsed before it, possibly none, so the result is never null.
     */
    public static List<BridgeMessage> parseMessages(String message)
    {
        List<BridgeMessage> list = new ArrayList<BridgeMessage>();
        try
        {
            JSONArray jsonArray = new JSONArray(message);
            for(int i = 0; i < jsonArray.length(); i++)
            {
                BridgeMessage bridgeMessage = new BridgeMessage();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                bridgeMessage.setHandlerName(jsonObject.has("handlerName") ? jsonObject.getString("handlerName") : null);
                bridgeMessage.setData(jsonObject.has("data") ? jsonObject.getString("data") : null);
                list.add(bridgeMessage);
            }

        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return list;
    }

    public String getData()
    {
        return data;
    }

    public void setData(String data)
    {
        this.data = data;
    }

    public String getHandlerName()
    {
        return handlerName;
    }

    public void setHandlerName(String handlerName)
    {
        this.handlerName = handlerName;
    }

    /**
     * Returns null if putting a value throws.
     */
    public String toJson()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("data", getData());
            jsonObject.put("handlerName", getHandlerName());
            return jsonObject.toString();
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return null;
    }

    private String data;
    private String handlerName;
}
