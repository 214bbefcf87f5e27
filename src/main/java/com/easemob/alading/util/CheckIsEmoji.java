/*
 * Walks a string one code point at a time and reports whether any code point falls in a fixed set
 * of ranges and single values; null or empty input gives false.
 */
package com.easemob.alading.util;

/**
 * 判断文字中是否含有表情符号
 */
public class CheckIsEmoji {

    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        int i = 0;
        while (i < source.length()) {
            int codePoint = source.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            // Stepping by charCount skips both halves of a surrogate pair, so a supplementary
            // character such as U+1F600 is tested as one code point rather than as two surrogates.
            i += Character.charCount(codePoint);
        }
        return false;
    }

    /**
     * Pictographs, symbols and dingbats, regional flags, variation selector 16 and the keycap
     * mark count as emoji.
     */
    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)
                || codePoint == 0xFE0F || codePoint == 0x20E3
                || codePoint == 0x3030 || codePoint == 0x303D
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x2122;
    }
}
