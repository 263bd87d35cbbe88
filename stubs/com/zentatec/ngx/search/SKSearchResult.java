// Stand-in for the SK map SDK's SKSearchResult (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.search;

import com.zentatec.ngx.SKCoordinate;

/** One search hit: a is its id, b its kind, c its name, i its position. */
public class SKSearchResult {
    public enum SKSearchResultType {
        CITY,
        STREET,
        HOUSE_NUMBER
    }

    public long a;
    public SKSearchResultType b;
    public String c;
    public SKCoordinate i;

    public SKSearchResult(long id, SKSearchResultType type, String name, SKCoordinate position) {
        this.a = id;
        this.b = type;
        this.c = name;
        this.i = position;
    }
}
