/*
 * Static helpers for an empty check, the mobile number pattern, fen-to-yuan text and upper-case
 * hex text of a string's bytes.
 */
package com.ellevia.main.a77zuche.utils;

import java.util.Locale;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 手机号: 11位, 以1开头, 第二位3-9
     */
    public static boolean isMobile(String mobile) {
        // matches needs the whole string to fit, so surrounding spaces or a country prefix fail.
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    /**
     * 分转元, 保留两位小数, 如 1234 -> "12.34"
     */
    public static String fromFenToYuan(long fen) {
        // A negative amount keeps its sign, e.g. -5 gives "-0.05".
        return String.format(Locale.US, "%.2f", fen / 100.0);
    }

    /**
     * 字符串转十六进制文本 (每字节两位大写), 如 "#6" -> "2336"
     */
    public static String str2HexStr(String str) {
        StringBuilder sb = new StringBuilder();
        // getBytes uses the platform default charset; b & 0xFF turns a negative byte such as -28
        // into 228, printed as "E4".
        for (byte b : str.getBytes()) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
