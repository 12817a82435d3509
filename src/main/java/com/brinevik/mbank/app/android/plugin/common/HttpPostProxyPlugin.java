/*
 * Sends a page's HTTP request through the native client. execute reads url, params and the success
 * and failure callback ids from the JSON payload, then builds a handler keyed by a new request
 * token and sends it with ApiClient.getWithParams. Successful responses are first checked for a
 * session-timeout status and otherwise passed to the page as raw JSON. Failures go to the failure
 * callback with the error body. Requests to one transaction path use a long-timeout client that is
 * placed in ApiClient's shared field only around the send.
 */
package com.brinevik.mbank.app.android.plugin.common;

import android.app.Activity;

import com.brinevik.bridge.BridgeWebViewClient;
import com.brinevik.bridge.JsCaller;
import com.brinevik.bridge.plugin.BridgePlugin;
import com.brinevik.http.AsyncHttpClient;
import com.brinevik.log.Logger;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ExtraResponseHandler;

import java.util.List;

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostProxyPlugin extends BridgePlugin {

    private final String actionName = "post";

    public HttpPostProxyPlugin(Activity activity, BridgeWebViewClient client) {
        super(activity, client);
    }

    @Override
    public void execute(String data, final JsCaller responseCallback) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            String url = jsonObject.optString("url");
            String params = jsonObject.optString("params");
            final String successId = jsonObject.optString("success");
            final String failureId = jsonObject.optString("failure");


            //本次请求的标识
            final String requestToken = CryptoUtil.generateKey();

            // The token made just above is given both to this handler and to getWithParams, which
            // ties the handler to its own request.
            ExtraResponseHandler responseHandler = new ExtraResponseHandler(requestToken) {
                // 成功回调
                @Override
                public void onSuccess(String response, String originalResponse) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String retCode = jsonObject.optString("STATUS");
                        String retMsg = jsonObject.optString("MSG");

                        //校验是否是session超时
                        if((retCode != null && retCode.equals("005"))||retCode.equals("009")){
                            // Status "005" or "009" shows the session dialog and returns, so the
                            // page gets neither callback for that response.
                            SessionTimeoutPlugin.showSessionDialog(activity, "温馨提示", retMsg, "确定");
                            return;
                        }
                    }catch (JSONException e){

                    }
                    // Reached for any other status and for bodies that fail to parse as JSON;
                    // JsCaller.enabled is set true before replying on both the success and failure
                    // paths.
                    JsCaller.enabled = true;

                    responseCallback.callWithJsonString(successId, response);
                }

                // 失败回调
                @Override
                public void onFailure(int statusCode, String errResponse) {

                    JsCaller.enabled = true;

                    responseCallback.callWithJsonString(failureId, errResponse);
                }
            };

            // The ids are also stored on the handler itself, besides being captured by the
            // overridden callbacks.
            responseHandler.successId = successId;
            responseHandler.failureId = failureId;


            RequestParams requestParams = new RequestParams(params);

            //服务器地址
            if (url != null) {
                // An empty url ends the call with no callback; a missing "url" key also reaches
                // this case, because optString returns an empty string.
                if (url.equals("")) return;
                // Any url not starting with "http" is treated as a server-relative path and
                // resolved through UrlConfig, e.g. "native/x.do" becomes a full server address.
                if (!(url.startsWith("http") || url.startsWith("https"))) {
                    url = UrlConfig.resolveServerPath(url);
                }

                AsyncHttpClient sharedClient = ApiClient.httpClient;
                // Matching is by substring, so any url containing this path, relative or resolved,
                // gets the long-timeout client.
                if(url.contains("easy/newTransaction.do")){
                    // 10 * 60 * 1000 is 600000 ms, ten minutes, used for all three timeouts. The
                    // new client gets a user-agent header, UTF-8 charset, disabled logging and the
                    // cookies ApiClient currently holds.
                    AsyncHttpClient longClient = new AsyncHttpClient(10 * 60 * 1000,10 * 60 * 1000,10 * 60 * 1000);
                    longClient.addHeader("user-agent", "android");
                    longClient.setCharset("utf-8");
                    longClient.setLoggingEnabled(false);
                    List<Cookie> list = ApiClient.getCookies();
                    // 添加Cookie
                    longClient.getCookieStore().addCookies(list);
                    // sharedClient must be captured before this assignment; otherwise the restore
                    // after the send would put the long client back.
                    ApiClient.httpClient = longClient;
                    Logger.error("zz","设置10分钟");
                }
                ApiClient.getWithParams(url, requestParams, responseHandler, requestToken);
                // 长交易只用这一次，之后的请求仍用全局client
                ApiClient.httpClient = sharedClient;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String pluginName() {
        return actionName;
    }
}
