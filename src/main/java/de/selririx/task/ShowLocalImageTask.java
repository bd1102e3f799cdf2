/*
 * Decodes a local image file on a background thread, either full size or as a downsampled
 * thumbnail, and puts the result in the shared image cache keyed by its path. On the UI thread,
 * the bitmap is shown only if the ImageView's tag still equals that path, which keeps a reused
 * view from showing another image. An empty view fades the bitmap in, and a view that already
 * shows something gets it directly.
 */
package de.selririx.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import de.selririx.AppContext;
import de.selririx.cache.WyImageCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ShowLocalImageTask extends BaseAsyncTask<String, Void, Bitmap> {

	/**
	 * Shared by all tasks; purgeable decoding lets the system reclaim pixel memory, and
	 * non-shareable input makes the decoder keep its own copy of the data.
	 */
	public static final BitmapFactory.Options fullSizeOptions = new BitmapFactory.Options();

	static {
		fullSizeOptions.inPurgeable = true;
		fullSizeOptions.inInputShareable = false;
	}

	public static final BitmapFactory.Options thumbnailOptions = new BitmapFactory.Options();

	static {
		thumbnailOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		thumbnailOptions.inPurgeable = true;
		// The decoder rounds the sample size down to a power of two, so 10 acts as 8: a 4000x3000
		// image decodes to 500x375 at 2 bytes per pixel.
		thumbnailOptions.inSampleSize = 10;
		thumbnailOptions.inInputShareable = false;
	}

	private ImageView imageView;

	private String imagePath;

	@Override
	protected Bitmap doInBackground(String... params) {

		imagePath = params[0];

		// Both parameters are required; any non-empty second parameter selects thumbnail options.
		boolean thumpnail = !TextUtils.isEmpty(params[1]);

		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			fis = new FileInputStream(new File(imagePath));
			if (fis != null) {
				BitmapFactory.Options options = thumpnail ? thumbnailOptions
						: fullSizeOptions;
				bitmap = BitmapFactory.decodeStream(fis, null, options);
				// The cache key is the path alone, so a thumbnail and a full-size decode of one
				// file share one entry.
				WyImageCache.getInstance(AppContext.getContext()).putBitmap(imagePath, bitmap); // put the item to the cache
			} else {
				return null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		final Object tag = imageView.getTag();
		if (tag != null && tag instanceof String && tag.equals(imagePath)) {
			final Drawable currentDrawable = imageView.getDrawable();
			// An empty view fades from transparent to the bitmap over 200 ms; a view with a
			// drawable is replaced only by a non-null bitmap.
			if (currentDrawable == null) {
				final TransitionDrawable transitionDrawable = new TransitionDrawable(
						new Drawable[] {
								new ColorDrawable(Color.TRANSPARENT),
								new BitmapDrawable(AppContext.getContext()
										.getResources(), bitmap) });
				imageView.setImageDrawable(transitionDrawable);
				transitionDrawable.startTransition(200);
			} else if (null != bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}

	public interface LocalBitmapListener {
	}
}
