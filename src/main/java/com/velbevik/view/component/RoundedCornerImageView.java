/*
 * Image view clipped to a rounded rectangle. clipPath holds the shape; setRounded rebuilds it, and
 * so does any size change. onDraw clips the canvas to that path before the image draws.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundedCornerImageView extends AppCompatImageView {
	public Path clipPath;
	public int radius;

	public RoundedCornerImageView(Context context, AttributeSet attr) {
		super(context, attr);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setRounded(10);
	}

	public RoundedCornerImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		setRounded(10);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		// Until the view is measured its size is 0, so each draw rebuilds the path from the
		// current size and also resets radius to 10.
		if (getMeasuredHeight() < 1 || getMeasuredWidth() < 1) {
			setRounded(10);
		}
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (w == oldw && h == oldh) {
			return;
		}
		// Uses the current radius: with 10, the new w by h rectangle gets 10px corners.
		clipPath = new Path();
		clipPath.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
	}

	public void setRounded(int radiusToSet) {
		radius = radiusToSet;
		clipPath = new Path();
		clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
	}

}
