/*
 * String helpers that split bridge URLs into an id and a body; File.separator is the path
 * separator, which is / on Android.
 */
package com.brinevik.bridge;

import java.io.File;

public class BridgeUrlUtil
{
    static String stripQueueMessagePrefix(String messagePath)
    {
        return messagePath.replace("ytscheme://__YTBASE_QUEUE_MESSAGE__/", "");
    }

    static String getMessageBody(String message)
    {
        if(message.startsWith("ytscheme://return/_fetchQueue/"))
            return message.replace("ytscheme://return/_fetchQueue/", "");
        message = message.replace("ytscheme://return/", "");
        return message.substring(message.indexOf(File.separator) + 1);
    }

    /**
     * Returns null only if the remainder is made of separators alone, since split then yields an
     * empty array.
     */
    static String getHandlerId(String message)
    {
        message = message.replace("ytscheme://return/", "");
        String[] msgs = message.split(File.separator);
        if(msgs.length >= 1)
            return msgs[0];
        else
            return null;
    }
}
