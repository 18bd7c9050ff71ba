/*
 * Converts text to toneless pinyin through one shared instance: a caller stores the text with
 * setResource and reads the converted text back with getSpelling, which passes each char to
 * spellOf. spellOf uses gbCode to turn the char into its GB2312 section-position code. For a
 * first-level code, it then looks up the last syllable start in CODES that is not above that code.
 * spellOf is static, so other code can convert single chars without touching the instance or its
 * stored text.
 */
package com.garsatix.ibreezee.utils;

import java.io.UnsupportedEncodingException;

/**
 * Chinese characters to pinyin (without tones), for the friend search. The first-level characters
 * of GB2312 (codes 1601-5589 as section * 100 + position) are ordered by pinyin, so each syllable
 * covers one range of codes; the table holds the first code of every syllable. Other characters
 * (letters, digits, second-level characters) are kept as they are.
 */
public class ChineseSpelling {

    /**
     * gbCode returns 0 for ASCII and for anything it cannot encode as two bytes, which falls below
     * this bound, so those chars are copied unchanged.
     */
    private static final int FIRST_CODE = 1601;
    private static final int LAST_CODE = 5589;

    /**
     * Start codes in ascending order; entry i pairs with SPELLS[i], so adding or removing a
     * syllable means editing both arrays at the same position. The first entry equals FIRST_CODE,
     * which lets spellOf's downward scan always stop at index 0 or above.
     */
    private static final int[] CODES = {
            1601, 1603, 1616, 1625, 1628, 1637, 1655, 1663, 1678, 1690, 1713, 1728, 1732, 1738,
            1762, 1774, 1778, 1782, 1788, 1803, 1824, 1833, 1834, 1845, 1852, 1857, 1862, 1867,
            1869, 1880, 1883, 1893, 1912, 1921, 1927, 1937, 1952, 1968, 1973, 1985, 2007, 2008,
            2015, 2021, 2026, 2033, 2035, 2047, 2053, 2054, 2058, 2061, 2069, 2072, 2078, 2084,
            2102, 2117, 2122, 2134, 2137, 2144, 2163, 2179, 2188, 2201, 2210, 2211, 2221, 2229,
            2243, 2249, 2253, 2262, 2274, 2287, 2288, 2302, 2310, 2327, 2338, 2350, 2365, 2381,
            2382, 2433, 2435, 2441, 2452, 2461, 2471, 2488, 2489, 2491, 2504, 2519, 2528, 2546,
            2552, 2555, 2566, 2569, 2585, 2588, 2594, 2601, 2608, 2627, 2630, 2639, 2657, 2659,
            2663, 2668, 2677, 2684, 2708, 2717, 2722, 2736, 2750, 2771, 2777, 2787, 2846, 2863,
            2909, 2922, 2950, 2977, 3003, 3028, 3030, 3047, 3072, 3079, 3089, 3106, 3110, 3115,
            3121, 3128, 3132, 3147, 3151, 3153, 3157, 3161, 3168, 3173, 3177, 3179, 3187, 3204,
            3208, 3212, 3219, 3222, 3237, 3244, 3254, 3255, 3266, 3269, 3309, 3310, 3324, 3335,
            3348, 3353, 3365, 3379, 3390, 3405, 3411, 3445, 3451, 3453, 3460, 3472, 3481, 3487,
            3502, 3508, 3520, 3521, 3537, 3540, 3548, 3562, 3571, 3579, 3581, 3587, 3593, 3594,
            3617, 3620, 3635, 3642, 3647, 3650, 3651, 3656, 3657, 3659, 3660, 3661, 3672, 3679,
            3681, 3683, 3690, 3691, 3703, 3707, 3711, 3715, 3716, 3718, 3722, 3723, 3730, 3736,
            3742, 3750, 3755, 3762, 3771, 3773, 3787, 3810, 3814, 3818, 3820, 3825, 3834, 3842,
            3843, 3858, 3894, 3903, 3925, 3933, 3950, 3953, 3964, 3977, 3979, 3987, 4006, 4017,
            4025, 4027, 4031, 4036, 4039, 4041, 4051, 4053, 4054, 4064, 4067, 4077, 4079, 4082,
            4084, 4086, 4089, 4093, 4103, 4106, 4110, 4113, 4114, 4115, 4124, 4126, 4142, 4150,
            4161, 4173, 4189, 4206, 4253, 4263, 4302, 4304, 4308, 4310, 4314, 4317, 4321, 4325,
            4341, 4349, 4353, 4365, 4368, 4379, 4382, 4390, 4405, 4414, 4432, 4445, 4456, 4457,
            4461, 4476, 4484, 4489, 4492, 4508, 4521, 4525, 4536, 4538, 4544, 4547, 4558, 4565,
            4567, 4584, 4594, 4633, 4643, 4646, 4655, 4684, 4725, 4738, 4764, 4784, 4808, 4829,
            4839, 4854, 4861, 4870, 4889, 4905, 4911, 4925, 4941, 4974, 4991, 5012, 5027, 5080,
            5102, 5120, 5121, 5136, 5156, 5207, 5227, 5237, 5249, 5252, 5259, 5263, 5266, 5280,
            5284, 5285, 5286, 5290, 5310, 5316, 5333, 5348, 5358, 5368, 5384, 5405, 5448, 5459,
            5473, 5507, 5508, 5514, 5521, 5527, 5529, 5540, 5555, 5562, 5566, 5574, 5576, 5580,
            5582
    };

    /**
     * Indexed with positions found in CODES, so it must hold at least as many entries as CODES, in
     * the same order.
     */
    private static final String[] SPELLS = {
            "a", "ai", "an", "ang", "ao", "ba", "bai", "ban", "bang", "bao", "bei", "ben",
            "beng", "bi", "bian", "biao", "bie", "bin", "bing", "bo", "bu", "ca", "cai", "can",
            "cang", "cao", "ce", "ceng", "cha", "chai", "chan", "chang", "chao", "che", "chen", "cheng",
            "chi", "chong", "chou", "chu", "chuai", "chuan", "chuang", "chui", "chun", "chuo", "ci", "cong",
            "cou", "cu", "cuan", "cui", "cun", "cuo", "da", "dai", "dan", "dang", "dao", "de",
            "deng", "di", "dian", "diao", "die", "ding", "diu", "dong", "dou", "du", "duan", "dui",
            "dun", "duo", "e", "en", "er", "fa", "fan", "fang", "fei", "fen", "feng", "fou",
            "fu", "ga", "gai", "gan", "gang", "gao", "ge", "gei", "gen", "geng", "gong", "gou",
            "gu", "gua", "guai", "guan", "guang", "gui", "gun", "guo", "ha", "hai", "han", "hang",
            "hao", "he", "hei", "hen", "heng", "hong", "hou", "hu", "hua", "huai", "huan", "huang",
            "hui", "hun", "huo", "ji", "jia", "jian", "jiang", "jiao", "jie", "jin", "jing", "jiong",
            "jiu", "ju", "juan", "jue", "jun", "ka", "kai", "kan", "kang", "kao", "ke", "ken",
            "keng", "kong", "kou", "ku", "kua", "kuai", "kuan", "kuang", "kui", "kun", "kuo", "la",
            "lai", "lan", "lang", "lao", "le", "lei", "leng", "li", "lia", "lian", "liang", "liao",
            "lie", "lin", "ling", "liu", "long", "lou", "lu", "luan", "lue", "lun", "luo", "ma",
            "mai", "man", "mang", "mao", "me", "mei", "men", "meng", "mi", "mian", "miao", "mie",
            "min", "ming", "miu", "mo", "mou", "mu", "na", "nai", "nan", "nang", "nao", "ne",
            "nei", "nen", "neng", "ni", "nian", "niang", "niao", "nie", "nin", "ning", "niu", "nong",
            "nu", "nuan", "nue", "nuo", "o", "ou", "pa", "pai", "pan", "pang", "pao", "pei",
            "pen", "peng", "pi", "pian", "piao", "pie", "pin", "ping", "po", "pou", "pu", "qi",
            "qia", "qian", "qiang", "qiao", "qie", "qin", "qing", "qiong", "qiu", "qu", "quan", "que",
            "qun", "ran", "rang", "rao", "re", "ren", "reng", "ri", "rong", "rou", "ru", "ruan",
            "rui", "run", "ruo", "sa", "sai", "san", "sang", "sao", "se", "sen", "seng", "sha",
            "shai", "shan", "shang", "shao", "she", "shen", "sheng", "shi", "shou", "shu", "shua", "shuai",
            "shuan", "shuang", "shui", "shun", "shuo", "si", "song", "sou", "su", "suan", "sui", "sun",
            "suo", "ta", "tai", "tan", "tang", "tao", "te", "teng", "ti", "tian", "tiao", "tie",
            "ting", "tong", "tou", "tu", "tuan", "tui", "tun", "tuo", "wa", "wai", "wan", "wang",
            "wei", "wen", "weng", "wo", "wu", "xi", "xia", "xian", "xiang", "xiao", "xie", "xin",
            "xing", "xiong", "xiu", "xu", "xuan", "xue", "xun", "ya", "yan", "yang", "yao", "ye",
            "yi", "yin", "ying", "yo", "yong", "you", "yu", "yuan", "yue", "yun", "za", "zai",
            "zan", "zang", "zao", "ze", "zei", "zen", "zeng", "zha", "zhai", "zhan", "zhang", "zhao",
            "zhe", "zhen", "zheng", "zhi", "zhong", "zhou", "zhu", "zhuai", "zhuan", "zhuang", "zhui", "zhun",
            "zhuo", "zi", "zong", "zou", "zu", "zuan", "zui", "zun", "zuo"
    };

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static ChineseSpelling instance;

    /**
     * Starts empty, so getSpelling gives "" before any setResource; if it is set to null,
     * getSpelling throws NullPointerException at resource.length().
     */
    private String resource = "";

    /**
     * Synchronized so two first calls cannot create two instances; all callers share the one
     * resource field, so a setResource from one caller changes what another caller's getSpelling
     * converts.
     */
    public static synchronized ChineseSpelling getInstance() {
        if (instance == null) {
            instance = new ChineseSpelling();
        }
        return instance;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    /** The pinyin of the resource, syllables run together, e.g. "张三" gives "zhangsan". */
    public String getSpelling() {
        StringBuilder sb = new StringBuilder();
        // Works char by char: each first-level character becomes its whole syllable with no
        // separator, and anything else is copied, e.g. "张1" gives "zhang1".
        for (int i = 0; i < resource.length(); i++) {
            char c = resource.charAt(i);
            String spell = spellOf(c);
            sb.append(spell != null ? spell : String.valueOf(c));
        }
        return sb.toString();
    }

    /** The syllable of a first-level GB2312 character, otherwise null. */
    static String spellOf(char c) {
        int code = gbCode(c);
        // A code of 0 from gbCode, or a second-level code above LAST_CODE, lands here, and the
        // caller keeps the original char.
        if (code < FIRST_CODE || code > LAST_CODE) {
            return null;
        }
        // Scans from the highest start code downward; the first entry not above the code marks the
        // syllable whose range holds it. Example: code 1610 passes 1616 and stops at CODES[1] =
        // 1603, giving SPELLS[1] = "ai". No lower bound check is needed because code >= FIRST_CODE
        // = CODES[0].
        int i = CODES.length - 1;
        while (CODES[i] > code) {
            i--;
        }
        return SPELLS[i];
    }

    /**
     * Computes the GB2312 section-position code as (first byte - 160) * 100 + (second byte - 160);
     * for bytes 0xB0 0xA1 that is 16 * 100 + 1 = 1601.
     */
    private static int gbCode(char c) {
        // ASCII is rejected early with 0, which is below FIRST_CODE.
        if (c < 0x80) {
            return 0;
        }
        try {
            byte[] b = String.valueOf(c).getBytes("GB2312");
            // Any encoding that is not exactly two bytes yields 0, which spellOf treats as out of
            // range.
            if (b.length != 2) {
                return 0;
            }
            // The & 0xff turns signed Java bytes into 0-255 before 160 is subtracted; without it,
            // high bytes would go negative.
            return ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }
}
