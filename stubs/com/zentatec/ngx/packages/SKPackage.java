// Stand-in for the SK map SDK's SKPackage (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.packages;

/** An installed offline map package; a is its code. */
public class SKPackage {
    public String a;

    public SKPackage(String code) {
        this.a = code;
    }
}
