/*
 * Loads a DiskCacheResult on a background thread through the support AsyncTaskLoader and can hand
 * back a kept result on restart. loadInBackground calls loadFromDisk, which returns null here and
 * which subclasses can override. deliverResult and onCanceled pass through deliverCachedResult and
 * notifyCanceled, so subclasses can hook in there as well. Starting the loader forces a load only
 * when nothing is cached and deliverOnly is false.
 */
package de.selririx.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import de.selririx.model.DiskCacheResult;

public class DiskCacheLoader extends AsyncTaskLoader<DiskCacheResult> {

    /**
     * Nothing in this class assigns it; onStartLoading delivers it once set, and onReset clears
     * it.
     */
    protected DiskCacheResult cachedResult;

    /**
     * When true, onStartLoading never forces a load, so only a result already cached is delivered.
     */
    protected boolean deliverOnly;

    protected DiskCacheLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(DiskCacheResult result) {
        deliverCachedResult(result);
    }

    /*
     * （非 Javadoc）
     *
     * @see android.support.v4.content.Loader#onStartLoading()
     */
    @Override
    protected void onStartLoading() {
        if (cachedResult == null && !deliverOnly) {
            forceLoad();
        }
        if (cachedResult != null) {
            deliverCachedResult(cachedResult);
        }
    }

    /*
     * （非 Javadoc）
     *
     * @see android.support.v4.content.AsyncTaskLoader#loadInBackground()
     */
    @Override
    public DiskCacheResult loadInBackground() {
        return loadFromDisk();
    }

    @Override
    public void onCanceled(DiskCacheResult result) {
        notifyCanceled(result);
    }

    /*
     * （非 Javadoc）
     *
     * @see android.support.v4.content.Loader#onReset()
     */
    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();

        if (cachedResult != null) {
            cachedResult = null;
        }
    }

    /*
     * （非 Javadoc）
     *
     * @see android.support.v4.content.Loader#onStopLoading()
     */
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    public void setDeliverOnly(boolean deliverOnly) {
        this.deliverOnly = deliverOnly;
    }

    public DiskCacheResult loadFromDisk() {
        return null;
    }

    public void deliverCachedResult(DiskCacheResult result) {
        super.deliverResult(result);
    }

    public void notifyCanceled(DiskCacheResult result) {
        super.onCanceled(result);
    }
}
