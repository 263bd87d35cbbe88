// Stand-in for the SK map SDK's SKAnimationSettings (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.map;

import com.zentatec.ngx.map.animation.SKAnimationType;
import com.zentatec.ngx.map.animation.SKEasingType;

/** How an annotation appears; d is the default (no animation). */
public class SKAnimationSettings {
    public static final SKAnimationSettings d = new SKAnimationSettings(SKAnimationType.NONE, SKEasingType.EASE_LINEAR, 0);

    public final SKAnimationType a;
    public final SKEasingType b;
    public final int c;

    public SKAnimationSettings(SKAnimationType type, SKEasingType easing, int durationMs) {
        this.a = type;
        this.b = easing;
        this.c = durationMs;
    }
}
