package com.garsatix.ibreezee.utils;

public class FirstLetterUtil {

    /**
     * The first pinyin letter of every Chinese character, other characters kept, e.g. "张三" gives
     * "zs" and "Amy张" gives "Amyz".
     */
    public static String getFirstLetter(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String spell = ChineseSpelling.spellOf(c);
            sb.append(spell != null ? spell.charAt(0) : c);
        }
        return sb.toString();
    }
}
