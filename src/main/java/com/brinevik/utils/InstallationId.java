package com.brinevik.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * Provides a stable installation identifier, cached in memory after the first successful load.
 * Lookup order is SharedPreferences, then a file under external storage, then a new value from
 * DeviceInfo.getDeviceId or a random UUID. When the writes succeed, the file and the preferences
 * end up holding the same value whichever source supplied it.
 */
class InstallationId {
    /**
     * Process-wide cache. The synchronized getter keeps concurrent first calls from loading it
     * twice.
     */
    private static String cachedId;
    private static final String installationFilePath = Environment.getExternalStorageDirectory() + "/.INSTALLATION";
    
    /**
     * 获取设备 ID，同时保存在外部存储文件和 SharedPreference 中
     * @param context
     * @return 设备 ID
     */
    public synchronized static String getInstallationId(Context context) {
    	if (cachedId == null) {
    		cachedId = loadIdFromPreferences(context);
    		if (TextUtils.isEmpty(cachedId)) {
    			File installation = getInstallationFile(context);
    			try {
    				// With no preference value, an existing file is used as it is; only a missing
    				// file gets a freshly generated id.
    				if (!installation.exists()) {
    					writeText(installation, generateId(context));
    				} 
    				
    				// The id is read back from the file even right after writing it, so the cached
    				// value is exactly the file contents.
    				cachedId = readInstallationFile(installation);
    				// 将 ID 保存到 SP
    				saveToPreferences(context, cachedId);
    			} catch (Exception e) {
    				// Any failure in writing, reading or saving is rethrown as an unchecked
    				// RuntimeException.
    				throw new RuntimeException(e);
    			}
    		} else {
    			// Preferences take priority. The file is rewritten to match them, and a write
    			// failure is only printed.
    			File installation = getInstallationFile(context);
	            try {
	                writeText(installation, cachedId);
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
    		}
    		
        }
        
        return cachedId;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // Decodes with the platform default charset, matching the getBytes call in writeText.
        return new String(bytes);
    }
    
    private static void saveToPreferences(Context context, String uniqueID) {
    	SharedPreferences sp = context.getSharedPreferences("YT_DEVICE.SP", Context.MODE_PRIVATE);
    	sp.edit().putString("YT_DEVICE_SID", uniqueID).commit();
    }
    
    private static void writeText(File f, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes());
        out.close();
    }
    
    private static String loadIdFromPreferences(Context context) {
    	SharedPreferences sp = context.getSharedPreferences("YT_DEVICE.SP", Context.MODE_PRIVATE);
    	return sp.getString("YT_DEVICE_SID", "");
    }

    private static File getInstallationFile(Context context) {
    	// The path is the .INSTALLATION directory under external storage plus a per-device folder
    	// name from DeviceInfo, and the directory is created when missing.
    	final String installationDir = installationFilePath + File.separator + DeviceInfo.getDeviceFolderName(context);
    	final File file = new File(installationDir);
    	if (!file.exists()) {
    		file.mkdirs();
    	}
        return new File(installationDir, "YT_DEVICE.SID");
    }
    
 
    private static String generateId(Context context) {
    	String uuid = DeviceInfo.getDeviceId(context);
    	// Falls back to a random UUID when DeviceInfo returns null or empty.
    	if (TextUtils.isEmpty(uuid)) {
    		uuid = UUID.randomUUID().toString();
    	}
    	
    	return uuid;
    }
}
