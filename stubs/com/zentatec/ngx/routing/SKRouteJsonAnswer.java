// Stand-in for the SK map SDK's SKRouteJsonAnswer (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.routing;

/** A route answered in the server's JSON form (a). */
public class SKRouteJsonAnswer {
    public String a;
}
