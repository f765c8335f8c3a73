/*
 * Stand-in for GalleryFinal's own picking screens (not served on Maven Central): an invisible
 * screen that hands the pick to the system's picker or camera and returns the pictures to
 * GalleryFinal's callback as file paths, at most GalleryFinal.maxSize of them.
 */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PhotoPickActivity extends Activity {
    static final String GALLERY = "cn.finalteam.galleryfinal.GALLERY";
    static final String CAMERA = "cn.finalteam.galleryfinal.CAMERA";
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
            return;
        }
        Intent intent;
        if (CAMERA.equals(getIntent().getAction())) {
            photoFile = new File(getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, getPackageName() + ".provider", photoFile));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, GalleryFinal.maxSize > 1);
        }
        startActivityForResult(intent, GalleryFinal.requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
        // A cancelled pick returns nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        GalleryFinal.OnHanlderResultCallback callback = GalleryFinal.callback;
        List<PhotoInfo> list = new ArrayList<>();
        try {
            if (photoFile != null) {
                if (photoFile.length() == 0) {
                    callback.onHanlderFailure(requestCode, "拍照失败");
                    return;
                }
                list.add(GalleryFinal.photo(photoFile.getPath()));
            } else if (data != null) {
                ClipData clip = data.getClipData();
                if (clip != null) {
                    // Pictures past GalleryFinal.maxSize are dropped without a word because the
                    // system picker takes no limit, whereas GalleryFinal's own picture grid stops
                    // the user from choosing more than the limit.
                    for (int i = 0; i < clip.getItemCount() && list.size() < GalleryFinal.maxSize; i++) {
                        list.add(GalleryFinal.photo(toFile(clip.getItemAt(i).getUri(), i)));
                    }
                } else if (data.getData() != null && GalleryFinal.maxSize > 0) {
                    list.add(GalleryFinal.photo(toFile(data.getData(), 0)));
                }
            }
        } catch (IOException e) {
            callback.onHanlderFailure(requestCode, "图片读取失败");
            return;
        }
        callback.onHanlderSuccess(requestCode, list);
    }

    // A file uri is used as it is; any other is copied into the cache folder.
    private String toFile(Uri uri, int index) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(getCacheDir(), "pick_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getPath();
    }
}
