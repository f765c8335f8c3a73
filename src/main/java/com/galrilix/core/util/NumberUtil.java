package com.galrilix.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字格式工具
 */
public class NumberUtil {

    /**
     * 金额保留两位小数（四舍五入），如 5 得 "5.00"
     */
    public static String formatMoney(double value) {
        // BigDecimal.valueOf rounds the double's decimal string, not its binary value, so 2.675
        // gives "2.68".
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
