/*
 * Application subclass that sets up the app's shared services once per process. MultiDex is
 * installed in attachBaseContext, before onCreate. onCreate then runs initAll, which calls each
 * setup step in a fixed order: security library, logging switch, globals, network hooks, database,
 * image loader, secure keyboard and Mob SDK. The network step registers static hooks that stamp
 * common parameters on requests and route request and response bodies through CryptoUtil.
 */
package com.brinevik.mbank.app.android.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;

import com.mob.MobSDK;
import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.android.widget.keyboard.YTKeyboardConfiguration;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.db.DbConfig;
import com.brinevik.mbank.app.android.db.DbManager;
import com.brinevik.mbank.app.android.db.DbSchema;
import com.brinevik.mbank.app.common.AppGlobals;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.safe.YTSafe;
import com.brinevik.url.body.RequestParams;
import com.brinevik.url.handler.ApiClient;
import com.brinevik.url.handler.ExtraResponseHandler;
import com.brinevik.url.handler.ResponseDecrypter;
import com.brinevik.url.handler.ResponseHandler;
import com.brinevik.utils.DeviceInfo;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyApplication extends YTBaseApplication {

    /**
     * Runs from onCreate after super.onCreate has returned; most steps pass the inherited instance
     * field as their context.
     */
    private void initAll() {
        // 安全初始化
        YTSafe.init(instance, false);
        // 禁用日志
        Logger.disableLogging();

        // 应用初始化
        AppGlobals.init();

        initPlaceholder();

        // 网络
        initNetwork();

        // 模块
        initModule();

        initImageLoader();

        initKeyboard();

        initMobSdk();

    }

    private void initPlaceholder() {

    }

    /**
     * Every display falls back to default_icon while loading, for an empty URI and on failure.
     * Images are cached in memory and on disk, decoded with power-of-two subsampling, oriented by
     * EXIF data and held as RGB_565 at two bytes per pixel.
     */
    private void initImageLoader() {
        DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
        displayBuilder.showImageOnLoading(R.drawable.default_icon).showImageForEmptyUri(R.drawable.default_icon).showImageOnFail(R.drawable.default_icon).resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565);

        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(instance);
        // The memory cache is capped at 2 * 1024 * 1024 = 2,097,152 bytes. The disk cache is
        // capped at 50 * 1024 * 1024 = 52,428,800 bytes or 100 files, and each cache file is named
        // by the MD5 hash of its image URI.
        configBuilder.memoryCacheSize(2 * 1024 * 1024).diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100).diskCacheFileNameGenerator(new Md5FileNameGenerator()).imageDownloader(
                new BaseImageDownloader(instance)).defaultDisplayImageOptions(displayBuilder.build());

        ImageLoader.getInstance().init(configBuilder.build());
    }

    /**
     * Configures the database from DbSchema's version, name and create script, then hands it to
     * the DbManager singleton.
     */
    private void initModule() {
        DbConfig.DbConfigBuilder builder = new DbConfig.DbConfigBuilder(instance);
        builder.setVersion(DbSchema.version);
        builder.setName(DbSchema.name);
        builder.setScript(DbSchema.buildCreateSql());

        // 完成初始化
        DbManager.getInstance().init(builder.build());
    }

    /**
     * Process-wide request hooks: every request gets the common parameters, outgoing params pass
     * through CryptoUtil.encrypt, and both response handler types go through CryptoUtil.decrypt.
     * Both string arguments are passed on unchanged.
     */
    private void initNetwork() {

        RequestParams.setDefaultProvider(new RequestParams.ParamsProvider() {
            @Override
            public Map<String, Object> provideParams() {
                return buildCommonParams();
            }
        });

        ApiClient.setParamTransformer(new ApiClient.ParamTransformer() {
            @Override
            public String transform(String params, String urlKey) {
                return CryptoUtil.encrypt(instance, params, urlKey);
            }
        });
        ResponseHandler.setDecrypter(new ResponseDecrypter() {
            @Override
            public String decrypt(String body, String key) {
                return CryptoUtil.decrypt(instance, body, key);
            }
        });
        ExtraResponseHandler.setDecrypter(new ResponseDecrypter() {
            @Override
            public String decrypt(String body, String key) {
                return CryptoUtil.decrypt(instance, body, key);
            }
        });

    }

    /**
     * 构建http公共参数.
     */
    private Map<String, Object> buildCommonParams() {
        // A fresh map and formatter are built on every call, so each request carries its own
        // REQ_TIME.
        Map<String, Object> params = new HashMap<String, Object>();

        // REQ_TIME is the current local time as 14 digits, year down to second.
        params.put("REQ_TIME", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis())));
        // CLIENT_NO and DEVICE_ID are both filled from DeviceInfo.getDeviceId.
        params.put("CLIENT_NO", DeviceInfo.getDeviceId(getInstance()));
        params.put("CLIENT_TYPE", "A");
        params.put("CLIENT_OS", "A");
        params.put("CLIENT_INFO", "1");
        params.put("DEVICE_SEQ", DeviceInfo.getDeviceSeq(getInstance()));
        params.put("DEVICE_TYPE", "A");
        params.put("DEVICE_ID", DeviceInfo.getDeviceId(getInstance()));

        return params;
    }

    private void initKeyboard() {
        YTKeyboardConfiguration.Builder builder = new YTKeyboardConfiguration.Builder(instance);
        builder.showTitle(false);
        YTSafeKeyboard.init(builder.build());
    }
    
    private void initMobSdk() {
    	 // Passes the application object itself rather than the inherited instance field.
    	 MobSDK.init(this);
    }
    
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the extra dex files before onCreate, so classes in them can load in any later
        // setup step.
        MultiDex.install(this);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        initAll();
    }

}
