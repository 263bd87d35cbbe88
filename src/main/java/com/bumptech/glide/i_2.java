/*
 * ContextWrapper built on the application context of the given Context rather than on the Context
 * itself, and storing the constructor's arguments in final fields. The supplier argument is
 * wrapped in a g8.o_2 once, at construction, and a() casts that object's get result to m_2. Field
 * j is left null by the constructor. The static k is an a_2 whose factory is x8.b_2.b, created
 * once when the class loads.
 */
package com.bumptech.glide;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.List;

public final class i_2 extends ContextWrapper {
    public w8.g_2 j;
    public final h8.f_2 a;
    public final ry.c_2 c;
    public final b_2 d;
    public final List e;
    public final f1.e_2 f;
    public final g8.p_2 g;
    public final s7.g_2 h;
    public final int i;
    public final g8.o_2 b;

    public i_2(Context context, h8.f_2 arrayPool, b4.b_2 supplier, ry.c_2 registry, b_2 requestOptionsFactory, f1.e_2 transitionOptions, List glideModules, g8.p_2 memoryCache, s7.g_2 settings, int logLevel) {
        super(context.getApplicationContext());
        this.a = arrayPool;
        this.c = registry;
        this.d = requestOptionsFactory;
        this.e = glideModules;
        this.f = transitionOptions;
        this.g = memoryCache;
        this.h = settings;
        this.i = logLevel;

        this.b = new g8.o_2(supplier);
    }

    public final m_2 a() {
        return (m_2) this.b.get();
    }

    public static final a_2 k;
    static {
        a_2 options = new a_2();
        options.a = x8.b_2.b;
        k = options;
    }
}
