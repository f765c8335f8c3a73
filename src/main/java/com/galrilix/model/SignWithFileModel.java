/*
 * Upload result wrapping one FileModel, set once in the constructor.
 */
package com.galrilix.model;

/**
 * 上传结果
 */
public class SignWithFileModel {

	private FileModel FileModel;

	public SignWithFileModel(FileModel fileModel) {
		FileModel = fileModel;
	}

	public FileModel getFileModel() {
		return FileModel;
	}
}
