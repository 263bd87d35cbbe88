/*
 * Abstract BundleReceiver base on BinderBase, built with a null descriptor.
 */
package app.bundle;

public abstract class BundleCallbackBase extends BinderBase implements BundleReceiver {

    protected BundleCallbackBase() {
        super(null);
    }

    public static final int DEFAULT_FLAGS = 0;
}
