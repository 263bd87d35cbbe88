package app.list2;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.search.SearchView;

import androidx.core.graphics.Insets;
import app.insets.InsetsListener;
import androidx.core.view.WindowInsetsCompat;

import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.output.UnsynchronizedByteArrayOutputStream;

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
        int mask = SearchView.E0;
        Insets i0 = insets.a.f(647);
        lp.leftMargin = leftInset + i0.left;
        lp.rightMargin = rightInset + i0.right;
        return insets;
    }

    @Override
    public Object get() {
        // target must be a byte array for this call.
        byte[] values = (byte[]) target;
        return UnsynchronizedByteArrayOutputStream.h(leftInset, rightInset, values);

    }
}
