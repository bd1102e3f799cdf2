/*
 * An ImageView that loads a bitmap by URL through the shared WyImageCache and shows a placeholder
 * drawable until the result arrives. One callback receives the cache events and drops any that
 * belong to a URL other than the current one. A finished web image fades in from the placeholder
 * unless an effect is set or the animation is turned off. Calling loadUrl or detaching from the
 * window cancels the current load by removing the callback from its task.
 */
package de.selririx.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import de.selririx.R;
import de.selririx.cache.WyImageCache;
import de.selririx.cache.WyImageCache.BitmapCallback;
import de.selririx.cache.WyImageCache.WhereToObtainType;
import de.selririx.utils.Log;
import de.selririx.utils.StringUtils;

public class WyImageView extends ImageView {

    public static int EFFECT_NONE = 0;
    public static int EFFECT_FADE = 1;
    /**
     * One past the last effect value, so it equals 2.
     */
    public static int EFFECT_COUNT = EFFECT_FADE + 1;

    protected String url;

    boolean loaded = Boolean.FALSE;
    int progress;

    private boolean reportProgress = Boolean.FALSE;

    private WhereToObtainType whereToObtainType = WhereToObtainType.NetWork;

    int effect = EFFECT_NONE;

    private boolean playGradientAnimation = true;

    /**
     * Set only when the task that attached has the current URL. cancelLoad uses it to unhook the
     * callback.
     */
    WyImageCache.LoadBitmapTask loadTask;

    /**
     * When true, the default progress listener leaves the preview bitmap in place instead of the
     * placeholder.
     */
    boolean previewShown;

    protected Drawable originalDrawable;

    WyImageView.OnLoadListener onLoadListener;

    private BitmapCallback bitmapCallback = new BitmapCallback() {

        @Override
        public void onAttached(WyImageCache.LoadBitmapTask loadBitmapTask) {
            // Tasks for an older URL are not kept, so cancelling never touches them.
            if (StringUtils.isEqual(url, loadBitmapTask.getUrl())) {
                loadTask = loadBitmapTask;
            }
        }

        @Override
        public void onFailed() {
            // A failure marks the load finished and sends null to the load listener. It does not
            // check the URL and does not change the image.
            loaded = Boolean.TRUE;
            if (onLoadListener != null) {
                onLoadListener.onLoaded(null);
            }
        }

        @Override
        public void onProgress(String url, int progress) {
            // Progress reaches the listener only for the current URL and only while it is still
            // loading.
            if (!TextUtils.isEmpty(WyImageView.this.url) && !loaded) {
                if (WyImageView.this.url.equals(url)) {
                    if (progressListener != null) {
                        progressListener.onProgress(progress);
                    }
                }
            }
            // The progress field is stored even for other URLs, because this line is outside the
            // checks above.
            WyImageView.this.progress = progress;
        }

        @Override
        public void onComplete(String url, Bitmap bitmap, boolean isWebResource) {
            // Results for a URL that is no longer current are ignored, so a slow older load cannot
            // overwrite a newer image.
            if (StringUtils.isEqual(WyImageView.this.url, url)) {
                loaded = Boolean.TRUE;
                progress = 100;
                if (progressListener != null) {
                    progressListener.onProgress(100);
                }
                if (bitmap != null) {
                    // Any effect above EFFECT_NONE skips the fade, because the cache was given the
                    // effect and the bitmap is set as it is.
                    if (effect > 0) {
                        // no animation if alread has effect
                        setImage(bitmap);
                    } else if (isWebResource) {
                        if (isPlayGradientAnimation()) {
                            // only for web images, play animation
                            Drawable transitionDrawable = createTransitionDrawable(bitmap);
                            setImageDrawable(transitionDrawable);
                        } else {
                            setImage(bitmap);
                        }
                    } else {
                        setImage(bitmap);
                    }
                    // Clearing the task makes a later cancelLoad do nothing for this finished
                    // load.
                    loadTask = null;
                    if (onLoadListener != null) {
                        onLoadListener.onLoaded(bitmap);
                    }
                }
            }
        }
    };

    /**
     * The default listener puts the placeholder back on every progress report unless a preview is
     * showing. setProgressListener replaces it.
     */
    protected OnProgressListener progressListener = new OnProgressListener() {
        @Override
        public void onProgress(int progress) {
            if (originalDrawable != null) {
                if (!previewShown) {
                    setImageDrawable(originalDrawable);
                }
            }
        }
    };

    public WyImageView(Context context) {
        super(context);
        setupDefaultDrawable();
    }

    public WyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDefaultDrawable();
    }

    public WyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Only this constructor reads attributes. It takes the styleable's first entry as the
        // placeholder, and the other constructors fall back to the default color.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WyImageView, defStyle, 0);
        originalDrawable = a.getDrawable(0);
        a.recycle();
        setupDefaultDrawable();
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public int getProgress() {
        return progress;
    }

    public WhereToObtainType getWhereToObtainType() {
        return whereToObtainType;
    }

    public void setWhereToObtainType(WhereToObtainType whereToObtainType) {
        this.whereToObtainType = whereToObtainType;
    }

    public boolean isPlayGradientAnimation() {
        return playGradientAnimation;
    }

    public void setPlayGradientAnimation(boolean playGradientAnimation) {
        this.playGradientAnimation = playGradientAnimation;
    }

    protected Drawable createTransitionDrawable(Bitmap resource) {
        Drawable[] array = new Drawable[2];
        // The transition goes from the placeholder to the loaded bitmap over 200 ms.
        array[0] = originalDrawable;
        array[1] = new BitmapDrawable(getContext().getResources(), resource);

        TransitionDrawable transitionDrawable = new TransitionDrawable(array);
        transitionDrawable.startTransition(200);
        return transitionDrawable;
    }

    /**
     * The new callback replaces the default one and is the one that cancelLoad removes.
     */
    public void setCallback(BitmapCallback callback) {
        bitmapCallback = callback;
    }

    private void startLoad(String url, boolean strategy) {
        loaded = Boolean.FALSE;
        this.url = url;
        progress = 0;

        WyImageCache imageCache = WyImageCache.getInstance(getContext());
        imageCache.loadBitmap(this.url, bitmapCallback, reportProgress, strategy, whereToObtainType, effect);
    }

    protected void setupDefaultDrawable() {
        if (originalDrawable == null) {
            // Only applied when no placeholder was given, so a styled drawable wins.
            originalDrawable = new ColorDrawable(getResources().getColor(R.color.wy_image_default));
        }
    }

    protected Drawable getOriginalDrawable() {
        return originalDrawable;
    }

    public void setOriginalDrawable(Drawable originalDrawable) {
        this.originalDrawable = originalDrawable;
    }

    public String getUrl() {
        return url;
    }

    public void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            setImage(bitmap);
        }
    }

    protected void setImage(Bitmap resource) {
        setImageBitmap(resource);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The load is cancelled before detaching, so a late result does not reach a view that is
        // off screen.
        cancelLoad();
        super.onDetachedFromWindow();
    }

    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.removeCallback(bitmapCallback);
            loadTask = null;
        }
    }

    public void setOnLoadListener(WyImageView.OnLoadListener loadListener) {
        onLoadListener = loadListener;
    }

    public void setProgressListener(WyImageView.OnProgressListener progressListener) {
        this.progressListener = progressListener;
        if (this.progressListener != null) {
            // The current progress is reported at once, so a new listener starts in step with a
            // load already under way.
            this.progressListener.onProgress(progress);
        }
    }

    public void setReportProgress(boolean reportProgress) {
        this.reportProgress = reportProgress;
    }

    public void loadUrl(String url, boolean strategy) {
        // The old task's callback is removed before the new request starts.
        cancelLoad();
        startLoad(url, strategy);
    }

    public void setUrl(String url) {
        loadUrl(url, Boolean.TRUE);
    }

    public void loadWithPreviews(String url, String... previewUrls) {
        previewShown = false;
        if (previewUrls != null) {
            // Previews are tried in the order given; the first cached bitmap that is not recycled
            // is shown and the rest are skipped.
            for (String previewUrl : previewUrls) {
                Bitmap previewBitmap = WyImageCache.getInstance(getContext()).getBitmap(previewUrl);
                if (previewBitmap != null && !previewBitmap.isRecycled()) {
                    setImageBitmap(previewBitmap);
                    Log.d("WyImageView", "have   bitmap cache preview=" + previewUrl);
                    previewShown = true;
                    break;
                }

            }
        }
        loadUrl(url, Boolean.TRUE);
    }

    public void setLocalFile(String path) {
        loadUrl("file://" + path, Boolean.TRUE);
    }

    public interface OnProgressListener {
        public void onProgress(int progress);
    }

    public interface OnLoadListener {
        public void onLoaded(Bitmap bitmap);
    }
}
