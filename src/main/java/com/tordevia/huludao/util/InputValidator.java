package com.tordevia.huludao.util;

import java.util.regex.Pattern;

/**
 * @classType 输入校验
 * @className InputValidator
 */

public class InputValidator {
    /** Mainland mobile number: 11 digits starting 13-19. */
    public static boolean isMobileNO(String mobiles) {
        return Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    /** Letters and digits only. */
    public static boolean isPasswordOK(String pwd) {
        return Pattern.matches("^[A-Za-z0-9]+$", pwd);
    }

    /** Holds at least one letter and one digit. */
    public static boolean checkPass(String pwd) {
        return Pattern.matches("^(?=.*[A-Za-z])(?=.*\\d).+$", pwd);
    }

    public static boolean isEmail(String email) {
        return Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /** Up to 16 Chinese characters, letters, digits or underscores. */
    public static boolean isNickName(String name) {
        return Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]{1,16}$", name);
    }

    /** Six digits, not starting with 0. */
    public static boolean isPostCode(String code) {
        return Pattern.matches("^[1-9]\\d{5}$", code);
    }

    /** 2 to 10 Chinese characters, with an optional middle dot. */
    public static boolean isTrueName(String name) {
        return Pattern.matches("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$", name)
                && name.length() >= 2 && name.length() <= 10;
    }
}
