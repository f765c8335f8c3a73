/*
 * Wraps GalleryFinal: initializes it with a context and builds the FunctionConfig passed to the
 * picker. Both config methods only pass a picture count to the FunctionConfig constructor, 1 for
 * the head picture and maxSize for multi-select.
 */
package com.galrilix.core.galleryfinal;

import android.content.Context;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;

/**
 * GalleryFinal 的初始化和选图设置
 */
public class GalleryFinalUtil {

    /**
     * 用到 PictureSelectorPopupWindow 的界面在 onCreate 里调用
     */
    public static void initGalleryFinal(Context context) {
        GalleryFinal.init(context);
    }

    /**
     * 头像：选一张，之后裁剪
     */
    public static FunctionConfig getHeadFunctionConfig() {
        return new FunctionConfig(1);
    }

    /**
     * 多选，最多 maxSize 张
     */
    public static FunctionConfig getMoreFunctionConfig(int maxSize) {
        return new FunctionConfig(maxSize);
    }
}
