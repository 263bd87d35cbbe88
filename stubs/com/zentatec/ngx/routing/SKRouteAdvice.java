// Stand-in for the SK map SDK's SKRouteAdvice (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.routing;

import com.zentatec.ngx.SKCoordinate;

/** One instruction along a route; h is where it applies. */
public class SKRouteAdvice {
    public enum SKFunctionalClasification {
        FC1(1), FC2(2), FC3(3), FC4(4), FC5(5);

        private final int value;

        SKFunctionalClasification(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
    public String g;
    public SKCoordinate h;
    public String i;
    public String j;
    public String[] k;
    public int l;
    public int m;
    public int n;

    public SKRouteAdvice(int timeToAdvice, int distanceToAdvice, int time, int type, int adviceImageType,
            int roundaboutExitNumber, String locale, String story, String streetName, double longitude,
            double latitude, String[] signPostTexts, int adviceImageDim, int signPostTextType, int speedLimit) {
        this.a = timeToAdvice;
        this.b = distanceToAdvice;
        this.c = time;
        this.d = type;
        this.e = adviceImageType;
        this.f = roundaboutExitNumber;
        this.g = locale;
        this.i = story;
        this.j = streetName;
        this.h = new SKCoordinate(latitude, longitude);
        this.k = signPostTexts;
        this.l = adviceImageDim;
        this.m = signPostTextType;
        this.n = speedLimit;
    }
}
