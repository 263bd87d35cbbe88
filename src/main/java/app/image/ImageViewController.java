/*
 * Ties an ImageViewWithCallBack to image-load events: as an ImageLoadCallback it shows the view
 * when a load starts and hides it when a load is cancelled. Helpers cap the view's size to screen
 * fractions, recycle and detach its bitmap, and swap in a default drawable. dispatchCallBack reads
 * whatever callback the view holds and cancels it, so if this controller was registered through
 * setImageCallBack, that call hides the view.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.globus.avalon.guides.R;
import com.velbevik.view.component.ImageViewWithCallBack;
import com.velbevik.view.component.PositionImageView;

import app.util3.DeviceDisplayInfo;

import app.widget.ImageLoadCallback;

public final class ImageViewController implements ImageLoadCallback
{
    public final ImageViewWithCallBack imageView;

    @SuppressWarnings("UnusedDeclaration")
    public ImageViewController(ImageViewWithCallBack imageView)
    {
        this.imageView = imageView;
    }

    public ImageViewController(float maxWidthPercent, float maxHeightPercent, ImageViewWithCallBack imageView)
    {
        this.imageView = imageView;
        // Size caps are applied only here; the single-argument constructor leaves the view's max
        // width and height as they were.
        applyMaxSize(maxWidthPercent, maxHeightPercent, imageView);
    }

    // Limits the view to fractions of the screen size; values of 0 or less leave that side unlimited
    public static void applyMaxSize(float maxWidthPercent, float maxHeightPercent, ImageView imageView)
    {
        DeviceDisplayInfo info = DeviceDisplayInfo.getInstance(imageView.getContext());
        if (maxWidthPercent > 0)
        {
            // Example: a 1080-pixel-wide display and 0.5 give a max width of 540; the cast
            // truncates any fraction.
            imageView.setMaxWidth((int) (info.widthPixels * maxWidthPercent));
        }
        if (maxHeightPercent > 0)
        {
            imageView.setMaxHeight((int) (info.heightPixels * maxHeightPercent));
        }
    }

    @Override
    public void onLoadStart()
    {
        setVisibility(View.VISIBLE);
    }

    @Override
    public boolean cancelLoad()
    {
        setVisibility(View.GONE);
        // Always reports false after hiding the view.
        return false;
    }

    public void release()
    {
        ImageViewWithCallBack imageView = this.imageView;
        Drawable imageDrawable = imageView.getDrawable();
        if (imageDrawable instanceof BitmapDrawable)
        {
            Bitmap bitmap = ((BitmapDrawable) imageDrawable).getBitmap();
            if (bitmap != null)
            {
                // A recycled bitmap can no longer be drawn, so the view's image is cleared right
                // after, and the callback is detached as well.
                bitmap.recycle();
            }
        }
        imageView.setImageBitmap(null);
        imageView.setImageCallBack(null);
    }

    public void clearImage()
    {
        imageView.setImageBitmap(null);
    }

    public void setBackgroundRes(int resId)
    {
        imageView.setBackgroundResource(resId);
    }

    public void setImageCallBack(ImageLoadCallback callback)
    {
        imageView.setImageCallBack(callback);
    }

    public void setVisibility(int visibility)
    {
        imageView.setVisibility(visibility);
    }

    public void showDefaultImage()
    {
        clearImage();
        AppCompatImageView view = imageView;
        // A PositionImageView shows the default as its image with the back-image flag turned off;
        // any other view gets it as background, which is visible because clearImage emptied the
        // foreground first.
        if (view instanceof PositionImageView)
        {
            PositionImageView positionView = (PositionImageView)view;
            positionView.setHasBackImage(false);
            positionView.setImageResource(R.drawable.default_accommodation_bkg);
        }
        else
        {
            view.setBackgroundResource(R.drawable.default_accommodation_bkg);
        }
        setVisibility(View.VISIBLE);
    }

    public void dispatchCallBack()
    {
        // Reads the view's callback field directly; nothing happens when no callback is set.
        ImageLoadCallback callback = imageView.callBack;
        if (callback != null)
        {
            callback.cancelLoad();
        }
    }
}
