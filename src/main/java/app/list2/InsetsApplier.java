package app.list2;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UnsynchronizedByteArrayInputStream;

/**
 * target's type depends on the role in use: MarginLayoutParams for window insets, a byte array for
 * get().
 */
public final class InsetsApplier implements OnApplyWindowInsetsListener, IOSupplier {
    public final int leftInset, rightInset;
    public final Object target;

    public InsetsApplier(int leftInset, int rightInset, Object target) {
        super();
        this.target = target;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // target must be MarginLayoutParams here, or ClassCastException. Each margin is the base
        // inset plus the reported side inset.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) target;
        // 647: system bars, display cutout and system overlays.
        Insets i0 = insets.getInsets(647);
        lp.leftMargin = leftInset + i0.left;
        lp.rightMargin = rightInset + i0.right;
        return insets;
    }

    @Override
    public Object get() {
        // target must be a byte array for this call: a stream over its slice from leftInset,
        // rightInset bytes long.
        byte[] values = (byte[]) target;
        return new UnsynchronizedByteArrayInputStream(values, leftInset, rightInset);

    }
}
