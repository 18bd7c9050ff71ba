/*
 * Configures Glide for the whole app through an annotated AppGlideModule. The disk cache goes in
 * the app's internal cache directory, under the name and size limit from GlideCatchConfig. Images
 * decode as RGB_565 to halve bitmap memory compared with ARGB_8888. Manifest parsing is turned
 * off, so modules declared in the manifest are not loaded.
 */
package com.garsatix.ibreezee.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class GlideConfiguration extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //用应用内部缓存目录来做磁盘缓存
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, GlideCatchConfig.GLIDE_CARCH_DIR, GlideCatchConfig.GLIDE_CATCH_SIZE));
        //设置图片的显示格式(默认：ARGB_8888)
        //ARGB_8888:32位位图（alpha：8、red：8、green：8、blue：8）
        //RGB_565:16位位图（red：5、green：6、blue：5、不透明）
        builder.setDecodeFormat(DecodeFormat.PREFER_RGB_565);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        //禁止Glide解析AndroidManifest中带有GlideModule的元数据
        return false;
    }
}
