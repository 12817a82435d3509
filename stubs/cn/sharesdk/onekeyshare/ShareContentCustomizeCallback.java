/*
 * Stand-in for the share service's SDK (cn.sharesdk, not on Maven Central): the hook that adjusts
 * the share parameters for a platform.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
