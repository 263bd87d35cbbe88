/*
 * Turns the horizontal ViewPager into a vertical one by swapping a touch event's axes before the
 * superclass handles it, while a page transformer does the drawing. Interception swaps the event
 * back afterwards, because the same event object then goes on to the children. Exceptions from the
 * superclass touch handling are caught and reported as not handled.
 */
package es.voghdev.pdfviewpager.library.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import q5.VerticalPageTransformer;

public class VerticalViewPager extends ViewPager
{
	public VerticalViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		// Reverse drawing order and hardware page layers, as the vertical transformer needs.
		setPageTransformer(true, new VerticalPageTransformer(20), View.LAYER_TYPE_HARDWARE);

		setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	public final void swapXY(final MotionEvent event)
	{
		final float width = getWidth();
		final float height = getHeight();
		// Each axis is scaled into the other's range. On a 1000x2000 view, y=500 becomes x=250 and
		// x=500 becomes y=1000.
		final float newX = (event.getY() / height) * width;
		final float newY = (event.getX() / width) * height;
		event.setLocation(newX, newY);
	}

	@Override
	public final boolean onInterceptTouchEvent(final MotionEvent event)
	{
		try
		{
			swapXY(event);
			final boolean intercepted = super.onInterceptTouchEvent(event);
			// Applying swapXY twice restores the original coordinates, so children see the
			// unswapped event.
			swapXY(event);
			return intercepted;
		} catch (Exception ex) {return false;}
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event)
	{
		try
		{
			swapXY(event);
			return super.onTouchEvent(event);
		} catch (Exception ex) {return false;}
	}

	@Override
	public final boolean dispatchTouchEvent(final MotionEvent ev)
	{
		try
		{
			return super.dispatchTouchEvent(ev);
		} catch (Exception ex) {return false;}
	}
}
