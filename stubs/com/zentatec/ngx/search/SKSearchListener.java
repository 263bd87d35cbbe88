// Stand-in for the SK map SDK's SKSearchListener (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.search;

import java.util.List;

public interface SKSearchListener {
    void onReceivedSearchResults(List results, boolean pending);
}
