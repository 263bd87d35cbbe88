package location;

import com.google.common.util.concurrent.FutureCallback;

/**
 * The result callback of a background load: Guava's FutureCallback (onSuccess / onFailure) under
 * the name app.misc.DelegatingCallbacks implements.
 */
public interface LocationListener extends FutureCallback {
}
