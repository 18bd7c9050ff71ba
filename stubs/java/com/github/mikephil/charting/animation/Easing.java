// Stand-in for MPAndroidChart v3.0.3 (not served by any registry): easing options for chart animations.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear
    }
}
