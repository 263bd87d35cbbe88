/*
 * An image view that holds an ImageLoadCallback set through setImageCallBack; this class only
 * stores it and never invokes it.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.widget.ImageLoadCallback;

public class ImageViewWithCallBack extends AppCompatImageView
{
	public ImageLoadCallback callBack;

	public ImageViewWithCallBack(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ImageViewWithCallBack(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setImageCallBack(ImageLoadCallback callback)
	{
		callBack = callback;
	}

}
