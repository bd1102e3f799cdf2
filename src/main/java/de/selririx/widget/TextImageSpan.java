/*
 * ImageSpan whose only change is in draw: the base span places the image relative to the line
 * bottom it is given, and this span lowers that bottom by verticalOffset before delegating.
 */
package de.selririx.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ImageSpan;

public class TextImageSpan extends ImageSpan {

    // subtracted from the bottom so the image is drawn higher
    private int verticalOffset;

    protected TextImageSpan() {
        super((Bitmap) null);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        super.draw(canvas, text, start, end, x, top, y, bottom - verticalOffset,
                paint);
    }
}
