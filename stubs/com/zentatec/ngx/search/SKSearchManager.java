// Stand-in for the SK map SDK's SKSearchManager (the SDK is not served): written from the app's callers only.
package com.zentatec.ngx.search;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Address search in the installed offline map packages. This stand-in has no address index of
 * those packages, so every search answers with an empty result list.
 */
public class SKSearchManager {
    public enum SKListLevel {
        SK_LIST_LEVEL_CITY,
        SK_LIST_LEVEL_STREET,
        SK_LIST_LEVEL_HOUSENUMBER
    }

    private final SKSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SKSearchManager(SKSearchListener listener) {
        this.listener = listener;
    }

    public void multistepSearch(SKMultiStepSearchSettings settings) {
        if (listener != null) {
            handler.post(() -> listener.onReceivedSearchResults(new ArrayList(), false));
        }
    }
}
