/*
 * Draws a bitmap clipped to an oval of a fixed view size, with an outlined ring on top. The bitmap
 * is painted through a BitmapShader whose matrix, from BitmapUtil.createShaderMatrix, maps it onto
 * viewWidth by viewHeight. Both ovals start at (0,0) and ignore the drawable's bounds.
 * setStrokeWidth insets the ring by half its width.
 */
package de.selririx.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.utils.BitmapUtil;

public class CircleDrawable extends Drawable {
	private Paint fillPaint, strokePaint;
	private RectF fillBounds;
	/**
	 * Read from resources through AppContext each time a drawable is built.
	 */
	public final int strokeColor = AppContext.getContext().getResources().getColor(R.color.headview_stroke);
	private final RectF strokeBounds;
	private float viewWidth, viewHeight;

	public CircleDrawable(Bitmap bitmap, float viewWidth, float viewHeight) {
		fillBounds = new RectF();
		strokeBounds = new RectF();

		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);

		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();

		// CLAMP repeats the edge pixels wherever the oval reaches past the mapped bitmap.
		BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		// The view size is truncated to whole pixels for the matrix, while the ovals keep the
		// float size.
		Matrix m = BitmapUtil.createShaderMatrix(bitmapWidth, bitmapHeight, (int) viewWidth, (int) viewHeight);
		mBitmapShader.setLocalMatrix(m);
		fillPaint.setShader(mBitmapShader);

		fillBounds.right = viewWidth;
		fillBounds.bottom = viewHeight;

		// The ring starts on the same oval as the fill. Until setStrokeWidth is called, Paint's
		// default width of 0 draws a one-pixel hairline.
		strokeBounds.right = viewWidth;
		strokeBounds.bottom = viewHeight;

		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStyle(Paint.Style.STROKE);

		strokePaint.setColor(strokeColor);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
	}

	@Override
	public void draw(Canvas canvas) {
		// The fill is drawn first, so the ring paints over the image's edge.
		canvas.drawOval(fillBounds, fillPaint);
		canvas.drawOval(strokeBounds, strokePaint);
	}

	@Override
	public int getOpacity() {
		// 0 is PixelFormat.UNKNOWN.
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
		// Only the image fades; the ring keeps its own alpha. Nothing redraws when the alpha is
		// unchanged.
		if (alpha != fillPaint.getAlpha()) {
			fillPaint.setAlpha(alpha);
			invalidateSelf(); // Causes our draw() method to get called
		}
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		// Ignored
	}

	/**
	 * The width the stroke around the circle should be
	 * 
	 * @param width
	 */
	public void setStrokeWidth(float width) {
		if (width > 0.0f) {
			strokePaint.setStrokeWidth(width);
			// Half the width insets each side, so the stroke stays centred inside the view. For
			// example, width 4 on 100 by 100 gives bounds from 2 to 98, and the ring covers 0 to
			// 100. A width of 0 or less leaves the bounds unchanged.
			width = width / 2.0f; // Layout space on either side

			strokeBounds.left = width;
			strokeBounds.top = width;
			strokeBounds.right = viewWidth - width;
			strokeBounds.bottom = viewHeight - width;
		}
	}

	public void setColor(int color) {
		// Changes only the ring colour and does not call invalidateSelf, so it shows on the next
		// draw.
		strokePaint.setColor(color);
	}
}
