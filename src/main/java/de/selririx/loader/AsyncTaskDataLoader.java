package de.selririx.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loads its data once in the background when started and keeps it for later starts.
 */
public class AsyncTaskDataLoader<D> extends AsyncTaskLoader<D> {

	private D data;

	public AsyncTaskDataLoader(Context context) {
		super(context);
	}

	@Override
	public D loadInBackground() {
		return null;
	}

	@Override
	public void deliverResult(D data) {
		this.data = data;
		if (isStarted()) {
			super.deliverResult(data);
		}
	}

	@Override
	protected void onStartLoading() {
		if (data != null) {
			deliverResult(data);
		} else {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	protected void onReset() {
		onStopLoading();
		data = null;
	}
}
