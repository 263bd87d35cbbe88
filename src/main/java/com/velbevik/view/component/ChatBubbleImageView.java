/*
 * Image view whose shape is a rectangle with every corner rounded by 20 pixels. Both constructors
 * copy the current shape model, change the corner sizes and set it back. It also holds an
 * image-load callback that other code sets and reads.
 */
package com.velbevik.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.shape.ShapeAppearanceModel;

import app.widget.ImageLoadCallback;

public class ChatBubbleImageView extends ShapeableImageView {

    /**
     * Set through setImageCallBack; nothing in this class calls it.
     */
    public ImageLoadCallback imageCallBack;

    public void setImageCallBack(ImageLoadCallback imageCallBack) {
        this.imageCallBack = imageCallBack;
    }

    public ChatBubbleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ShapeAppearanceModel.Builder builder = getShapeAppearanceModel().toBuilder();
        builder.setAllCornerSizes(20.0F);
        setShapeAppearanceModel(builder.build());
    }

    public ChatBubbleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ShapeAppearanceModel.Builder builder = getShapeAppearanceModel().toBuilder();
        builder.setAllCornerSizes(20.0F);
        setShapeAppearanceModel(builder.build());
    }
}
