/*
 * Stand-in for the share service's MobSDK (not on Maven Central). The share service is not
 * rebuilt: init takes the context and does nothing else.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    public static void init(Context context) {
    }
}
