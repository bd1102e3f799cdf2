/*
 * Draws the adapter's items as rows centred on currentItem and turns vertical drags into one-row
 * steps of that index. onTouchEvent adds finger movement to dragOffset and moves currentItem
 * through setCurrentItem each time the offset passes half a row, keeping the remainder. onDraw
 * shifts every row by that remainder. setCurrentItem clamps or wraps the index, then notifies
 * listeners in the order they were added. The row height, twice the text size, drives measuring,
 * drawing and drag steps.
 */
package de.selririx.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker showing visibleItems rows with the current item in the middle; dragging moves
 * the current item one row at a time.
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	/**
	 * Index into the adapter; setAdapter leaves it unchanged, so callers recheck it with
	 * setCurrentItem(getCurrentItem()).
	 */
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private final List<OnWheelChangedListener> changedListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float lastY;
	private float dragOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		linePaint.setColor(0xffcccccc);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects the item (clamped, or wrapped when cyclic) and reports the change.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		// Cyclic with 12 items: -1 becomes (-1 % 12 + 12) % 12 = 11, and 12 becomes 0. Non-cyclic:
		// 15 is clamped to 11 and -1 to 0.
		index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(count - 1, index));
		// Listeners hear nothing when the index ends up unchanged, e.g. a drag past the first
		// item.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changedListeners) {
				listener.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void setTextSize(float size) {
		textPaint.setTextSize(size);
		requestLayout();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	/**
	 * Replaces all listeners with this one.
	 */
	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		changedListeners.clear();
		addChangingListener(listener);
	}

	/**
	 * Adds a listener; every listener is told of each change.
	 */
	public void addChangingListener(OnWheelChangedListener listener) {
		changedListeners.add(listener);
	}

	private float itemHeight() {
		return textPaint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (textPaint.measureText("0000") * 2);
		// Rows are twice the text size, 72 px for 36 px text, so 5 visible rows ask for 360 px
		// before resolveSize applies the parent's spec.
		int height = (int) (itemHeight() * visibleItems);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		float itemHeight = itemHeight();
		float center = getHeight() / 2f;
		// With 5 visible rows, i runs from -3 to 3: one extra row on each side fills the edge
		// while dragOffset shifts the rows.
		for (int i = -visibleItems / 2 - 1; i <= visibleItems / 2 + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			float y = center + i * itemHeight + dragOffset;
			textPaint.setAlpha(i == 0 ? 255 : 120);
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
		canvas.drawLine(0, center - itemHeight / 2, getWidth(), center - itemHeight / 2, linePaint);
		canvas.drawLine(0, center + itemHeight / 2, getWidth(), center + itemHeight / 2, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			// Each row dragged past its middle moves the selection by one: down shows earlier items.
			// Exactly half a row stays, so the step cannot flip back and forth.
			while (Math.abs(dragOffset) > itemHeight() / 2) {
				// With 72 px rows and a dragOffset of 40: 40 > 36, so step -1 moves to the
				// previous item. The offset becomes 40 - 72 = -32, which ends the loop.
				int step = dragOffset > 0 ? -1 : 1;
				int before = currentItem;
				setCurrentItem(currentItem + step);
				dragOffset += step * itemHeight();
				// At the end of a non-cyclic list the index cannot move, so the offset is cleared
				// instead of staying shifted a row the other way.
				if (before == currentItem) {
					dragOffset = 0;
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
