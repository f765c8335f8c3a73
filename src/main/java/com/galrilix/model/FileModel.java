/*
 * Describes an uploaded file: its type, storage key, URL, name, extra info, size as a long and
 * MD5, all read-only through getters.
 */
package com.galrilix.model;

/**
 * An uploaded file as the storage describes it
 */
public class FileModel {

	private int Type;
	private String FileKey;
	private String FileUrl;
	private String Name;
	private String FileExInfo;
	private long Size;
	private String Md5;

	public int getType() {
		return Type;
	}

	public String getFileKey() {
		return FileKey;
	}

	public String getFileUrl() {
		return FileUrl;
	}

	public String getName() {
		return Name;
	}

	public String getFileExInfo() {
		return FileExInfo;
	}

	public long getSize() {
		return Size;
	}

	public String getMd5() {
		return Md5;
	}
}
