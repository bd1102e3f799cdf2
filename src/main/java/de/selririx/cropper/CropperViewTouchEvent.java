package de.selririx.cropper;

/**
 * Told by CropperView while the crop window is being dragged, so the screen can block its buttons.
 */
public interface CropperViewTouchEvent {
    void disableButtons();

    void enableButtons();
}
