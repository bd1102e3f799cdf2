/*
 * Fills in a sent whisper row for the signed-in user, in the same way as the left variant.
 * createView inflates the right mark layout and caches its child views in a MarkedActionHolder
 * tag, and bind reads that holder to draw one PrivateMsgInfo. The avatar comes from the current
 * user through AuthHelper, not from the message. Only type 6 also shows a send-state area: a
 * progress spinner for Sending, or a resend button for Failure whose click opens the fragment's
 * message dialog. The content container gets a touch listener for type 6 and a click listener
 * otherwise, and the countdown view is handed to MessageThreadAdapter with false for the side.
 */
package de.selririx.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.adapter.MessageThreadAdapter;
import de.selririx.audio.AudioPlayerController;
import de.selririx.fragment.MessageThreadFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.model.ImageInfo;
import de.selririx.model.ImageSize;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.model.SendMessageStatus;
import de.selririx.prefs.MessageRedPreferences;
import de.selririx.service.AuthHelper;
import de.selririx.service.WhisperNotifyController;
import de.selririx.utils.Utils;
import de.selririx.widget.MarkImageView;
import de.selririx.widget.WyImageView;

/**
 * Static row helpers for the right-hand whisper layout. bind expects a view from createView, since
 * it casts the tag to MarkedActionHolder.
 */
public class MessageThreadWhisperRightAdapter {
    public static void bind(final MessageThreadFragment fragment, View view, final PrivateMsgInfo info,
                            final int position, long id) {
        MarkedActionHolder holder = (MarkedActionHolder) view.getTag();

        holder.contentTextView.setText(info.getText());
        // The avatar is always the signed-in user's; a null avatar falls back to the default
        // drawable.
        ImageInfo ii = AuthHelper.getInstance().getCurrentUser().getAvatar();
        if (ii != null) {
            holder.avatarView.setUrl(ii.buildUrl(ImageSize.Image_200));
        } else {
            holder.avatarView.setImageResource(R.drawable.icon_default_avatar);
        }
        holder.contentTextView.setSingleLine(false);

        // The avatar click opens the detail page for the message's sender; in a group chat the
        // last argument is false.
        if (!fragment.isOffical()) {
            holder.avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!fragment.isRecording()) {
                        UserDetailFragment.start(fragment.getActivity(), v, info.getFromUser().getId(), false,
                                !fragment.isGroupChat());
                    }
                }
            });
        }

        // The send-state views are reset here so state from an earlier bind is dropped. Only
        // case 6 shows them.
        holder.sendStateView.setVisibility(View.GONE);
        holder.resendView.setOnClickListener(null);
        switch (info.getType()) {
            case 5:
                holder.contentTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                holder.contentTextView.setText(R.string.message_view_whisper_deleted);
                holder.tipIconView.setVisibility(View.GONE);
                holder.contentTextView.setVisibility(View.VISIBLE);
                break;
            case 6:
                holder.contentTextView.setText(R.string.message_voice_count_tip);
                holder.contentTextView.setVisibility(View.VISIBLE);
                holder.tipIconView.setImageResource(R.drawable.voice_icon_play_normal);
                holder.tipIconView.setVisibility(View.VISIBLE);
                // 发送状态
                if (info.getSendMessageStatus() == SendMessageStatus.Success) {
                    // Success keeps the area hidden, as the reset above already did; a status
                    // other than these three also leaves it hidden.
                    holder.sendStateView.setVisibility(View.GONE);
                } else if (info.getSendMessageStatus() == SendMessageStatus.Sending) {
                    // Sending shows the area with only the spinner.
                    holder.sendStateView.setVisibility(View.VISIBLE);
                    holder.sendingProgressView.setVisibility(View.VISIBLE);
                    holder.resendView.setVisibility(View.GONE);
                } else if (info.getSendMessageStatus() == SendMessageStatus.Failure) {
                    // Failure shows the area with only the resend button.
                    holder.sendStateView.setVisibility(View.VISIBLE);
                    holder.sendingProgressView.setVisibility(View.GONE);
                    holder.resendView.setVisibility(View.VISIBLE);
                }
                // The listener is set in its own check, so only a Failure row gets a clickable
                // resend button and every other status clears it again.
                if (info.getSendMessageStatus() == SendMessageStatus.Failure) {
                    holder.resendView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!fragment.isRecording()) {
                                // Resend is blocked while recording, and the dialog gets the whole
                                // message.
                                fragment.showMessageDialog(info);
                            }
                        }
                    });
                } else {
                    holder.resendView.setOnClickListener(null);
                }
                break;

            case 7:
                holder.contentTextView.setVisibility(View.GONE);
                holder.tipIconView.setImageResource(R.drawable.img_icon);
                holder.tipIconView.setVisibility(View.VISIBLE);
                break;
            case 8:
                holder.contentTextView.setVisibility(View.GONE);
                holder.tipIconView.setImageResource(R.drawable.address_icon);
                holder.tipIconView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // 语音part
        if (info.getType() == 6) {
            // Clearing the click listener stops a view bound earlier as another type from also
            // firing a click.
            holder.contentContainer.setOnClickListener(null);
            holder.contentContainer.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Unlike the received row, there is no network or recording check: every event
                    // is forwarded. Returning false keeps the long-click listener below working.
                    fragment.onWhisperImageTouch(info, event);
                    return false;
                }
            });
        } else {
            holder.contentContainer.setOnTouchListener(null);
            holder.contentContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!fragment.isRecording()) {
                        // The countdown shows "8" as soon as the click passes the recording check,
                        // before either branch below runs.
                        holder.whisperCountView.setText("8");
                        holder.whisperCountView.setVisibility(View.VISIBLE);
                        // Type 8 toggles audio: if it is playing, playback stops and the whisper
                        // is recorded; if not, the message is marked read, its red flag is
                        // cleared, playback starts and the whole list is redrawn.
                        if (info.getType() == 8) {
                            if (AudioPlayerController.getIntance().isAudioPlaying(info.getAudioInfo())) {
                                AudioPlayerController.getIntance().stopPlayback();
                                WhisperNotifyController.getInstance().recordWhisper(info.getId());
                            } else {
                                info.setUnread(false);
                                MessageRedPreferences.getInstance(AppContext.getContext()).setFlag(info.getAudioInfo().getId(), false);
                                AudioPlayerController.getIntance().play(info.getAudioInfo());
                                info.setShowWhisper(true);
                                fragment.getAdapter().notifyDataSetChanged();
                            }
                        } else {
                            // The whisper is recorded by message id before the click is forwarded.
                            WhisperNotifyController.getInstance().recordWhisper(info.getId());
                            fragment.onMessageClick(v, position, info);
                        }
                    }
                }
            });
        }

        holder.contentContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fragment.onMessageLongClick(v, position, info);
                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });

        if (info.isShowTime()) {
            holder.timeTextView.setText(Utils.formatTime(info.getCreateTime()));
            holder.timeTextView.setVisibility(View.VISIBLE);
        } else {
            holder.timeTextView.setVisibility(View.GONE);
        }

        // false marks the sent side; the left row passes true.
        MessageThreadAdapter.updateWhisperCountdown(fragment, info, holder.whisperCountView, false);
    }

    public static View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_right_mark, null);
        MarkedActionHolder holder = new MarkedActionHolder();
        holder.tipIconView = (WyImageView)view.findViewById(R.id.photo);
        holder.contentTextView = (TextView) view.findViewById(R.id.message_content_textview);
        holder.timeTextView = (TextView) view.findViewById(R.id.item1);
        holder.avatarView = (MarkImageView) view.findViewById(R.id.image);
        // The content container is R.id.content_fr here, and R.id.layout is the send-state area,
        // unlike the left layout.
        holder.contentContainer = view.findViewById(R.id.content_fr);
        holder.whisperCountView = (TextView) view.findViewById(R.id.whisper_count_textview);
        holder.sendStateView = view.findViewById(R.id.layout);
        holder.resendView = view.findViewById(R.id.status);
        holder.sendingProgressView = view.findViewById(R.id.state_pb);

        // bind casts this tag back, so it must be set before the view is bound.
        view.setTag(holder);
        return view;
    }
}
