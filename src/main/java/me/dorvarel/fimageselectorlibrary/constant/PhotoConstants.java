/*
 * Holds a relative photo directory path built with the platform separator.
 */
package me.dorvarel.fimageselectorlibrary.constant;

import java.io.File;

public final class PhotoConstants {

    public static final String PHOTO_DIR = "sampleapp" + File.separator + "photo";

}
