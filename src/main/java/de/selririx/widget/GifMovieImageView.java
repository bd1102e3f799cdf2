/*
 * Shows a picture from bytes that are either read from an asset on the calling thread or loaded on
 * a background thread. The bytes are decoded as a Movie, or as a still bitmap when that fails.
 * onMeasure sizes the view to the picture times gifScale. onDraw advances the movie by uptime and
 * keeps redrawing until paused. The url field guards against late loads: a result is applied only
 * while url still equals the url it was loaded for, and reset clears url.
 */
package de.selririx.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import de.selririx.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Plays a GIF (an emotion image or an asset) scaled by gifScale; a picture that is no GIF is
 * shown still and counts as played once drawn. Emotion images are read from the bundled assets
 * (cache/&lt;path&gt;) when there, else from the network.
 */
public class GifMovieImageView extends View {

	public interface OnAnimationComplete {
		void onAnimationComplete();
	}

	private Movie movie;
	private Bitmap still;
	private float gifScale = 1f;
	private boolean paused;
	private long startTime;
	private int pausedTime;
	private boolean completed;
	private String url;
	private OnAnimationComplete onAnimationComplete;

	public GifMovieImageView(Context context) {
		super(context);
	}

	public GifMovieImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Reads on the caller's thread and leaves url untouched; a failure is only printed.
	 */
	public void setAssetsFile(String path) {
		try {
			setData(read(getContext().getAssets().open(path)));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void showGif(ImageInfo image, boolean isGif, float scale) {
		setGifScale(scale);
		final String imageUrl = image.buildUrl(image.getWidth(), image.getHeight(), false, true);
		// A null url, or the url already shown, returns early, so rebinding the same image does
		// not restart it.
		if (imageUrl == null || imageUrl.equals(url)) {
			return;
		}
		// Clears the old picture first, so it is not shown while the new one loads.
		reset();
		url = imageUrl;
		new Thread() {
			@Override
			public void run() {
				byte[] data = null;
				try {
					// The asset path is cache plus the url's path: a url path of /e/1.gif opens
					// cache/e/1.gif.
					data = read(getContext().getAssets().open("cache" + Uri.parse(imageUrl).getPath()));
				} catch (IOException e) {
					try {
						data = read(new URL(imageUrl).openStream());
					} catch (IOException e2) {
						e2.printStackTrace();
					}
				}
				final byte[] bytes = data;
				// Posts back to the UI thread and drops the bytes if both reads failed or another
				// url was set in the meantime.
				post(new Runnable() {
					@Override
					public void run() {
						if (bytes != null && imageUrl.equals(url)) {
							setData(bytes);
						}
					}
				});
			}
		}.start();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int count;
		try {
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	private void setData(byte[] data) {
		movie = Movie.decodeByteArray(data, 0, data.length);
		// A width of 0 or less counts as not a GIF, and the bytes are decoded as a still bitmap.
		if (movie == null || movie.width() <= 0) {
			movie = null;
			still = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		// A start time of 0 makes onDraw start the clock at the next frame, and completion is
		// reported again for the new data.
		startTime = 0;
		completed = false;
		requestLayout();
		invalidate();
	}

	public void reset() {
		movie = null;
		still = null;
		url = null;
		invalidate();
	}

	public void setGifScale(float scale) {
		gifScale = scale;
		requestLayout();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Moves the start back by the elapsed position, so playback resumes where it stopped:
			// paused at 700ms gives now minus 700.
			startTime = SystemClock.uptimeMillis() - pausedTime;
			invalidate();
		}
	}

	public void setOnAnimationComplete(OnAnimationComplete listener) {
		onAnimationComplete = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = movie != null ? movie.width() : still != null ? still.getWidth() : 0;
		int height = movie != null ? movie.height() : still != null ? still.getHeight() : 0;
		// Content of 200x100 at scale 1.5 asks for 300x150, resolved against the parent's spec.
		setMeasuredDimension(resolveSize((int) (width * gifScale), widthMeasureSpec),
				resolveSize((int) (height * gifScale), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// The scale applies to both the movie and the still bitmap, each drawn at the origin.
		canvas.scale(gifScale, gifScale);
		if (movie != null) {
			// A movie reporting no duration, such as a single frame, is timed as 1000ms.
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			if (!paused) {
				long now = SystemClock.uptimeMillis();
				if (startTime == 0) {
					startTime = now;
				}
				// Completion is reported once, after the first full loop.
				if (now - startTime >= duration && !completed) {
					completed = true;
					if (onAnimationComplete != null) {
						onAnimationComplete.onAnimationComplete();
					}
				}
				// Keeps the position within the loop: 2500ms elapsed with a 1000ms duration gives
				// 500.
				pausedTime = (int) ((now - startTime) % duration);
			}
			// Paused after completion shows the frame at the full duration; otherwise the saved
			// position.
			movie.setTime(paused && completed ? duration : pausedTime);
			movie.draw(canvas, 0, 0);
			if (!paused) {
				// Requests the next frame only while playing.
				postInvalidateOnAnimation();
			}
		} else if (still != null) {
			canvas.drawBitmap(still, 0, 0, null);
			// A still picture counts as played on its first draw.
			if (!completed) {
				completed = true;
				if (onAnimationComplete != null) {
					onAnimationComplete.onAnimationComplete();
				}
			}
		}
		canvas.restore();
	}
}
