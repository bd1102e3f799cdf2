package de.selririx.widget;

/**
 * Return true to consume the touch event; false continues normal dispatch.
 */
public interface SizeObservingRelativeLayout$MotionEventActionChangeListener {
    /**
     * Dispatch MotionEvent Listener
     * @param action The action value of motionEvent.
     */
    boolean handleMotionAction(final int action);
}
