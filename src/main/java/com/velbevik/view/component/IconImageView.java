/*
 * Image view that draws the noImageIcon text as a placeholder glyph in the icon font behind its
 * image. initPaint sets the grey colours and a 50 dp text paint. onDraw draws the glyph centred
 * and then lets the parent draw the image over it, so a loaded image covers the placeholder.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.globus.avalon.guides.R;

import app.util3.FontCache;
import app.util3.AppUtils;

import v1.ColorUtils;

public class IconImageView extends ImageViewWithCallBack {

    public String noImageIcon = "R";
    public boolean hasAlpha = true;

    public int normalColor;
    public int pressedColor;
    public Paint paint;
    /**
     * Inset in pixels, read by CircleImageView for its clip rectangle and set through
     * setPaddingHack.
     */
    public float paddingFactor = 1;

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public IconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        Context context = getContext();
        normalColor = ColorUtils.getColor(context, R.color.lightGreyColor);
        pressedColor = ColorUtils.getColor(context, R.color.lightGreyColor_pressed);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize((int) AppUtils.dpToPx(50, metrics));
        paint.setTypeface(FontCache.getMtripFont(context));
    }

    // Draws the placeholder icon glyph centred in the view
    public final void drawIcon(Canvas canvas, String text) {
        if (AppUtils.isBlank(text)) {
            return;
        }
        float textWidth = paint.measureText(text);

        // Centres the glyph. x is half the width minus half the text width, and y places the
        // baseline so the text's vertical middle sits on the view's middle. With height 100,
        // ascent -40 and descent 10, y is 50 + 15 = 65.
        float x = getWidth() / 2 - textWidth / 2f;
        int height = getHeight();
        float y = (height / 2) - ((paint.descent() + paint.ascent()) / 2);
        // setColor also resets alpha to opaque, so the alpha below is reapplied on every draw
        // instead of stacking.
        paint.setColor((isEnabled()) ? normalColor : pressedColor);
        if (hasAlpha) {
            // 50 out of 255 draws the glyph at about a fifth of full opacity.
            paint.setAlpha(50);
        }
        // x is kept at least 0 and y at most the height, so an oversized glyph starts at the left
        // edge and its baseline stays inside the view.
        canvas.drawText(text, x < 0 ? 0 : x, y > height ? height : y, paint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Exceptions are swallowed, leaving the frame partly drawn.
        try {
            drawIcon(canvas, noImageIcon);
            super.onDraw(canvas);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
    }

    public void setNoImageIcon(String noImageIcon) {
        this.noImageIcon = noImageIcon;
    }

    public void setPaddingHack(float paddingFactor) {
        this.paddingFactor = paddingFactor;
    }

    public void setHasAlpha(boolean hasAlpha) {
        this.hasAlpha = hasAlpha;
    }
}
