/*
 * Share-content hook given to the share dialog that overrides the share type only when the chosen
 * platform is WeChat friends. Other platforms keep their parameters unchanged.
 */
package com.brinevik.mbank.app.android.plugin.share;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 分享到微信时定制分享类型
 */
public class ShareContentCustomizer implements ShareContentCustomizeCallback {

	String url;
	String text;
	/**
	 * Platform-specific share type constant forwarded as-is to the share parameters.
	 */
	int shareType;
	
	public ShareContentCustomizer(String url, String text, int shareType) {
		this.url = url;
		this.text = text;
		this.shareType = shareType;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
        // Compares by platform name, so only the Wechat friends platform is affected.
        if (Wechat.NAME.equals(platform.getName())) {
        	paramsToShare.setShareType(shareType);
        }
	}
	

}
