/*
 * Drives an ImageView's image matrix from touch. baseMatrix fits the drawable, centred, into the
 * view; suppMatrix holds the user's zoom and pan in view coordinates. Each gesture edits
 * suppMatrix and then calls apply, which combines the two into drawMatrix and pulls the picture
 * back inside the view. update must run again whenever the drawable or the view size changes, and
 * onTouch uses the atEdge flag that apply leaves behind.
 */
package de.selririx.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Zoom (pinch, double tap) and pan for an ImageView through its image matrix. The picture is
 * fitted into the view, kept inside it while panned, and the parent may take the drag (e.g. to
 * page) while the picture shows its edge.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 4f;

	private final ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF rect = new RectF();
	private final float[] values = new float[9];
	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	private OnViewTapListener viewTapListener;
	/**
	 * Set by apply. It is true while the picture's left or right edge lies within one pixel of the
	 * view's matching edge.
	 */
	private boolean atEdge = true;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		view.setScaleType(ImageView.ScaleType.MATRIX);
		// This listener consumes every event, so the view's own click and long-click handling
		// never runs. onSingleTapConfirmed and onLongPress stand in for them.
		view.setOnTouchListener(this);
		gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (viewTapListener != null) {
					viewTapListener.onViewTap(imageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Above 1.01 the picture zooms out to the fit, otherwise it zooms in to 2 about
				// the tap: scale 1 gives factor 2, and scale 3 gives 1/3.
				float factor = (getScale() > 1.01f ? 1f : MID_SCALE) / getScale();
				suppMatrix.postScale(factor, factor, e.getX(), e.getY());
				apply();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				suppMatrix.postTranslate(-distanceX, -distanceY);
				apply();
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				imageView.performLongClick();
			}
		});
		scaleDetector = new ScaleGestureDetector(view.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The scale is clamped to 1..4: at 3.5, a factor of 1.5 would give 5.25,
						// so 4 is used and the applied factor is 4/3.5.
						float scale = Math.max(1f, Math.min(MAX_SCALE, getScale() * detector.getScaleFactor()));
						float factor = scale / getScale();
						suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						apply();
						return true;
					}
				});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	public float getScale() {
		suppMatrix.getValues(values);
		// Only suppMatrix is read, so the result is zoom relative to the fit, and 1 means fitted.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Fits the current drawable into the view again, unzoomed.
	 */
	public void update() {
		Drawable drawable = imageView.getDrawable();
		suppMatrix.reset();
		baseMatrix.reset();
		// With no drawable, no intrinsic size or a view that is not laid out, baseMatrix stays the
		// identity.
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
				&& imageView.getWidth() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	private void apply() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		Drawable drawable = imageView.getDrawable();
		if (drawable != null) {
			rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = offset(rect.left, rect.right, imageView.getWidth());
			float dy = offset(rect.top, rect.bottom, imageView.getHeight());
			// The shift goes into suppMatrix as well, so the correction persists and later
			// gestures start from the clamped position.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
			atEdge = rect.left + dx >= -1 || rect.right + dx <= imageView.getWidth() + 1;
		}
		imageView.setImageMatrix(drawMatrix);
	}

	/**
	 * The shift that centres a side smaller than the view, or closes a gap at either end.
	 */
	private static float offset(float start, float end, float size) {
		if (end - start <= size) {
			// A side smaller than the view is centred: size 100 and a picture spanning 0..60 give
			// a shift of 20.
			return (size - (end - start)) / 2 - start;
		}
		// A side larger than the view closes a gap at the start (10..210 gives -10) or at the end
		// (-150..50 in 100 gives 50); otherwise there is no shift.
		return start > 0 ? -start : end < size ? size - end : 0;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		ViewParent parent = v.getParent();
		if (parent != null) {
			// The parent, such as a ViewPager, may take the drag only when no pinch is running and
			// an edge is showing.
			parent.requestDisallowInterceptTouchEvent(scaleDetector.isInProgress() || !atEdge);
		}
		return true;
	}
}
