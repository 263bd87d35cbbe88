// Stand-in for the SK map SDK's SKMultiStepSearchSettings (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.search;

/** A step of an address search: a the level, b the country code, c the parent id, d the text. */
public class SKMultiStepSearchSettings {
    public SKSearchManager.SKListLevel a;
    public String b;
    public long c = -1L;
    public String d;
}
