/*
 * Lays out children in consecutive lines that wrap when the next child would pass the available
 * size: horizontal rows when orientation is 0, columns otherwise. onMeasure does all the placement
 * work. It walks the children in childRange, stores each child's offset in its LayoutParams, and
 * sizes the container from the longest line and the summed line extents. onLayout only applies
 * those stored offsets. Per-child LayoutParams can override spacing or force a new line.
 * Subclasses can measure only part of the children through childRange, continuing from the line
 * state of the previous pass, and can stop early through shouldBreakLine and shouldSkipChild.
 */
package de.selririx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.R;

public class FlowLayout extends ViewGroup {
    /** Horizontal spacing between items in pixels. */
    private int horizontalSpacing = 0;

    /** Vertical spacing between lines in pixels. */
    private int verticalSpacing = 0;

    /** Orientation of this FlowLayout: 0 is horizontal, anything else vertical. */
    private int orientation = 0;

    protected int lastLineIndex = -1;

    /** Number of lines on the last layout pass. */
    protected int lineCount = 0;

    /** Previous line count. */
    protected int prevLineCount = 0;

    /** Cross-axis extent of the current line, including spacing. */
    private int lineExtent = 0;

    /** Length of the current line along the main axis, including spacing. */
    private int mainAxisSize = 0;

    /** Saved mainAxisSize. */
    private int savedMainAxisSize = 0;

    /** Longest line along the main axis. */
    private int maxLineLength = 0;

    /** Combined total height, or width if vertical, for each line. */
    private int totalCrossSize = 0;

    /** Range of child indices to measure and lay out. */
    protected int[] childRange = new int[] { 0, Integer.MAX_VALUE };

    /** childRange of the previous measure pass. */
    protected int[] savedChildRange = new int[] { 0, 0 };

    /**
     * Constructor for creating a FlowLayout.
     * 
     * @param context
     *            The current context.
     * @param attrs
     *            The properties from XML.
     */
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Constructor for creating a FlowLayout.
     * 
     * @param context
     *            The current context.
     * @param attrs
     *            The properties from XML.
     * @param defStyle
     *            The default style id.
     */
    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Get the number of lines.
     * 
     * @return The number of lines.
     */
    public int getLineCount() {
        return lineCount;
    }

    /**
     * True when this pass covers the same children as the previous one, which makes it a
     * re-measure rather than a continuation.
     */
    private boolean isChildRangeUnchanged() {
        return childRange[0] == savedChildRange[0]
                && childRange[1] == savedChildRange[1];
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Resetting here makes getLineCount report zero until the next measure pass.
        lineCount = 0;
    }

    private void saveChildRange() {
        savedChildRange[0] = childRange[0];
        savedChildRange[1] = childRange[1];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The available size excludes padding, because child offsets are computed from the padding
        // edge and the padding is added back to the totals at the end.
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingRight() - getPaddingLeft();
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();

        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);

        // maxWidth and majorWidthSpecMode refer to the main axis: width for horizontal rows,
        // height for vertical columns.
        int maxWidth = this.orientation == 0 ? widthSpecSize
                : heightSpecSize;

        int majorWidthSpecMode = this.orientation == 0 ? widthSpecMode
                : heightSpecMode;

        int currentLineCrossSize = 0;
        int baseMinorOffset = 0;

        // A range starting at 0 measures from scratch, with one line if there are any children.
        if (childRange[0] == 0) {
            lineExtent = 0;
            mainAxisSize = 0;
            updateLineCount();
        } else {
            // Re-measuring the same range restores the line count and line length captured at the
            // start of the previous pass, so repeated onMeasure calls do not count the same lines
            // twice.
            if (isChildRangeUnchanged()) {
                lineCount = prevLineCount;
                mainAxisSize = savedMainAxisSize;
            }
            // Start offset of the current line, assuming every earlier line had the current
            // lineExtent. With lineExtent 50 and three lines, the line starts at 100.
            baseMinorOffset += lineExtent * (lineCount - 1);
        }

        saveChildRange();

        // Snapshot taken before the loop changes these values, for use by the next re-measure of
        // the same range.
        prevLineCount = lineCount;
        savedMainAxisSize = mainAxisSize;
        maxLineLength = 0;
        totalCrossSize = 0;

        // The default range end of Integer.MAX_VALUE makes the loop cover every child.
        int end = Math.min(getChildCount(), childRange[1]);
        for (int i = childRange[0]; i < end; i++) {
            View child = getChildAt(i);
            // Gone children take no space and keep whatever position they had before.
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            // Each child is measured against the whole parent spec minus padding, so it can be as
            // large as the content area but is never shrunk to fit the space left on the current
            // line.
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft()
                            + getPaddingRight(), layoutParams.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop()
                            + getPaddingBottom(), layoutParams.height));


            int keylinesMinorMargin = getItemHorizontalSpacing(layoutParams);
            int keylinesMajorMargin = getItemVerticalSpacing(layoutParams);
            final int childMinorSize = child.getMeasuredWidth();
            final int childMajorSize = child.getMeasuredHeight();


            // childWidth runs along the line, childHeight across it
            int childWidth;
            int childHeight;
            if (this.orientation == 0) {
                childWidth = childMinorSize;
                childHeight = childMajorSize;
            } else {
                // In vertical mode the axes swap. These three assignments exchange the two
                // spacings, using childWidth as a temporary; then childWidth takes the measured
                // height so that the main axis runs downward.
                childWidth = keylinesMinorMargin;
                keylinesMinorMargin = keylinesMajorMargin;
                keylinesMajorMargin = childWidth;
                childWidth = childMajorSize;
                childHeight = childMinorSize;
            }
            // aLeftCurrentLineWidth is where this child ends along the line, while mainAxisSize
            // also includes the spacing after it, ready for the next child.
            int aLeftCurrentLineWidth = mainAxisSize + childWidth;
            mainAxisSize = aLeftCurrentLineWidth + keylinesMinorMargin;

            // Example with 100 px available, 10 px spacing and three 40 px children: the ends are
            // 40, 90 and 140, so only the third passes 100 and starts a new line. Wrapping is off
            // when the main axis is UNSPECIFIED, but a child's newLine flag still forces a break.
            boolean addNewLine = layoutParams.newLine
                    || (majorWidthSpecMode != MeasureSpec.UNSPECIFIED &&
                    (aLeftCurrentLineWidth) > maxWidth);


            if (addNewLine) {
                // Adding the previous line's extent, spacing included, moves the offset to the
                // start of the new line.
                baseMinorOffset += lineExtent;

                // Subclass hook to stop measuring before a new line begins. The child that
                // triggered it and every later child keep their previous positions, and lineCount
                // is not increased.
                if (shouldBreakLine(i, child, baseMinorOffset)) {
                    break;
                }

                // The new line starts with this child alone, so its end along the line equals its
                // own size.
                lineCount++;
                lineExtent = childHeight + keylinesMajorMargin;
                mainAxisSize = keylinesMinorMargin + childWidth;
                currentLineCrossSize = childHeight;
                aLeftCurrentLineWidth = childWidth;
            }


            // lineExtent tracks the largest child plus spacing, which is the distance to advance
            // to the next line. currentLineCrossSize leaves the spacing out, so the container gets
            // no trailing gap.
            lineExtent = Math.max(lineExtent, keylinesMajorMargin + childHeight);
            currentLineCrossSize = Math.max(currentLineCrossSize, childHeight);

            int left;
            int top;
            if (this.orientation == 0) {
                // Subtracting the child's size from its end gives its start. In the example the
                // second child starts at 50 and the third at 0 on the next line, both plus
                // padding.
                left = getPaddingLeft() + aLeftCurrentLineWidth - childWidth;
                top = getPaddingTop() + baseMinorOffset;
            } else {
                left = getPaddingLeft() + baseMinorOffset;
                top = getPaddingTop() + aLeftCurrentLineWidth - childMajorSize;
            }

            layoutParams.setPosition(left, top);
            // Line length excludes the trailing spacing. totalCrossSize is overwritten on each
            // child, so it ends at the line of the last child processed.
            maxLineLength = Math.max(maxLineLength, aLeftCurrentLineWidth);
            totalCrossSize = baseMinorOffset + currentLineCrossSize;
        }

        // Padding is added on the axis each total runs along, and resolveSize then reconciles the
        // totals with the parent's constraints.
        if (this.orientation == 0) {
            maxLineLength += (getPaddingLeft() + getPaddingRight());
            totalCrossSize += (getPaddingBottom() + getPaddingTop());
        } else {
            maxLineLength += (getPaddingBottom() + getPaddingTop());
            totalCrossSize += (getPaddingLeft() + getPaddingRight());
        }

        if (this.orientation == 0) {
            setMeasuredDimension(
                    resolveSize(maxLineLength, widthMeasureSpec),
                    resolveSize(totalCrossSize, heightMeasureSpec));
        } else {
            setMeasuredDimension(
                    resolveSize(totalCrossSize, widthMeasureSpec),
                    resolveSize(maxLineLength, heightMeasureSpec));
        }
    }

    private int getItemVerticalSpacing(LayoutParams lp) {
        return lp.hasVerticalSpacing() ? lp.verticalSpacing : verticalSpacing;
    }

    private int getItemHorizontalSpacing(LayoutParams lp) {
        return lp.hasHorizontalSpacing() ? lp.horizontalSpacing : horizontalSpacing;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Applies the positions stored by the last onMeasure; nothing is recomputed here.
        int childrenCount = getChildCount();
        int end = Math.min(childrenCount, childRange[1]);
        for (int i = childRange[0]; i < end; i++) {
            View child = getChildAt(i);
            // Hook that ends layout at this child; this child and every later one are not laid out
            // again.
            if (shouldSkipChild(i, child)) {
                break;
            }
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            child.layout(layoutParams.left, layoutParams.top,
                    layoutParams.left + child.getMeasuredWidth(),
                    layoutParams.top + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // When a child is added with params of any other type, convertLayoutParams replaces them.
        // The new params keep width and height but leave spacing unset and newLine false.
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return newLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return newLayoutParams(attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return convertLayoutParams(p);
    }


    protected LayoutParams newLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    public FlowLayout.LayoutParams newLayoutParams(AttributeSet attrs) {
        return new FlowLayout.LayoutParams(getContext(), attrs);
    }

    protected LayoutParams convertLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * Extracts the available properties from the attribute set.
     * 
     * @param context
     *            The current context.
     * @param attrs
     *            The properties from XML.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by index: 0 as horizontal spacing, 1 as vertical spacing and 2 as
        // orientation, so the order of the styleable attributes matters. The finally block
        // recycles the TypedArray even if a read throws.
        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.FlowLayout);
        try {
            horizontalSpacing = array.getDimensionPixelSize(0, 0);
            verticalSpacing = array.getDimensionPixelSize(1, 0);
            orientation = array.getInteger(2, 0);
        } finally {
            array.recycle();
        }
    }

    protected void updateLineCount() {
        // Overridable reset that runs when measuring starts from child 0.
        lineCount = getChildCount() > 0 ? 1 : 0;
    }

    protected boolean shouldBreakLine(int childIndex, View child, int nextLineCrossMinorOffset) {
        return false;
    }

    protected boolean shouldSkipChild(int childIndex, View child) {
        return false;
    }

    /**
     * Layout parameters for a FlowLayout.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        /**
         * Marks a spacing not set on the child. An explicit value of -1 px reads the same way and
         * falls back to the layout's spacing.
         */
        private static int UNSET = -1;

        int horizontalSpacing = UNSET;
        int verticalSpacing = UNSET;
        boolean newLine = false;
        int left, top;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            readAttributes(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            // Copies only width and height from the source params.
            super(p);
        }

        public boolean hasHorizontalSpacing() {
            return horizontalSpacing != UNSET;
        }

        public boolean hasVerticalSpacing() {
            return verticalSpacing != UNSET;
        }

        /**
         * Set during onMeasure and read in onLayout. The offsets are relative to this layout's
         * top-left corner and already include padding.
         */
        public void setPosition(int left, int top) {
            this.left = left;
            this.top = top;

        }

        /**
         * Reads out from the attribute set.
         * 
         * @param context
         *            The current context.
         * @param attrs
         *            The attribute set.
         */
        private void readAttributes(Context context, AttributeSet attrs) {
            TypedArray array = context.obtainStyledAttributes(attrs,
                    R.styleable.FlowLayoutParams);
            try {
                // Defaults to UNSET so that a missing attribute falls back to the layout-wide
                // spacing. This styleable keeps newLine at index 0, unlike the layout's own.
                horizontalSpacing = array.getDimensionPixelSize(1, UNSET);
                verticalSpacing = array.getDimensionPixelSize(2, UNSET);
                newLine = array.getBoolean(0, false);
            } finally {
                array.recycle();
            }
        }

    }

}
