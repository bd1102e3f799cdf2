/*
 * Image view that gets zoom and pan from a PhotoViewAttacher and refits the picture whenever its
 * drawable or its size changes.
 */
package de.selririx.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import de.selririx.widget.WyImageView;

/**
 * Network image that can be zoomed and panned.
 */
public class PhotoView extends WyImageView {
	private PhotoViewAttacher attacher;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
	}

	public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
		attacher.setOnViewTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// The parent constructor can set a drawable before attacher is assigned, so attacher may
		// still be null here.
		if (attacher != null) {
			attacher.update();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The fitted size depends on the view's size.
		attacher.update();
	}
}
