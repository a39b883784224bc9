/*
 * Clips this image view's drawing to a rounded rectangle the size of the view. The path is rebuilt
 * only when the size changes, so onDraw just applies it.
 */
package com.mitaria.dailyhinduism.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is drawn with rounded corners.
 */
public class RoundedImageView extends ImageView {

	private static final float CORNER_RADIUS_DP = 8f;

	private final Path mClipPath = new Path();
	private final RectF mBounds = new RectF();

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The radius is given in dp and converted to pixels, so at a density of 2 it is 16 px.
		float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
		mBounds.set(0, 0, w, h);
		mClipPath.reset();
		mClipPath.addRoundRect(mBounds, radius, radius, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Saving the canvas, then restoring to that count, keeps the clip from reaching anything
		// drawn after the picture.
		int saveCount = canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restoreToCount(saveCount);
	}
}
