/*
 * Mutable settings holder with public fields. The constructor gives a, b, l and m fixed starting
 * values; every other field stays null until assigned, and l cannot change afterwards.
 */
package com.bumptech.glide;

import app.parcel.j0_2;

import java.util.List;

public final class h_2 {
    public g8.p_2 c;
    public h8.a_2 d;
    public h8.f_2 e;
    public i8.e_2 f;
    public j8.e_2 g;
    public j8.e_2 h;
    public j0_2 i;
    public i8.g_2 j;
    public q5.c_2 k;
    public t8.l_2 n;
    public j8.e_2 o;
    public List p;
    public final f1.e_2 a;
    public final jd.d_2 b;
    public final int l;
    public b_2 m;

    public h_2() {
        a = new f1.e_2(0);
        b = new jd.d_2(13);
        l = 4;
        m = new ry.c_2(12);
    }
}
