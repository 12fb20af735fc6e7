/*
 * Checks each edit to an amount field against the full text it would produce. InputFilter treats a
 * null return as accepting the typed text, and a returned sequence as its replacement, so
 * returning dest's replaced slice leaves the field unchanged.
 */
package com.ralbevex.cynevio.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入过滤：只接受数字和一个小数点，整数部分最多 7 位，小数最多 2 位，
 * 以小数点开头时补成 "0."。不合规的输入被丢弃（原有文字不变），删除不受影响。
 */
public class CashierInputFilter implements InputFilter {
    private static final int INTEGER_LENGTH = 7;
    private static final int DECIMAL_LENGTH = 2;

    public CashierInputFilter() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence input = source.subSequence(start, end);
        if (input.length() == 0) {
            // 删除
            return null;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c != '.' && (c < '0' || c > '9')) {
                return dest.subSequence(dstart, dend);
            }
        }
        // The candidate is the old text with dest[dstart, dend) replaced. Typing "4" at the end of
        // "12.3" gives "12.34", which is accepted; a further "5" gives "12.345", rejected for its
        // three decimals.
        String result = dest.subSequence(0, dstart).toString() + input
                + dest.subSequence(dend, dest.length()).toString();
        if (isValid(result)) {
            return null;
        }
        if (result.startsWith(".") && isValid("0" + result)) {
            // 以小数点开头时补 0
            return dstart == 0 ? "0" + input : input;
        }
        // 不接受这次输入，被替换的原文保留
        return dest.subSequence(dstart, dend);
    }

    private static boolean isValid(String text) {
        int point = text.indexOf('.');
        if (point != text.lastIndexOf('.')) {
            return false;
        }
        String integer = point < 0 ? text : text.substring(0, point);
        String decimal = point < 0 ? "" : text.substring(point + 1);
        if (point == 0) {
            return false;
        }
        return integer.length() <= INTEGER_LENGTH && decimal.length() <= DECIMAL_LENGTH;
    }
}
