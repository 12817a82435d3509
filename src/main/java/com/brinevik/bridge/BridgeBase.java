/*
 * Implements the native side of a WebView JavaScript bridge. URLs with the ytscheme scheme go to
 * handleUrl. A return URL hands its body to a one-shot ResponseCallback keyed by id. Any other
 * bridge URL makes native run the page's _fetchQueue script and registers a callback that feeds
 * the returned JSON into handleMessages, which routes each message by handler name to a registered
 * BridgeHandler. Replies made through JsCaller come back via dispatchCommand and executeScript, so
 * an executor must be set before any script runs.
 */
package com.brinevik.bridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeBase
{
    /**
     * Runs a script in the page; BridgeWebViewClient implements it on its WebView.
     */
    public interface JsExecutor
    {
        String executeJs(String script);
    }

    /**
     * One-shot callbacks keyed by id; an entry is removed the first time it fires.
     */
    protected Map<String, ResponseCallback> responseCallbacks;
    protected Context context;
    protected Map<String, BridgeHandler> messageHandlers;
    private final String tag = "WVJSBridgeBase";
    protected JsExecutor executor;
    /**
     * Bound to the main looper so that scripts requested from other threads can be posted to the
     * UI thread.
     */
    protected Handler handler;

    public BridgeBase(Context context)
    {
        this.handler = new Handler(Looper.getMainLooper());
        this.context = context;
        responseCallbacks = new HashMap<String, ResponseCallback>();
        messageHandlers = new HashMap<String, BridgeHandler>();
    }

    /**
     * Runs the script at once on the main thread and otherwise posts it to the main looper, so the
     * executor is always called on the UI thread.
     */
    private void executeScript(final String script)
    {
        Thread current = Thread.currentThread();
        Thread uiThread = Looper.getMainLooper().getThread();
        if(current == uiThread)
            executor.executeJs(script);
        else
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    executor.executeJs(script);
                }
            });
    }

    void dispatchCommand(JsCommand command)
    {
        evaluateCommand(command);
    }

    public void setExecutor(JsExecutor executor)
    {
        this.executor = executor;
    }

    /**
     * Returns true when the URL was taken as a bridge URL, which lets the WebView client cancel
     * that navigation; a malformed URI or a non-bridge URL gives false. Both handlers parse the
     * decoded string, and if decoding fails the URI's own string is used.
     */
    public boolean handleUrl(String url)
    {
        try
        {
            URI uri = new URI(url);
            if(isBridgeUrl(uri))
            {
                String tmpUrl = uri.toString();
                try
                {
                    tmpUrl = URLDecoder.decode(url, "UTF-8");
                }
                catch(UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                // Every bridge URL that is not a return URL triggers a queue fetch, including
                // __bridge_loaded__.
                if(isReturnUrl(uri))
                    handleResponse(tmpUrl);
                else
                    handleMessageQueue(tmpUrl);
                return true;
            }
        }
        catch(URISyntaxException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isBridgeUrl(URI uri)
    {
        if(!isYtScheme(uri))
            return false;
        return isBridgeLoadedUrl(uri) || isQueueMessageUrl(uri) || isReturnUrl(uri);
    }

    void evaluateCommand(JsCommand command)
    {
        String script = command.toScript();
        if(!TextUtils.isEmpty(script))
            executeScript(script);

    }

    public void handleResponse(String url)
    {
        String callbackId = BridgeUrlUtil.getHandlerId(url);
        ResponseCallback callback = responseCallbacks.get(callbackId);
        String data = BridgeUrlUtil.getMessageBody(url);
        if(callback != null)
        {
            callback.onResponse(data);
            responseCallbacks.remove(callbackId);
        }
    }

    public boolean isYtScheme(URI uri)
    {
        String scheme = uri.getScheme();
        return "ytscheme".equals(scheme);
    }

    void handleMessageQueue(String url)
    {
        String command = "WebViewJavascriptBridge._fetchQueue();";
        executeScript(command);
        responseCallbacks.put(BridgeUrlUtil.stripQueueMessagePrefix(url), new ResponseCallback()
        {
            @Override
            public void onResponse(String response)
            {
                handleMessages(response);
            }
        });
    }

    public boolean isReturnUrl(URI uri)
    {
        String host = uri.getAuthority();
        return isYtScheme(uri) && "return".equals(host);
    }

    /**
     * Empty JSON is only logged. Each message gets its own JsCaller bound to this bridge, and a
     * message with an unregistered handler name is logged and skipped without stopping the loop.
     */
    void handleMessages(String messagesJson)
    {
        if(TextUtils.isEmpty(messagesJson))
            Log.d(tag, "WebViewJavascriptBridge: WARNING: Native got null while fetching the message queue JSON from webview. This can happen if the WebViewJavascriptBridge JS is not currently present in the webview, e.g if the webview just loaded a new page.");
        else
        {
            List<BridgeMessage> messages = BridgeMessage.parseMessages(messagesJson);
            if(messages == null)
                return;
            if(messages.size() == 0)
                return;
            for(int i = 0; i < messages.size(); i++)
            {
                BridgeMessage message = messages.get(i);
                JsCaller callback = new JsCaller(this);
                BridgeHandler handler = messageHandlers.get(message.getHandlerName());
                if(handler == null)
                    Log.d(tag, "WVJBNoHandler Exception, No handler for message from JS: " + message.toJson());
                else
                    handler.handler(message.getData(), callback);
            }

        }
    }

    public boolean isQueueMessageUrl(URI uri)
    {
        String host = uri.getAuthority();
        return isYtScheme(uri) && "__YTBASE_QUEUE_MESSAGE__".equals(host);
    }

    public boolean isBridgeLoadedUrl(URI uri)
    {
        String host = uri.getAuthority();
        return isYtScheme(uri) && "__bridge_loaded__".equals(host);

    }
}
