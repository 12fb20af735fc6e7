/*
 * Builds a lowercase sort and search key by mapping each Chinese character to its pinyin initial.
 * firstLetter does the work for one character; convert applies it to the first character only and
 * getSelling to every character. Both keep the character itself whenever firstLetter returns 0.
 */
package com.ralbevex.cynevio.util;

import java.io.UnsupportedEncodingException;

/**
 * 汉字转拼音排序键。
 * 只做到声母（首字母）：按 GB2312 一级汉字（区 16-55，按拼音排列）的区位码范围查出每个字的拼音首字母，
 * 如 "张三" 得 "zs"。GB2312 二级汉字（按部首排列）和 GB2312 以外的字无法由区位判断，原样保留；
 * 英文字母转为小写，其它字符原样保留。没有完整拼音表，所以不区分 "zhang" 与 "zao" 这类同首字母的读音。
 */
public class CharacterParser {

    /** 各首字母在 GB2312 中起始的区位码（区号*100+位号），最后一个是一级汉字的结束边界 */
    private static final int[] SEC_POS_VALUE = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] FIRST_LETTER = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    private static CharacterParser instance = new CharacterParser();

    public static CharacterParser getInstance() {
        return instance;
    }

    private CharacterParser() {
    }

    /**
     * 单个字符的拼音首字母（小写）；查不到时返回 0。
     */
    private static char firstLetter(char ch) {
        if (ch < 0x80) {
            return Character.isLetter(ch) ? Character.toLowerCase(ch) : 0;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(ch).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        // A character GB2312 cannot encode is replaced by a single byte, so it stops here and is
        // kept as it is.
        if (bytes.length < 2) {
            return 0;
        }
        // Each GB2312 byte is its area or position number plus 160. Bytes 0xB0 0xA1 give area 16,
        // position 1 and code 1601, which is the first boundary, so the letter is 'a'.
        int area = (bytes[0] & 0xff) - 160;
        int pos = (bytes[1] & 0xff) - 160;
        int code = area * 100 + pos;
        if (code < SEC_POS_VALUE[0] || code >= SEC_POS_VALUE[SEC_POS_VALUE.length - 1]) {
            return 0;
        }
        // SEC_POS_VALUE has one entry more than FIRST_LETTER, so i + 1 stays in range. Its
        // boundaries rise, so any code that passed the range check falls in exactly one interval.
        for (int i = 0; i < FIRST_LETTER.length; i++) {
            if (code >= SEC_POS_VALUE[i] && code < SEC_POS_VALUE[i + 1]) {
                return FIRST_LETTER[i];
            }
        }
        return 0;
    }

    /**
     * 字符串第一个字符的拼音首字母（小写字母），查不到时返回该字符本身；空串或 null 返回 ""。
     */
    public String convert(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        char ch = str.charAt(0);
        char letter = firstLetter(ch);
        return letter != 0 ? String.valueOf(letter) : String.valueOf(ch);
    }

    /**
     * 整个字符串的拼音键：每个汉字换成拼音首字母，英文字母转小写，其余字符原样保留。
     * 如 "美白A套餐" 得 "mbatc"。
     */
    public String getSelling(String str) {
        if (str == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            char letter = firstLetter(ch);
            sb.append(letter != 0 ? letter : ch);
        }
        return sb.toString();
    }
}
