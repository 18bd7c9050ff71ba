/*
 * Constants naming Glide's disk cache directory and its byte size limit.
 */
package com.garsatix.ibreezee.glide;

public class GlideCatchConfig {
    //图片缓存的名字
    public static final String GLIDE_CARCH_DIR = "image_catch";
    //图片缓存的大小--不能超过150兆
    public static final int GLIDE_CATCH_SIZE = 150000000;
}
