/*
 * Resolves a Uri to a file path in up to three steps, each tried only if the one before gives
 * nothing: the path of a file Uri, the media DATA column, then a copy in the cache directory.
 */
package com.galrilix.core.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri 转文件路径
 */
public class UriUtils {

    /**
     * file 的 uri 直接取路径；content 的 uri 先查媒体库的 DATA 列，查不到（如 FileProvider 的 uri）
     * 就把内容复制到缓存目录，返回副本的路径。读不到时返回 null。
     */
    public static String getPathByUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        // try-with-resources accepts a null cursor and closes a real one on every exit.
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A missing column or a null DATA value falls through to the copy.
                if (index > -1 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        }
        // The name uses the current millis and always ends in .jpg, whatever the content type.
        File copy = new File(context.getCacheDir(), "uri_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream; the loop also stops on a 0-byte read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            return null;
        }
    }
}
