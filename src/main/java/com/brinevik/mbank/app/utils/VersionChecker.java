/*
 * Asks the server whether the installed app version needs an update and reports the answer through
 * a VersionListener, caching the last successful reply in the singleton. check stores the activity
 * and listener, then either requests fresh data or reuses the cache. handleVersion maps the
 * server's IS_NEED_UPD value to a code for the listener.
 */
package com.brinevik.mbank.app.utils;

import android.app.Activity;

import com.brinevik.mbank.app.android.model.UpdateInfo;
import com.brinevik.url.UrlConfig;
import com.brinevik.url.body.RequestBody;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ResponseHandler;
import com.brinevik.utils.DeviceInfo;
import com.brinevik.mbank.util.security.CryptoUtil;

public class VersionChecker {
    private VersionListener callback;
    private Activity activity;

    private static volatile VersionChecker instance;
    private UpdateInfo versionInfo;

    private VersionChecker(){}

    public static VersionChecker getInstance(){
        if(instance == null){
            synchronized (VersionChecker.class){
                if(instance == null){
                    instance = new VersionChecker();
                }
            }
        }
        return instance;
    }

    /**
     * Sends app type "001" and the activity's version name. A success replaces the cache; a
     * failure reports -1 with the previously cached info, which is null if no request has yet
     * succeeded.
     */
    private void requestVersion() {
        RequestBody body = new RequestParams(0);
        body.addParam("APP_TYPE", "001");
        body.addParam("APP_VER_NO", DeviceInfo.getVersionName(activity));

        final String tag = CryptoUtil.generateKey();
        ApiClient.postWithParams(UrlConfig.resolveServerPath("common/appVersion.do"), body, new ResponseHandler<UpdateInfo>(UpdateInfo.class, tag) {
            @Override
            public void onSuccess(UpdateInfo res) {
                versionInfo = res;
                handleVersion();
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                if(callback!=null)
                    callback.onUpdate(-1, null, versionInfo);
            }
        }, tag);
    }

    /**
     * With useCache true a prior reply is reused and no request is sent; the activity and listener
     * replace earlier ones, so a reply still pending goes to the latest listener.
     */
    public void check(final Activity activity, VersionListener callback, boolean useCache) {
        this.activity = activity;
        this.callback = callback;
        if(!useCache || versionInfo == null){
            requestVersion();
        }else{
            handleVersion();
        }
    }

    /**
     * Needs a cached reply, since a null versionInfo makes the first line throw. "1", "2" and "0"
     * map to codes 1, 2 and 0 with the new version number, and any other value, including null,
     * notifies nobody.
     */
    public void handleVersion() {
        String isNeedUpd = versionInfo.getIS_NEED_UPD();
        if ("1".equals(isNeedUpd)) {
            if(callback!=null)
                callback.onUpdate(1, versionInfo.getAPP_VER_NO(), versionInfo);
        } else if ("2".equals(isNeedUpd)) {
            if(callback!=null)
                callback.onUpdate(2, versionInfo.getAPP_VER_NO(), versionInfo);
        } else if ("0".equals(isNeedUpd)) {
            if(callback!=null)
                callback.onUpdate(0, versionInfo.getAPP_VER_NO(), versionInfo);
        }
    }

    public interface VersionListener{
        void onUpdate(int code, String verNew, UpdateInfo updateInfo);
        void  onClick(int code, boolean isCancelled);
    }

}
