/*
 * Clips the inherited image drawing to the largest circle centred in the view, then strokes a
 * border ring on top once setBorder has given a positive width.
 */
package de.selririx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

/**
 * WyImageView drawn inside a circle, with an optional border ring.
 */
public class CircleImageView extends WyImageView {
	private final Path clipPath = new Path();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBorder(float width, int color) {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(width);
		borderPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The smaller side sets the radius, so the circle fits inside a view that is not square.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
		// Saving and restoring around super.onDraw limits the clip to the image, so the border
		// drawn afterwards is not clipped.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		float border = borderPaint.getStrokeWidth();
		if (border > 0) {
			// A stroke is centred on its path, so the radius shrinks by half the width: a 100px
			// view with a 4px border strokes radius 48, covering 46 to 50.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - border / 2, borderPaint);
		}
	}
}
