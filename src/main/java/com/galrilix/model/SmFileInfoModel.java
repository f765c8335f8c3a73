/*
 * Describes a product image to send: every field has a setter, but only FileUrl can be read back.
 * Width, height and VVLength are ints; the key, extension, alias name, description and MD5 are
 * strings passed through as set.
 */
package com.galrilix.model;

/**
 * 商品图片
 */
public class SmFileInfoModel {

	private int FileType;
	private String FileKey;
	private String FileUrl;
	private String ExtensionName;
	private String AliasFileName;
	private String Description;
	private int ImageWidth;
	private int ImageHeight;
	private int VVLength;
	private String Md5;

	public void setFileType(int fileType) {
		FileType = fileType;
	}

	public void setFileKey(String fileKey) {
		FileKey = fileKey;
	}

	public String getFileUrl() {
		return FileUrl;
	}

	public void setFileUrl(String fileUrl) {
		FileUrl = fileUrl;
	}

	public void setExtensionName(String extensionName) {
		ExtensionName = extensionName;
	}

	public void setAliasFileName(String aliasFileName) {
		AliasFileName = aliasFileName;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public void setImageWidth(int imageWidth) {
		ImageWidth = imageWidth;
	}

	public void setImageHeight(int imageHeight) {
		ImageHeight = imageHeight;
	}

	public void setVVLength(int vVLength) {
		VVLength = vVLength;
	}

	public void setMd5(String md5) {
		Md5 = md5;
	}
}
