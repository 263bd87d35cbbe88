package app.navigation2;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.bumptech.glide.k_2;
import com.bumptech.glide.o_2;
import com.bumptech.glide.r_2;

import e8.g_2;
import e8.i_2;

import g8.m_2;

import w8.a_2;
import w8.f_2;

/**
 * Overrides narrow their return type to CustomRequestBuilder so that chains stay typed. Each cast
 * throws ClassCastException if the superclass hands back another type.
 */
public final class CustomRequestBuilder extends o_2 {
    @Override
    public final a_2 a(a_2 options) { return (CustomRequestBuilder)super.H_2(options); }

    @Override
    public final o_2 G(f_2 listener){ return (CustomRequestBuilder) super.G(listener); }

    @Override
    public final o_2 H_2(a_2 options) { return (CustomRequestBuilder) super.H_2(options); }

    @Override
    public final o_2 J_2(){ return (CustomRequestBuilder) super.J_2(); }

    @Override
    public final o_2 K(o_2 request) { return (CustomRequestBuilder) super.K(request); }

    @Override
    public final o_2 N(f_2 listener) { return (CustomRequestBuilder) super.N(listener); }

    @Override
    public final o_2 O(Uri uri) { return (CustomRequestBuilder) super.O(uri); }

    /**
     * Both P and Q route their model through R.
     */
    @Override
    public final o_2 P(c8.d_2 model) { return (CustomRequestBuilder) R(model); }

    @Override
    public final o_2 Q(String string) { return (CustomRequestBuilder) R(string); }

    @Override
    public final a_2 A(Resources.Theme theme){ return (CustomRequestBuilder) super.A(theme); }

    @Override
    public final a_2 D(n8.e_2 transformation)
    {
        return (CustomRequestBuilder) B(transformation,true);
    }

    @Override
    public final a_2 F(){ return (CustomRequestBuilder) super.F(); }

    @Override
    public final a_2 c(){ return (CustomRequestBuilder) super.c(); }

    /**
     * clone and e_3 both delegate to J_2 and return the same kind of copy.
     */
    @Override
    public final Object clone(){ return (CustomRequestBuilder) super.J_2(); }

    @Override
    public final a_2 d(){ return (CustomRequestBuilder) super.d(); }

    @Override
    public final a_2 e_3(){ return (CustomRequestBuilder) super.J_2(); }

    @Override
    public final a_2 f(Class type) { return (CustomRequestBuilder) super.f(type); }

    @Override
    public final a_2 h(m_2 strategy) { return (CustomRequestBuilder) super.h(strategy); }

    @Override
    public final a_2 i(){ return (CustomRequestBuilder) super.i(); }

    @Override
    public final a_2 j(){ return (CustomRequestBuilder) super.j(); }

    @Override
    public final a_2 k(n8.o_2 strategy){ return (CustomRequestBuilder) x(n8.o_2.g,strategy); }

    @Override
    public final a_2 n()
    {
        // This sets X and returns this without calling the superclass.
        X = true;
        return this;
    }

    @Override
    public final a_2 o(){ return (CustomRequestBuilder) super.o(); }

    @Override
    public final a_2 p(){ return (CustomRequestBuilder) super.p(); }

    @Override
    public final a_2 q(){ return (CustomRequestBuilder) super.q(); }

    @Override
    public final a_2 s(int width, int height){ return (CustomRequestBuilder) super.s(width,height); }

    @Override
    public final a_2 t(k_2 priority){ return (CustomRequestBuilder) super.t(priority); }

    @Override
    public final a_2 x(i_2 option, Object value){ return (CustomRequestBuilder) super.x(option,value); }

    @Override
    public final a_2 y(g_2 key){ return (CustomRequestBuilder) super.y(key); }

    @Override
    public final a_2 z(){ return (CustomRequestBuilder) super.z(); }

    public CustomRequestBuilder(com.bumptech.glide.c_2 glide, r_2 requestManager, Class resourceClass, Context context)
    {
        super(glide,requestManager,resourceClass,context);
    }

}
