/*
 * Measures an image view from its current bitmap, which is recorded only when it is set through
 * setImageBitmap. In landscape, the width follows the given height at the bitmap's aspect ratio.
 * In portrait, the view takes the full width spec size. Without a bitmap, default measuring
 * applies.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageViewFixedHeight extends AppCompatImageView
{

	public Bitmap bitmap;

	public ImageViewFixedHeight(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ImageViewFixedHeight(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		final int orientation = getContext().getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if (bitmap != null)
			{

				int h = MeasureSpec.getSize(heightMeasureSpec);
				// Multiplying before dividing keeps integer precision. Example: h = 600 and a
				// bitmap 800 wide by 400 high give w = 600 * 800 / 400 = 1200.
				int w = h * bitmap.getWidth() / bitmap.getHeight();
				setMeasuredDimension(w, h);
				return;
			}
		}
		else
		{
			if (bitmap != null)
			{
				// The height is reused from the previous measure pass instead of being computed
				// from the spec.
				setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), getMeasuredHeight());
				return;
			}
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setImageBitmap(Bitmap bm)
	{
		// Only this setter records the bitmap; other image setters leave it as it was.
		bitmap = bm;
		super.setImageBitmap(bm);
	}

}
