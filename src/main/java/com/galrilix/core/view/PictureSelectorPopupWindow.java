/*
 * Shows a full-screen bottom menu for taking a photo or picking images from the gallery. Each
 * choice first checks its permission and, if the permission is missing, shows a
 * PermissionTipDialog with text for the current use. The camera goes through the system camera on
 * API 24+ and through GalleryFinal below that. The type string picks header (crop afterwards),
 * single or multi selection, and results reach the OnListener. System-camera results come back
 * through the host Activity, which must forward onActivityResult here; imagePath carries the
 * capture Uri between the two calls.
 */
package com.galrilix.core.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.galrilix.core.R;
import com.galrilix.core.galleryfinal.GalleryFinalUtil;
import com.galrilix.core.util.PermissionUtil;
import com.galrilix.core.util.UriUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择器
 */
public class PictureSelectorPopupWindow extends PopupWindow {
    private Context mContext;
    /**
     * Matched against "PIC_PICTURE_HEADER", "PIC_PICTURE_SINGLE" and "PIC_PICTURE_MORE"; with any
     * other value the album button and the pre-N camera button open nothing and only dismiss.
     */
    private String type;
    /**
     * The TYPE_ constants are keys for setTips only and are unrelated to the string type field.
     */
    public static final int TYPE_PRODUCT = 1;
    public static final int TYPE_SHOP_SUMMARY = 3;//店铺简介
    public static final int TYPE_SHOP_HEAD = 2;//店铺头像
    public static final int TYPE_SHOP_VERIFY =4;//店铺认证
    /**
     * Assigned just before the system camera starts and read back in onActivityResult.
     */
    private Uri imagePath;//系统相机保存的图片地址
    /**
     * Used only for the system-camera intent; REQUEST_CODE_CAMERA is the code handed to
     * GalleryFinal.
     */
    private static final int REQUEST_CODE_SYSTEM_CAMERA = 1111;//相机返回
    private static final String IMAGE_TYPE = "image/jpeg";
    private OnListener listener;
    public static final int REQUEST_CODE_CAMERA =1000;
    public static final int REQUEST_CODE_GALLERY =1001;
    public static final int REQUEST_CODE_CROP =1002;
    /**
     * Limit for multi-selection in "PIC_PICTURE_MORE" mode; it stays 0 unless setMaxSize is called
     * before the album is opened.
     */
    private int maxSize;

    //相机权限提示
    private String mTipsCamera = "为了您能顺利完成此功能，我们需要访问您的相机和存储权限。相机权限将用于拍摄照片，而存储权限将用于保存和读取您选择的图片。请允许我们使用这些权限，以便您能轻松完成此功能。";
    //存储权限提示
    private String mTipsGallery = "为了您能顺利完成此功能，我们需要访问您的存储权限。存储权限将用于保存和读取您选择的图片。请允许我们使用这些权限，以便您能轻松完成完成此功能。";

    /**
     * The popup view is built here, so the window can be shown right after construction; the tip
     * texts keep their generic wording until setTips is called.
     */
    public PictureSelectorPopupWindow(Context context,String type) {
        this.mContext = context;
        this.type = type;
        initPop();
    }

    /**
     * Replaces both tip texts for one of the four TYPE_ constants; any other value keeps the
     * current texts. The texts are read when a button is tapped, so call this before showing the
     * popup.
     */
    public void setTips(int type){
        switch (type){
            case TYPE_PRODUCT:
                //相机权限提示
                mTipsCamera = "为了您能顺利发布商品，我们需要访问您的相机和存储权限。相机权限将用于拍摄商品照片，而存储权限将用于保存和读取您选择的图片。请允许我们使用这些权限，以便您能轻松完成商品的发布。";
                //存储权限提示
                mTipsGallery = "为了您能顺利发布商品，我们需要访问您的存储权限。存储权限将用于保存和读取您选择的图片。请允许我们使用这些权限，以便您能轻松完成商品的发布。";
                break;
            case TYPE_SHOP_HEAD:
                //相机权限提示
                mTipsCamera = "为了您能顺利设置头像，我们需要访问您的相机和存储权限。相机权限将用于拍摄头像照片，而存储权限将用于保存和读取您选择的图片。请允许我们使用这些权限，以便您能轻松完成设置头像。";
                mTipsGallery = "为了您能顺利设置头像，我们需要访问您的存储权限。存储权限将用于保存和读取您选择的图片。请允许我们使用这些权限，以便您能轻松完成设置头像。";
                break;
            case TYPE_SHOP_SUMMARY:
                //相机权限提示
                mTipsCamera = "为了您能顺利设置店铺简介，我们需要访问您的相机和存储权限。相机权限将用于拍摄简介照片，而存储权限将用于保存和读取您选择的图片。请允许我们使用这些权限，以便您能轻松完成设置店铺简介。";
                mTipsGallery = "为了您能顺利设置店铺简介，我们需要访问您的存储权限。存储权限将用于保存和读取您选择的图片。请允许我们使用这些权限，以便您能轻松完成设置店铺简介。";
                break;
            case TYPE_SHOP_VERIFY:
                //相机权限提示
                mTipsCamera = "为了您能顺利完成店铺认证，我们需要访问您的相机和存储权限。相机权限将用于拍摄认证照片，而存储权限将用于保存和读取您选择的图片。请允许我们使用这些权限，以便您能轻松完成完成店铺认证。";
                mTipsGallery = "为了您能顺利完成店铺认证，我们需要访问您的存储权限。存储权限将用于保存和读取您选择的图片。请允许我们使用这些权限，以便您能轻松完成完成店铺认证。";
                break;
        }
    }

    private void initPop() {
        View menuView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_local_pic_choice, null);

        LinearLayout contentLayout = menuView.findViewById(R.id.id_ll_pop);
        Animation animationIn = AnimationUtils.loadAnimation(mContext,
                R.anim.pop_bottom_in);
        contentLayout.setAnimation(animationIn);

        // Full width and height with a translucent backdrop, so the popup dims the whole screen
        // while the menu sits at the bottom of the layout.
        this.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        this.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#32000000")));
        this.setFocusable(true);
        // Because the content fills the screen, taps on the dimmed area reach menuView's touch
        // listener below rather than the window's outside-touch handling.
        this.setOutsideTouchable(false);
        this.setContentView(menuView);
        this.update();

        Button photoBtn = menuView.findViewById(R.id.id_btn_photograph);
        Button albumBtn = menuView.findViewById(R.id.id_btn_album);
        Button cancelBtn = menuView.findViewById(R.id.id_btn_cancle);
        initBtnListener(photoBtn, albumBtn, cancelBtn);

        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The release point is compared with the top of the menu block; for example, with
                // the top at 1200 a release at y=800 dismisses, while one at 1300 does not.
                int top = contentLayout.getTop();
                int y =(int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y < top ){
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches menuView, so none pass to the
                // screen behind.
                return true;
            }
        });

    }


    private void initBtnListener(Button photoBtn, Button albumBtn, Button cancelBtn) {
        photoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the permission is missing, the tip dialog's OK asks for it and the method
                // returns without opening the camera. The popup stays open, so the user taps again
                // after granting.
                if(!PermissionUtil.hasTakePhotoPermission(mContext)){
                    PermissionTipDialog dialog = new PermissionTipDialog(mContext, mTipsCamera, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PermissionUtil.applyPhotoPermission(mContext);
                        }
                    });
                    dialog.builder();
                    dialog.show();
                    return;
                }

                photographEvent();

            }
        });

        albumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gating as the camera button, but only storage permission is needed to
                // browse the gallery.
                if(!PermissionUtil.hasStoragePermission(mContext)){
                    PermissionTipDialog dialog = new PermissionTipDialog(mContext, mTipsGallery, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PermissionUtil.applyStoragePermission(mContext,null);
                        }
                    });
                    dialog.builder();
                    dialog.show();
                    return;
                }

                albumEvent();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(OnListener listener) {
        this.listener = listener;
    }

    private void photographEvent() {
        if(!PermissionUtil.hasTakePhotoPermission(mContext)){
            Toast.makeText(mContext, "请添加拍照权限", Toast.LENGTH_SHORT).show();
            return;
        }
        // From API 24 the capture file is shared through the FileProvider with authority
        // packageName + ".provider", pointing at a timestamped file in the cache directory.
        if(isNougatOrLater()){
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imagePath = FileProvider.getUriForFile(mContext,mContext.getPackageName() + ".provider", getDiskCacheDir());
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT,imagePath);
            intentCamera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // startActivityForResult needs an Activity, and its onActivityResult must call this
            // class's onActivityResult. With any other Context the exception is thrown before the
            // popup is dismissed.
            if (mContext instanceof Activity) {
                ((Activity) mContext).startActivityForResult(intentCamera,REQUEST_CODE_SYSTEM_CAMERA);
            } else {
                throw new RuntimeException("please use Activity's Context");
            }
        }else{
            // Header photos go through the crop callback; single and multi modes both take one
            // photo through the plain callback.
            if(type.equals("PIC_PICTURE_HEADER")){
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, mOnHanlderResultCallback_head);
            }else if(type.equals("PIC_PICTURE_SINGLE")){
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, mOnHanlderResultCallback);
            }else if(type.equals("PIC_PICTURE_MORE")){
                GalleryFinal.openCamera(REQUEST_CODE_CAMERA, mOnHanlderResultCallback);
            }

        }
        dismiss();

    }

    /**
     * GalleryFinal插件返回图片结果
     */
    public GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                listener.OnResultCallback(reqeustCode, resultList);
            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * GalleryFinal插件返回图片结果，再打开头像裁剪
     */
    public GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback_head = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                String photoPath = resultList.get(0).getPhotoPath();
                FunctionConfig functionConfig = GalleryFinalUtil.getHeadFunctionConfig();
                GalleryFinal.openCrop(REQUEST_CODE_CROP, functionConfig, photoPath,mOnHanlderResultCallback);
            }

        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
        }

    };

    /**
     * 创建一条图片地址uri,用于保存拍照后的照片
     *
     * @param context
     * @return 图片的uri
     */
    public static Uri createImageUri(Context context) {
        // 获取SD卡状态
        String status = Environment.getExternalStorageState();
        // 获取系统时间
        String name = String.valueOf(System.currentTimeMillis());
        // Inserts a MediaStore row named "IMG_" plus the current millis, with DATE_TAKEN set to
        // the same millis. It uses external storage when it is mounted and internal storage
        // otherwise; the returned Uri is null if the insert fails.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + name);
        values.put(MediaStore.Images.Media.MIME_TYPE, IMAGE_TYPE);
        values.put(MediaStore.Images.Media.DATE_TAKEN, name);
        // 只有在SD卡状态下才保存到SD卡中
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
        } else {
            return context.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI,
                    values);
        }
    }

    /**
     * 判断版本是否是7.0及以上
     */
    private boolean isNougatOrLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return true;
        else
            return false;
    }

    private void albumEvent() {

        // Header mode selects one image and then crops it; single mode selects one image; multi
        // mode selects up to maxSize images through the config from GalleryFinalUtil.
        if(type.equals("PIC_PICTURE_HEADER")){
            GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY,mOnHanlderResultCallback_head);
         }else if(type.equals("PIC_PICTURE_SINGLE")){
            GalleryFinal.openGallerySingle(REQUEST_CODE_GALLERY, mOnHanlderResultCallback);
        }else if(type.equals("PIC_PICTURE_MORE")){
            FunctionConfig functionConfig =  GalleryFinalUtil.getMoreFunctionConfig(maxSize);
            GalleryFinal.openGalleryMuti(REQUEST_CODE_GALLERY, functionConfig, mOnHanlderResultCallback);
        }

        // Dismissed right after the picker is launched; results arrive later through the
        // callbacks.
        dismiss();
    }

    public void setMaxSize(int size){
        this.maxSize = size;
    }



    public void showPopupWindow(View parent) {
        if (isShowing()) {
            dismiss();
        } else{
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and only the system-camera request code is
        // handled here.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if(requestCode == REQUEST_CODE_SYSTEM_CAMERA){
            // The saved FileProvider Uri is turned back into a file path, and that file must exist
            // before any result is delivered.
            String path =UriUtils.getPathByUri(mContext, imagePath);
            File imageFile = null;
            if (null != path) {
                imageFile = new File(path);
            }
            if (imageFile != null && imageFile.exists()) {
                if (type.equals("PIC_PICTURE_HEADER")) {
                   //修改头像的裁剪界面
                    GalleryFinal.openCrop(REQUEST_CODE_CROP, path, this.mOnHanlderResultCallback);
                } else{
                    // Without a listener the photo is dropped silently. The request code passed on
                    // is 0, not REQUEST_CODE_SYSTEM_CAMERA.
                    if(listener != null){
                        List <PhotoInfo> list = new ArrayList<>();
                        PhotoInfo info = new PhotoInfo();
                        info.setPhotoPath(path);
                        list.add(info);
                        listener.OnResultCallback(0,list);
                    }
                }
            } else {
                // An unresolvable path or a missing file (as when the screen was made anew while
                // the camera was open) is reported instead of a callback.
                Toast.makeText(mContext, "拍照保存的图片不存在", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the raw path for file Uris, or the DATA column of the first row for content Uris. It
     * returns null for a null Uri, any other scheme, an empty cursor or a missing column, and
     * closes the cursor in every content case.
     */
    public String  getPath(Uri uri){

        String path=null;
        if(uri==null){
           return path;
        }
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {//1、得到的是Path
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {//2、得到的是uri，需要查询
            String[] filePathColumn = { MediaStore.Images.Media.DATA };
            Cursor cursor = mContext.getContentResolver().query(uri,filePathColumn,null,null,null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (columnIndex > -1) {
                    path = cursor.getString(columnIndex);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;

    }

    public interface OnListener {

        void openCamera();

        /**
         * requestCode is the code GalleryFinal returns for gallery, camera or crop results, or 0
         * for a direct system-camera photo.
         */
        void OnResultCallback(int requestCode, List<PhotoInfo> resultList);
    }

    /**
     * 获取缓存目录下的拍照图片文件
     *
     * @return
     */
    private File getDiskCacheDir() {
        String cachePath;
        // The external cache is used when storage is mounted or not removable and
        // getExternalCacheDir returns non-null; otherwise the internal cache is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            File file = mContext.getExternalCacheDir();
            if (file != null) {
                cachePath = file.getPath();
            } else {
                cachePath = mContext.getCacheDir().getPath();
            }
        } else {
            cachePath = mContext.getCacheDir().getPath();
        }
        return new File(cachePath, imageName());
    }

    //返回拍照图片文件名
    private String imageName() {
        // The name is the current millis plus ".jpg", so two captures in the same millisecond
        // would get the same file name.
        return System.currentTimeMillis() + ".jpg";
    }

}
