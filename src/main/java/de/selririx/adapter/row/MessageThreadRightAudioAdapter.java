/*
 * Builds and fills the row for a voice message the current user sent. createView inflates the
 * layout, caches child views in a ProgressMarkHolder tag, and sets the static dpUnit and
 * pixelsPerSecond. bind reads both the tag and those statics, so it only works on views made by
 * createView. bind widens the bubble in step with the clip length and shows the playing state when
 * AudioPlayerController's current audio is this clip. It also sets the send-status overlay, the
 * time label and the countdown.
 */
package de.selririx.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.adapter.MessageThreadAdapter;
import de.selririx.audio.AudioPlayerController;
import de.selririx.fragment.MessageThreadFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.model.ImageInfo;
import de.selririx.model.ImageSize;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.model.SendMessageStatus;
import de.selririx.service.AuthHelper;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.MarkImageView;

public class MessageThreadRightAudioAdapter {
	/**
	 * Pixels per dp, shared by all rows and set in createView; like pixelsPerSecond it is 0 until
	 * createView has run.
	 */
	private static int dpUnit;
	private static int pixelsPerSecond;

	public static void bind(final MessageThreadFragment fragment, View view,
			final PrivateMsgInfo message, final int position, long itemId) {
		ProgressMarkHolder holder = (ProgressMarkHolder) view.getTag();
		// Removes any compound drawables from the length label.
		holder.timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		ImageInfo head = AuthHelper.getInstance().getCurrentUser().getAvatar();
		if (head != null) {
			// The avatar URL is reapplied on every bind without comparing it to the current one.
			holder.markView.setUrl(head.buildUrl(ImageSize.Image_200));
		} else {
			holder.markView.setImageResource(R.drawable.default_head_small);
		}
		holder.markView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (fragment.isRecording()) {
					return;
				}

				// Tapping the own avatar opens the user detail screen for the current user's id.
				UserDetailFragment.start(fragment.getActivity(), v, AuthHelper
						.getInstance().getCurrentUser().getId());
			}
		});
		// The left padding grows with the clip length: with dpUnit 3, pixelsPerSecond 7 and length
		// 10 it is 42 + 70 = 112 px, with 54 px on the right and 36 px at top and bottom.
		holder.iconView.setPadding(dpUnit * 14
				+ pixelsPerSecond * message.getAudioInfo().getLength(),
				dpUnit * 12, dpUnit * 18, dpUnit * 12);
		LayoutParams vp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		holder.iconView.setLayoutParams(vp);
		// The null check guards the getId call when nothing is playing; a matching id hands the
		// icon to the fragment so a recycled row keeps showing playback.
		if (AudioPlayerController.getIntance().getCurrenPlayAudio() != null
				&& StringUtils.isEqual(AudioPlayerController.getIntance()
						.getCurrenPlayAudio().getId(), message.getAudioInfo()
						.getId())) {
			fragment.playVoiceMessage(holder.iconView, message);
		} else {
			holder.iconView.setImageResource(R.drawable.message_thread_rsound_3);
		}
		holder.iconView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragment.onMessageClick(v, position, message);
			}
		});
		holder.iconView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				fragment.onMessageLongClick(v, position, message);
				return true;
			}
		});
		// The length is shown followed by two apostrophes.
		holder.timeView.setText(message.getAudioInfo().getLength() + "''");
		// Any status other than these three leaves the overlay as the previous binding set it.
		if (message.getSendMessageStatus() == SendMessageStatus.Success) {
			holder.container.setVisibility(View.GONE);
		} else if (message.getSendMessageStatus() == SendMessageStatus.Sending) {
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.GONE);
			holder.container.setVisibility(View.VISIBLE);
		} else if (message.getSendMessageStatus() == SendMessageStatus.Failure) {

			holder.progressBar.setVisibility(View.GONE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.container.setVisibility(View.VISIBLE);
		}
		if (message.getSendMessageStatus() == SendMessageStatus.Failure) {
			holder.titleView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					fragment.showMessageDialog(message);
				}
			});
		} else {
			// Cleared so a recycled row does not keep a failure dialog listener.
			holder.titleView.setOnClickListener(null);
		}

		if (message.isShowTime()) {
			// The creation time goes to subtitleView only for messages flagged to show it.
			holder.subtitleView.setText(Utils.formatTime(message.getCreateTime()));
			holder.subtitleView.setVisibility(View.VISIBLE);
		} else {
			holder.subtitleView.setVisibility(View.GONE);
		}
		// 更新时间显示
		MessageThreadAdapter.updateWhisperCountdown(fragment, message,
				holder.statusView, false);

	}

	public static View createView(Context ctx) {
		dpUnit = ViewUtils.dipToPx(ctx, 1);
		// 44% of the screen width spread over 60 units of length: a 1080 px screen gives 1080 ×
		// 0.44 / 60 = 7.92, truncated to 7.
		pixelsPerSecond = (int) (ViewUtils.getScreenWidth(ctx) * 0.44 / 60);
		View v = LayoutInflater.from(ctx).inflate(
				R.layout.message_thread_audio_right, null);
		ProgressMarkHolder holder = new ProgressMarkHolder();
		holder.iconView = (ImageView) v.findViewById(R.id.title);
		holder.container = (ViewGroup) v.findViewById(R.id.container);
		holder.progressBar = (ProgressBar) v
				.findViewById(R.id.message_thread_item_progress);
		holder.titleView = (TextView) v.findViewById(R.id.msg_name);
		holder.subtitleView = (TextView) v.findViewById(R.id.fright_time_label);
		holder.timeView = (TextView) v.findViewById(R.id.vorcharlen);
		holder.markView = (MarkImageView) v.findViewById(R.id.user_icon);
		holder.statusView = (TextView) v.findViewById(R.id.whisper_status);
		v.setTag(holder);
		return v;
	}

}
