/*
 * Holds the version code, download URL and file length of a newer app version, read through
 * getters only.
 */
package com.galrilix.model;

/**
 * 新版本
 */
public class AppVersionModel {

	private int VersionCode;
	private String ApkUrl;
	private int FileLength;

	public int getVersionCode() {
		return VersionCode;
	}

	public String getApkUrl() {
		return ApkUrl;
	}

	public int getFileLength() {
		return FileLength;
	}
}
