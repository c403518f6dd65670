package com.tordevia.huludao.util;

/**
 * @classType 数值转换
 * @className Math_Tools
 */

public class Math_Tools {
    /** Value of a hex digit string. */
    public long getHexConvert(String hex) {
        return Long.parseLong(hex, 16);
    }
}
