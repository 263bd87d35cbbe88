/*
 * A pinch-zoom image view from the ImageViewTouch library that stores an ImageLoadCallback set
 * through setImageCallBack; this class only keeps it and never invokes it.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import app.widget.ImageLoadCallback;

public class PinchImageView extends ImageViewTouch
{

	public ImageLoadCallback imageCallBack;

	public PinchImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PinchImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setImageCallBack(ImageLoadCallback imageCallBack)
	{
		this.imageCallBack = imageCallBack;
	}

}
