/*
 * Builds and fills the row view for a message the current user sent in a message thread, showing
 * either text or an image together with the send status, the time and a countdown. createView
 * inflates the layout, caches its child views in a ProgressImageHolder stored as the view's tag,
 * and sets the static minSize from the screen width. bind reads that tag, so it only works on
 * views made by createView. For image messages, bind sizes the image box from the uploaded image's
 * dimensions once sent, or from the local file's decoded bounds otherwise. It scales large images
 * down to half the screen width and raises each side to at least minSize; decodeImageOptions
 * supplies the local bounds.
 */
package de.selririx.adapter.row;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.adapter.MessageThreadAdapter;
import de.selririx.fragment.MessageThreadFragment;
import de.selririx.fragment.ProfileFragment;
import de.selririx.model.ImageInfo;
import de.selririx.model.ImageSize;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.model.SendMessageStatus;
import de.selririx.service.AuthHelper;
import de.selririx.utils.FileUtils;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.MarkImageView;
import de.selririx.widget.WyImageView;

import java.io.InputStream;

public class MessageThreadRightAdapter {

	/**
	 * A quarter of the screen width in pixels, used by bind as the lower bound for each side of an
	 * image box; it is shared by all rows, rewritten on every createView call, and stays 0 until
	 * the first one.
	 */
	private static int minSize;

	public static View createView(Context ctx) {
		// For example, a 1080 px wide screen gives 1080 >> 2 = 270.
		minSize = ViewUtils.getScreenWidth(AppContext.getContext()) >> 2;
		View v = LayoutInflater.from(ctx).inflate(
				R.layout.message_thread_all_image_right, null);
		ProgressImageHolder holder = new ProgressImageHolder();
		holder.imageView = (WyImageView) v.findViewById(R.id.main_image);
		holder.titleView = (TextView) v.findViewById(R.id.title);
		holder.container = (ViewGroup) v.findViewById(R.id.container);
		holder.progressBar = (ProgressBar) v
				.findViewById(R.id.message_thread_item_progress);
		holder.nameView = (TextView) v.findViewById(R.id.msg_name);
		holder.timeView = (TextView) v.findViewById(R.id.fright_time_label);
		holder.markView = (MarkImageView) v.findViewById(R.id.user_icon);
		holder.statusView = (TextView) v.findViewById(R.id.whisper_status);
		holder.imageView.setPlayGradientAnimation(false);
		holder.markView.setPlayGradientAnimation(false);
		v.setTag(holder);
		return v;
	}

	/**
	 * Overwrites every holder view it touches so a recycled row shows nothing of its previous
	 * message; types 1 and 5 are laid out as text, 2 and 6 as an image, and any other type only
	 * gets the listeners, status, time and countdown.
	 */
	public static void bind(final MessageThreadFragment  fragment, View view,
			final PrivateMsgInfo message, final int position, long itemId) {
		ProgressImageHolder holder = (ProgressImageHolder) view.getTag();
		// The avatar always comes from the current user, because these rows show the user's own
		// messages.
		ImageInfo head = AuthHelper.getInstance().getCurrentUser().getAvatar();
		if (head != null) {
			String url = head.buildUrl(ImageSize.Image_200, false, true);
			// Setting the URL only when it differs keeps a rebind from reloading the same avatar.
			if (!StringUtils.isEqual(url, holder.markView.getUrl())) {
				holder.markView.setUrl(url);
			}
		} else {
			holder.markView.setImageResource(R.drawable.default_head_small);
		}
		holder.titleView.setSingleLine(false);
		holder.markView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Avatar taps are ignored while the fragment is recording.
				if (fragment.isRecording()) {
					return;
				}
				ProfileFragment.openMainTab(fragment.getActivity());
			}
		});
		// The text layout clears the image to transparent with an empty URL and gives both views
		// full size, so a reused row that held an image drops its picture and its fixed size.
		if (message.getType() == 1 || message.getType() == 5) {
			LayoutParams vp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			holder.titleView.setText(message.getText());
			holder.titleView.setLayoutParams(vp);
			holder.imageView.setImageResource(R.color.transparent);
			holder.imageView.setLayoutParams(vp);
			holder.imageView.setMaxHeight(Integer.MAX_VALUE);
			holder.imageView.setMaxWidth(Integer.MAX_VALUE);
			holder.imageView.setUrl("");
		} else if (message.getType() == 2 || message.getType() == 6) {
			// The title view gets the same size as the image box in every branch below.
			holder.titleView.setText(null);
			if (message.getSendMessageStatus() == SendMessageStatus.Success) {
				final String murl = message.getImage().buildUrl(
						ImageSize.Image_480, false, true);
				// Half the screen width caps the longer side, e.g. 540 px on a 1080 px screen.
				int maxWidth = ViewUtils.getScreenWidth(AppContext.getContext()) >> 1;
				// Only the image and its size are skipped here; the click listeners, status, time
				// and countdown updates below still run.
				if (StringUtils.isEqual(holder.imageView.getUrl(), murl)) {
					// 已经赋值
				} else if (Math
						.max(message.getImage().getWidth(), message.getImage()
								.getHeight()) <= maxWidth) {
					// Images that already fit keep their own size, with each side raised to at
					// least minSize.
					// 图片最大尺寸小于最大最大显示值，按原样显示
					LayoutParams vp = new LayoutParams(message.getImage()
							.getWidth(), message.getImage().getHeight());
					if (vp.width < minSize) {
						vp.width = minSize;
					}
					if (vp.height < minSize) {
						vp.height = minSize;
					}
					holder.titleView.setLayoutParams(vp);
					holder.imageView.setLayoutParams(vp);
					holder.imageView.setUrl(murl);
				} else {
					// 按比例缩放
					int layoutW = 0;
					int layoutH = 0;
					// The longer side becomes maxWidth and the other keeps the ratio, using float
					// division so it does not truncate to 0: 2000×1000 with maxWidth 540 gives
					// 540×270; 1000×3000 gives 180×540, then the width is raised to minSize, 270.
					if (message.getImage().getHeight() < message.getImage()
							.getWidth()) {
						layoutW = maxWidth;
						layoutH = (int) (layoutW * ((message.getImage()
								.getHeight()) / (message.getImage().getWidth() * 1.0f)));
					} else if (message.getImage().getHeight() == message
							.getImage().getWidth()) {
						layoutW = layoutH = maxWidth;
					} else {
						layoutH = maxWidth;
						layoutW = (int) (layoutH *(message
								.getImage().getWidth()/(message.getImage()
										.getHeight() * 1.0f))); 
					}
					LayoutParams vp = new LayoutParams(layoutW, layoutH);
					if (vp.width < minSize) {
						vp.width = minSize;
					}
					if (vp.height < minSize) {
						vp.height = minSize;
					}
					holder.titleView.setLayoutParams(vp);
					holder.imageView.setLayoutParams(vp);
					holder.imageView.setUrl(murl);
				}
			} else {

				// Messages not yet sent take their size from the local file behind the content Uri
				// rather than from the uploaded image.
				BitmapFactory.Options options = decodeImageOptions(message
						.getLocalImageUri());
				if (options == null) {
					// Load 图片失败
					return;
				}

				String realPath = FileUtils.getRealPathFromUri(message
						.getLocalImageUri());
				// This early return skips the listeners, status, time and countdown below, which
				// the sent-image path still updates when its URL matches.
				if (StringUtils.isEqual(holder.imageView.getUrl(),
						"file://" + realPath)) {
					// 已经赋值
					return;
				}
				holder.imageView.setLocalFile(realPath);

				int maxWidth = ViewUtils.getScreenWidth(AppContext.getContext()) >> 1;
				// The comparison is strict, so an image whose longer side equals maxWidth goes to
				// the scaling branch; a 540×540 image with maxWidth 540 still ends up 540×540.
				if (maxWidth > Math.max(options.outWidth, options.outHeight)) {
					// 图片最大尺寸小于最大最大显示值，按原样显示
					LayoutParams vp = new LayoutParams(options.outWidth,
							options.outHeight);
					if (vp.width < minSize) {
						vp.width = minSize;
					}
					if (vp.height < minSize) {
						vp.height = minSize;
					}
					holder.titleView.setLayoutParams(vp);
					holder.imageView.setLayoutParams(vp);
				} else {
					// 按比例缩放
					int layoutW = 0;
					int layoutH = 0;
					if (options.outHeight < options.outWidth) {
						layoutW = maxWidth;
						layoutH = (int) (layoutW
								* (options.outHeight / (options.outWidth * 1.0f)));
					} else if (options.outHeight == options.outWidth) {
						layoutW = layoutH = maxWidth;
					} else {
						layoutH = maxWidth;
						layoutW = (int) (layoutH
								* (options.outWidth / (options.outHeight * 1.0f)));
					}
					LayoutParams vp = new LayoutParams(layoutW, layoutH);
					if (vp.width < minSize) {
						vp.width = minSize;
					}
					if (vp.height < minSize) {
						vp.height = minSize;
					}
					holder.titleView.setLayoutParams(vp);
					holder.imageView.setLayoutParams(vp);
				}
			}
		}

		// Listeners are replaced on every bind so the captured position and message match the
		// row's current message; on a failed send a tap opens the message dialog instead of the
		// normal click handling.
		holder.imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fragment.isRecording()) {
					return;
				}
				if (message.getSendMessageStatus() == SendMessageStatus.Failure) {
					fragment.showMessageDialog(message);
				} else {
					fragment.onMessageClick(v, position, message);
				}
			}
		});
		holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				fragment.onMessageLongClick(v, position, message);
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});

		// A send status other than these three leaves the overlay exactly as the row's previous
		// binding set it.
		if (message.getSendMessageStatus() == SendMessageStatus.Success) {
			holder.container.setVisibility(View.GONE);
		} else if (message.getSendMessageStatus() == SendMessageStatus.Sending) {
			holder.container.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.nameView.setVisibility(View.GONE);
		} else if (message.getSendMessageStatus() == SendMessageStatus.Failure) {
			holder.container.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.GONE);
			holder.nameView.setVisibility(View.VISIBLE);
		}
		if (message.getSendMessageStatus() == SendMessageStatus.Failure) {
			holder.nameView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.showMessageDialog(message);
				}
			});
		} else {
			// Cleared so a recycled row does not keep the failure dialog listener of an earlier
			// message.
			holder.nameView.setOnClickListener(null);
		}
		// The time label appears only for messages flagged to show it.
		if (message.isShowTime()) {
			holder.timeView.setText(Utils.formatTime(message.getCreateTime()));
			holder.timeView.setVisibility(View.VISIBLE);
		} else {
			holder.timeView.setVisibility(View.GONE);
		}
		// 更新时间显示
		MessageThreadAdapter.updateWhisperCountdown(fragment, message,
				holder.statusView, false);
	}

	public static String getLocalImagePath(Uri localImageUri) {
		// A null Uri gives null without reaching FileUtils.
		return localImageUri == null ? null : FileUtils.getRealPathFromUri(localImageUri);
	}

	/**
	 * Reads the image twice. The first pass decodes bounds only to get the width. inSampleSize is
	 * then set to outWidth / 640 with integer division (2000 px gives 3, 640 px or less gives 1),
	 * and the stream is decoded again with inJustDecodeBounds still true, so no bitmap is kept.
	 * Any Exception or OutOfMemoryError is printed and the options object is returned anyway.
	 */
	public static Options decodeImageOptions(Uri localImageUri) {
		InputStream inputImage = null;
		Options options = new BitmapFactory.Options();
		try {
			try {
				inputImage = AppContext.getContext().getContentResolver()
						.openInputStream(localImageUri);
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(inputImage, null, options);
				// Closing and nulling the first stream makes the second decode use a fresh stream
				// from the start and stops the finally block from closing it twice.
				FileUtils.closeQuietly(inputImage);
				inputImage = null;

				if (options.outWidth > 640) {
					options.inSampleSize = options.outWidth / 640;
				} else {
					options.inSampleSize = 1;
				}

				inputImage = AppContext.getContext().getContentResolver()
						.openInputStream(localImageUri);
				BitmapFactory.decodeStream(inputImage, null, options);
				FileUtils.closeQuietly(inputImage);
				inputImage = null;
				if (TextUtils.isEmpty(FileUtils.getRealPathFromUri(localImageUri))) {
					return options;
				}
				return options;
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} finally {
			// Closes a stream left open when an error struck between opening and closing it.
			FileUtils.closeQuietly(inputImage);
		}
		return options;
	}

}
