/*
 * Converts dp to px by screen density, adding 0.5 so the cast rounds: 10 dp at density 1.5 gives
 * 15.
 */
package com.galrilix.core.util;

import android.content.Context;

/**
 * 尺寸换算工具
 */
public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
