/*
 * Builds paths for a downloaded APK in the public Download directory. The temp path is the final
 * path plus .tmp, e.g. app.apk.tmp. renameTo moves the file into place and returns false if the
 * rename fails.
 */
package com.galrilix.core.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件工具：安装包下载到外部存储的 Download 目录，先写临时文件，下载完成后改名
 */
public class FileUtil {

    public static String getApkFileTempPath(String name) {
        return getApkFilePath(name) + ".tmp";
    }

    public static String getApkFilePath(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return new File(dir, name + ".apk").getPath();
    }

    public static boolean renameTo(String from, String to) {
        return new File(from).renameTo(new File(to));
    }
}
