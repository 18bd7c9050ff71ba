// Stand-in for xUtils2 (not served by any registry): the display settings handed to BitmapLoadCallBack (no settings are used here).
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
}
