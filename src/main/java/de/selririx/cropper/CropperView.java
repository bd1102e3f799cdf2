/*
 * Draws a bitmap scaled to fit and centred in the view, darkens the image outside a crop rectangle
 * held in view pixels, and lets a drag move that rectangle or resize it by a corner, always inside
 * the image. Each setter and every size change run resetCropWindow, which recomputes imageRect and
 * a centred crop window, so any earlier drag is discarded. On ACTION_DOWN the touch handler picks
 * a corner or the body, then each ACTION_MOVE either offsets the window by the delta from
 * lastX/lastY or hands the point to resizeTo. getCroppedImage maps the window back to bitmap
 * pixels with the same fit scale.
 */
package de.selririx.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the image fitted into the view with a crop window over it. The window keeps the aspect
 * ratio (free when a side is not positive); dragging inside moves it, dragging near a corner
 * resizes it. In full-image mode the window is the whole image.
 */
public class CropperView extends View {
    /**
     * Used twice: a touch within this many view pixels of a corner on both axes grabs it, and
     * resizeTo floors the dragged width and height at it.
     */
    private static final float MIN_SIZE = 60f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Where the bitmap is drawn, in view pixels; the crop window is clamped to it.
     */
    private final RectF imageRect = new RectF();
    /**
     * The crop window in view pixels; moves and resizes keep it inside imageRect.
     */
    private final RectF cropRect = new RectF();
    private Bitmap bitmap;
    /**
     * A zero or negative side on either axis turns the ratio off and leaves the window free.
     */
    private int aspectX;
    private int aspectY;
    /**
     * When true the window equals the whole image and touches are declined.
     */
    private boolean fullImageAction;
    private CropperViewTouchEvent touchEvent;
    /** -1 moves the window, 0..3 drags the corner left-top, right-top, right-bottom, left-bottom. */
    private int dragCorner;
    /**
     * Point of the previous handled event; a move uses the difference from it.
     */
    private float lastX;
    private float lastY;

    public CropperView(Context context) {
        super(context);
    }

    public CropperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCropperViewTouchEvent(CropperViewTouchEvent touchEvent) {
        this.touchEvent = touchEvent;
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        resetCropWindow();
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetCropWindow();
    }

    public void setFullImageAction(boolean fullImageAction) {
        this.fullImageAction = fullImageAction;
        resetCropWindow();
    }

    /** The part of the image under the crop window, in the image's own pixels. */
    public Bitmap getCroppedImage() {
        // With no bitmap, or before a layout has sized imageRect, the bitmap itself is returned as
        // it is, which may be null.
        if (bitmap == null || imageRect.width() <= 0) {
            return bitmap;
        }
        // One factor serves both axes because the fit keeps the image's aspect. Example: a 1000 px
        // wide bitmap shown 500 px wide gives 2, so a window left edge 50 px right of the image
        // edge becomes source column 100.
        float scale = bitmap.getWidth() / imageRect.width();
        // Rounding can push an edge just past the bitmap, so each edge is clamped to its bounds.
        Rect src = new Rect(Math.max(0, Math.round((cropRect.left - imageRect.left) * scale)),
                Math.max(0, Math.round((cropRect.top - imageRect.top) * scale)),
                Math.min(bitmap.getWidth(), Math.round((cropRect.right - imageRect.left) * scale)),
                Math.min(bitmap.getHeight(), Math.round((cropRect.bottom - imageRect.top) * scale)));
        // Bitmap.createBitmap rejects a zero size, so each side is at least 1.
        Bitmap result = Bitmap.createBitmap(Math.max(1, src.width()), Math.max(1, src.height()), Bitmap.Config.ARGB_8888);
        // The destination has the size of src, so the region is copied pixel for pixel apart from
        // the 1 px floor.
        new Canvas(result).drawBitmap(bitmap, src, new Rect(0, 0, result.getWidth(), result.getHeight()), null);
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new view size changes the fit, so the image rectangle and crop window are rebuilt.
        resetCropWindow();
    }

    private void resetCropWindow() {
        // Nothing to fit before a bitmap is set or before layout; onSizeChanged calls again once
        // the view has a size.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller ratio makes the whole image fit. Example: view 1080x1500, bitmap 2000x1000:
        // min(0.54, 1.5) = 0.54, shown 1080x540 with its top at 480.
        float scale = Math.min(getWidth() * 1f / bitmap.getWidth(), getHeight() * 1f / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        if (fullImageAction || aspectX <= 0 || aspectY <= 0) {
            cropRect.set(imageRect);
        } else {
            // The widest window of the ratio that fits: width is capped by the image width and by
            // height times the ratio. Example: 1080x540 image at 1:1 gives cw = min(1080, 540) =
            // 540 and ch = 540.
            float cw = Math.min(w, h * aspectX / aspectY);
            float ch = cw * aspectY / aspectX;
            cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
                    imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing a recycled bitmap throws, so nothing is drawn then.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, null);
        paint.setStyle(Paint.Style.FILL);
        // Four bands shade the image outside the window without overlapping: full-width strips
        // above and below it, and side strips only between its top and bottom.
        paint.setColor(0x99000000);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, paint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, paint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, paint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3f);
        canvas.drawRect(cropRect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining ACTION_DOWN means the rest of that gesture is not delivered here.
        if (bitmap == null || fullImageAction) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The loop does not stop at a match, so when a small window puts several corners
                // in reach, the highest index wins; -1 means move.
                dragCorner = -1;
                float[][] corners = {{cropRect.left, cropRect.top}, {cropRect.right, cropRect.top},
                        {cropRect.right, cropRect.bottom}, {cropRect.left, cropRect.bottom}};
                for (int i = 0; i < 4; i++) {
                    if (Math.abs(x - corners[i][0]) < MIN_SIZE && Math.abs(y - corners[i][1]) < MIN_SIZE) {
                        dragCorner = i;
                    }
                }
                // A touch outside the window and away from every corner is declined, leaving the
                // gesture to other views.
                if (dragCorner < 0 && !cropRect.contains(x, y)) {
                    return false;
                }
                if (touchEvent != null) {
                    // Buttons stay disabled for the whole drag; ACTION_UP or ACTION_CANCEL enables
                    // them again.
                    touchEvent.disableButtons();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragCorner < 0) {
                    // The delta is clamped between the room to the left (zero or negative) and to
                    // the right (zero or positive). Example: window 20 px from the right edge,
                    // finger moves +50, dx = 20.
                    float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, x - lastX));
                    float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, y - lastY));
                    cropRect.offset(dx, dy);
                } else {
                    resizeTo(x, y);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchEvent != null) {
                    touchEvent.enableButtons();
                }
                break;
        }
        // Stored after every handled event, including the down, so the first move is measured from
        // the touch-down point.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Moves the dragged corner to (x, y) while the opposite corner stays put. */
    private void resizeTo(float x, float y) {
        // The dragged corner's sides; the opposite corner is the fixed anchor.
        boolean left = dragCorner == 0 || dragCorner == 3;
        boolean top = dragCorner == 0 || dragCorner == 1;
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        // Room from the anchor to the image edge in the direction of the drag.
        float maxW = left ? anchorX - imageRect.left : imageRect.right - anchorX;
        float maxH = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        // Size is the finger's distance from the anchor, capped by the room and floored at
        // MIN_SIZE; since it is a distance, dragging past the anchor does not flip the window.
        float w = Math.max(MIN_SIZE, Math.min(maxW, Math.abs(x - anchorX)));
        float h = Math.max(MIN_SIZE, Math.min(maxH, Math.abs(y - anchorY)));
        // With a ratio only the width follows the finger: it is capped so the derived height fits
        // maxH. Example at 1:1, maxH 200, finger width 250: w = 200, h = 200.
        if (aspectX > 0 && aspectY > 0) {
            w = Math.min(w, maxH * aspectX / aspectY);
            h = w * aspectY / aspectX;
        }
        cropRect.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }
}
