/*
 * ImageLoader calls onLoadStart when a bitmap is ready and cancelLoad on stop.
 */
package app.widget;

public interface ImageLoadCallback
{
    boolean cancelLoad();
    
    void onLoadStart();
}
