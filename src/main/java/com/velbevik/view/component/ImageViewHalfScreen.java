/*
 * Measures a drawable so it fits inside the spec's width and height box at its own aspect ratio.
 * With no drawable the size is zero, and any exception falls back to default measuring.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class ImageViewHalfScreen extends ImageViewWithCallBack
{

	public ImageViewHalfScreen(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public ImageViewHalfScreen(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		try
		{
		    final Drawable d = getDrawable();

		    if (d == null) {
		        setMeasuredDimension(0, 0);
		        return;
		    }

		    final float imageSideRatio = (float) d.getIntrinsicWidth() / d.getIntrinsicHeight();
		    final float viewSideRatio = (float) MeasureSpec.getSize(widthMeasureSpec) / MeasureSpec.getSize(heightMeasureSpec);

		    // Example: a 1000x500 box has ratio 2. An 1600x400 image (ratio 4) gets width 1000 and
		    // height 250. A 400x800 image (ratio 0.5) gets height 500 and width 250.
		    if (imageSideRatio >= viewSideRatio) {
		        // Image is wider than the display (ratio)
		        final int width =  MeasureSpec.getSize(widthMeasureSpec);
		        final int height = (int) (width / imageSideRatio);
		        setMeasuredDimension(width, height);
		    } else {
		        // Image is taller than the display (ratio)
		        final int height = MeasureSpec.getSize(heightMeasureSpec);
		        final int width = (int) (height * imageSideRatio);
		        setMeasuredDimension(width, height);
		    }
		}
		catch(Exception e)
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}


	}

}
