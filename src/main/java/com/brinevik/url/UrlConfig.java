/*
 * Holds process-wide static root strings for the server, a mirror and files, and joins relative
 * paths onto the server and file roots.
 */
package com.brinevik.url;

import java.io.File;

public class UrlConfig {
	/**
	 * APP Mobile 主路径
	 */
	private static String serverRoot = "";

	private static String mirrorRoot = "";

	/**
	 * 图片等文件目录
	 */
	private static String fileRoot = "";

	public static String getServerRoot() {
		return serverRoot;
	}

	public static void setServerRoot(String root) {
		// Drops only one trailing slash: "root/" is stored as "root", while "root//" stays
		// "root/".
		UrlConfig.serverRoot = root.endsWith("/") ? root.substring(0, root.length()-1) : root;
	}

	public static String getMirrorRoot() {
		return mirrorRoot;
	}

	public static void setMirrorRoot(String mirrorRoot) {
		UrlConfig.mirrorRoot = mirrorRoot.endsWith("/") ? mirrorRoot.substring(0, mirrorRoot.length()-1) : mirrorRoot;
	}

	public static String getFileRoot() {
		return fileRoot;
	}

	public static void setFileRoot(String fileRoot) {
		UrlConfig.fileRoot = fileRoot.endsWith("/") ? fileRoot.substring(0, fileRoot.length()-1) : fileRoot;
	}

	public static String resolveServerPath(String path) {
		// A leading slash serves as the joiner; otherwise File.separator, which is "/" on Android,
		// is inserted, so root "r" and path "a" give "r/a".
		return path.startsWith("/")?(serverRoot + path) : (serverRoot + File.separator + path);
	}

	public static String resolveFilePath(String path) {
		return path.startsWith("/")?(fileRoot + path) : (fileRoot + File.separator + path);
	}
}
