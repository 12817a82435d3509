/*
 * Stand-in for the share service's SDK (cn.sharesdk, not on Maven Central): a share platform and
 * its share parameters, with the members the app calls. The share service is not rebuilt.
 */
package cn.sharesdk.framework;

public abstract class Platform {

    public abstract String getName();

    public static class ShareParams {
        private int shareType;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
