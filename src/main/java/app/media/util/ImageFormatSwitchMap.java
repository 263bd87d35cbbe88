/*
 * Maps ImageFormatType ordinals to fixed switch case keys: PRIV 1, YUV 2, JPEG 3.
 */
package app.media.util;

import app.core.ImageFormatType;

public abstract class ImageFormatSwitchMap {
    public static final int[] $SwitchMap$app$core$ImageFormatType = new int[ImageFormatType.values().length];

    static {
        // A constant absent at run time is skipped; its slot stays zero and matches no case.
        try {
            $SwitchMap$app$core$ImageFormatType[ImageFormatType.PRIV.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$ImageFormatType[ImageFormatType.YUV.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$app$core$ImageFormatType[ImageFormatType.JPEG.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
