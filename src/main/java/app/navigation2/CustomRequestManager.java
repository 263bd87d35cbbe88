package app.navigation2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.o_2;
import com.bumptech.glide.r_2;

import t8.n_2;

import w8.g_2;

public final class CustomRequestManager extends r_2 {

    /**
     * Applies the options, wrapping plain ones in a CustomRequestOptions first.
     */
    @Override
    public final void h(g_2 requestOptions) {
        if (requestOptions instanceof CustomRequestOptions) {
            super.h(requestOptions);
        } else {
            super.h(new CustomRequestOptions().withOptions(requestOptions));
        }
    }

    @Override
    public final o_2 b() { return (CustomRequestBuilder) super.b(); }

    /**
     * c goes through a, so its cast holds. The casts in b and e hold only if the superclass also
     * builds through a.
     */
    @Override
    public final o_2 c() { return (CustomRequestBuilder) a(Drawable.class); }

    @Override
    public final o_2 e(String string) { return (CustomRequestBuilder) super.e(string); }

    @Override
    public final o_2 a(Class resourceClass)
    {
        // Every builder made here is a CustomRequestBuilder.
        return new CustomRequestBuilder(a, this, resourceClass, b);
    }

    public CustomRequestManager(com.bumptech.glide.c_2 glide, t8.g_2 lifecycle, n_2 treeNode, Context context)
    {
        super(glide,lifecycle,treeNode,context);
    }
}
