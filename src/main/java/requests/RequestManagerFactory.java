package requests;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import results.ResultLogger;

/** Builds the image request manager that serves one lifecycle. */
public interface RequestManagerFactory {
    RequestManager createRequestManager(Glide glide, LifecycleTracker lifecycle, ResultLogger treeNode, Context context);
}
