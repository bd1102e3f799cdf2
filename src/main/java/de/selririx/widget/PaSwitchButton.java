/*
 * CompoundButton draws the label, then this class paints its own track and knob over the right end
 * of the view. The minimum width set in the constructor is also the track's width.
 */
package de.selririx.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: its label, then a rounded track at the row's end with the knob at the right when checked.
 */
public class PaSwitchButton extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public PaSwitchButton(Context context) {
		this(context, null);
	}

	public PaSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinWidth((int) (52 * getResources().getDisplayMetrics().density));
		setMinHeight((int) (30 * getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The track spans the last getMinWidth() pixels: h 30, w 200 and min width 52 give a track
		// from 148 to 200 and r 15, with the knob centred at 185 when checked or 163 when not.
		float h = getHeight(), w = getWidth(), r = h / 2, left = w - getMinWidth();
		track.set(left, 0, w, h);
		paint.setColor(isChecked() ? 0xff4cd964 : 0xffd8d8d8);
		canvas.drawRoundRect(track, r, r, paint);
		paint.setColor(0xffffffff);
		canvas.drawCircle(isChecked() ? w - r : left + r, r, r - 2, paint);
	}
}
