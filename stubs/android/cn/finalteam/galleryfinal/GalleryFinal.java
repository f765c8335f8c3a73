/*
 * Stand-in for GalleryFinal (not served on Maven Central). Picking goes to the system's picker and
 * the camera to the system camera, both through PhotoPickActivity, and come back as file paths;
 * cropping writes a centred square copy of the picture.
 */
package cn.finalteam.galleryfinal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {
    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static Context context;
    // The pick in progress, read by PhotoPickActivity.
    static int requestCode;
    static int maxSize;
    static OnHanlderResultCallback callback;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void openGallerySingle(int requestCode, OnHanlderResultCallback callback) {
        open(PhotoPickActivity.GALLERY, requestCode, 1, callback);
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        open(PhotoPickActivity.GALLERY, requestCode, config.getMaxSize(), callback);
    }

    public static void openCamera(int requestCode, OnHanlderResultCallback callback) {
        open(PhotoPickActivity.CAMERA, requestCode, 1, callback);
    }

    /**
     * The config is ignored here, so its crop settings have no effect, unlike GalleryFinal, whose
     * crop screen follows them.
     */
    public static void openCrop(int requestCode, FunctionConfig config, String photoPath, OnHanlderResultCallback callback) {
        openCrop(requestCode, photoPath, callback);
    }

    /**
     * Crops at once on the calling thread and calls back before returning, with no crop screen,
     * whereas GalleryFinal lets the user set the crop in its own editor.
     */
    public static void openCrop(int requestCode, String photoPath, OnHanlderResultCallback callback) {
        File file = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileInputStream in = new FileInputStream(photoPath); FileOutputStream out = new FileOutputStream(file)) {
            Bitmap source = BitmapFactory.decodeStream(in);
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException | RuntimeException e) {
            callback.onHanlderFailure(requestCode, "图片读取失败");
            return;
        }
        List<PhotoInfo> list = new ArrayList<>();
        list.add(photo(file.getPath()));
        callback.onHanlderSuccess(requestCode, list);
    }

    static PhotoInfo photo(String path) {
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(path);
        return info;
    }

    private static void open(String action, int code, int max, OnHanlderResultCallback resultCallback) {
        requestCode = code;
        maxSize = max;
        callback = resultCallback;
        Intent intent = new Intent(context, PhotoPickActivity.class);
        intent.setAction(action);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
