package app.navigation2;

import android.content.res.Resources;

import com.bumptech.glide.k_2;

import e8.i_2;

import g8.m_2;

import n8.o_2;

import w8.a_2;
import w8.g_2;

/**
 * Each override narrows its result to CustomRequestOptions so that chained calls keep this type. A
 * cast throws ClassCastException if the superclass returns another type.
 */
public final class CustomRequestOptions extends g_2
{
    @Override
    public final a_2 A(Resources.Theme theme)
    {
        return (CustomRequestOptions) super.A(theme);
    }

    @Override
    public final a_2 D(n8.e_2 transformation)
    {
        return (CustomRequestOptions) B(transformation,true);
    }

    @Override
    public final a_2 F()
    {
        return (CustomRequestOptions) super.F();
    }

    @Override
    public final a_2 a(a_2 options)
    {
        return (CustomRequestOptions) super.a(options);
    }

    @Override
    public final a_2 b()
    {
        return (CustomRequestOptions) super.b();
    }

    @Override
    public final Object clone()
    {
        // clone goes through e_3, so both produce the same kind of copy.
        return (CustomRequestOptions) super.e_3();
    }

    @Override
    public final a_2 e_3()
    {
        return (CustomRequestOptions) super.e_3();
    }

    @Override
    public final a_2 f(Class type)
    {
        return (CustomRequestOptions) super.f(type);
    }

    @Override
    public final a_2 g()
    {
        return (CustomRequestOptions) super.g();
    }

    @Override
    public final a_2 h(m_2 strategy) {
        return (CustomRequestOptions) super.h(strategy);
    }

    @Override
    public final a_2 i()
    {
        return (CustomRequestOptions) super.i();
    }

    @Override
    public final a_2 j()
    {
        return (CustomRequestOptions) super.j();
    }

    @Override
    public final a_2 k(o_2 strategy)
    {
        return (CustomRequestOptions) x(o_2.g,strategy);
    }

    @Override
    public final a_2 n()
    {
        // This sets X and returns this without calling the superclass.
        X = true;
        return this;
    }

    @Override
    public final a_2 o()
    {
        return (CustomRequestOptions) super.o();
    }

    @Override
    public final a_2 p()
    {
        return (CustomRequestOptions) super.p();
    }

    @Override
    public final a_2 q()
    {
        return (CustomRequestOptions) super.q();
    }

    @Override
    public final a_2 s(int width, int height)
    {
        return (CustomRequestOptions) super.s(width,height);
    }

    @Override
    public final a_2 t(k_2 priority)
    {
        return (CustomRequestOptions) super.t(priority);
    }

    @Override
    public final a_2 x(i_2 option, Object value)
    {
        return (CustomRequestOptions) super.x(option,value);
    }

    @Override
    public final a_2 y(e8.g_2 key)
    {
        return (CustomRequestOptions) super.y(key);
    }

    /**
     * Merges the given options into this instance via a and returns the result typed as this
     * class.
     */
    public final CustomRequestOptions withOptions(g_2 requestOptions)
    {
        return (CustomRequestOptions) super.a(requestOptions);
    }

    @Override
    public final a_2 z()
    {
        return (CustomRequestOptions) super.z();
    }
}
