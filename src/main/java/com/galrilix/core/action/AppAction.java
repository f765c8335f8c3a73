/*
 * Uploads files to the cloud storage and asks the server for a newer app version. The list
 * overload does the work on one worker thread: it uploads each file in turn through
 * HttpApi.upload, wraps each FileModel answer in a SignWithFileModel and posts a single answer to
 * the main thread. The single-file overload puts its file in a one-element list and unwraps the
 * first result.
 */
package com.galrilix.core.action;

import com.galrilix.api.HttpApi;
import com.galrilix.core.ActionCallbackListener;
import com.galrilix.api.ApiResponse;
import com.galrilix.model.AppVersionModel;
import com.galrilix.model.FileModel;
import com.galrilix.model.SignWithFileModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 应用: uploads to the cloud storage and new versions.
 */
public class AppAction extends BaseAction {

	public AppAction(HttpApi api) {
		super(api);
	}

	public void applyForUpload(File file, boolean isPrivate, int width, int height, ActionCallbackListener<SignWithFileModel> listener) {
		List<File> files = new ArrayList<>();
		files.add(file);
		applyForUpload(files, isPrivate, width, height, new ActionCallbackListener<List<SignWithFileModel>>() {
			@Override
			public void onSuccess(List<SignWithFileModel> data) {
				// A success means the loop ran once for the one file, so the list holds exactly
				// one element.
				listener.onSuccess(data.get(0));
			}

			@Override
			public void onFailure(String event, String message) {
				listener.onFailure(event, message);
			}
		});
	}

	/**
	 * Uploads the files one after the other; the first failure ends the call.
	 */
	public void applyForUpload(List<File> files, boolean isPrivate, int width, int height, ActionCallbackListener<List<SignWithFileModel>> listener) {
		// Runs the loop as one runAsync task instead of callAsync, because several uploads must
		// end in a single answer to the listener.
		runAsync(() -> {
			List<SignWithFileModel> signs = new ArrayList<>();
			for (File file : files) {
				ApiResponse<FileModel> response = api.upload(file, isPrivate, width, height, FileModel.class);
				if (!response.isSuccess()) {
					// The failed answer is typed for FileModel while the listener wants a list, so
					// event and message are copied into a new response; signs of files uploaded
					// before the failure are dropped.
					deliver(new ApiResponse<>(response.getEvent(), response.getMsg()), listener);
					return;
				}
				signs.add(new SignWithFileModel(response.getObj()));
			}
			// With an empty list no upload runs and the listener gets success with an empty list.
			deliver(new ApiResponse<>(signs), listener);
		});
	}

	/**
	 * Answers null when versionCode is the newest.
	 */
	public void findNewVersion(int versionCode, ActionCallbackListener<AppVersionModel> listener) {
		// Posts {"versionCode":n} to AppAction/findNewVersion; an answer with no Obj reaches
		// onSuccess as null.
		callAsync("findNewVersion", AppVersionModel.class, listener, "versionCode", versionCode);
	}
}
