/*
 * Stand-in for the share service's SDK (cn.sharesdk, not on Maven Central): the listener of a
 * share, as the app implements it.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}
