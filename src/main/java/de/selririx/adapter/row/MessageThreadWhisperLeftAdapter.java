/*
 * Fills in a received whisper row. createView inflates the left mark layout and stores a
 * MarkedInfoHolder of its child views in the view's tag, and bind later reads that holder to set
 * the text, avatar, time and listeners for one PrivateMsgInfo. bind picks the content look from
 * the message type (5, 6, 7 or 8). It then puts either a touch listener (type 6) or a click
 * listener (other types) on the content container, and clears the other kind so a view bound
 * before as a different type keeps no stale handler. Clicks and touches go back to the fragment,
 * the audio player and the whisper notify controller, and the countdown view is handed to
 * MessageThreadAdapter last.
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
import de.selririx.model.ImageSize;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.prefs.MessageRedPreferences;
import de.selririx.service.WhisperNotifyController;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.Toaster;
import de.selririx.utils.Utils;
import de.selririx.widget.MarkImageView;
import de.selririx.widget.WyImageView;

/**
 * Static row helpers for this whisper layout. bind only works on a view made by createView, because
 * it reads a MarkedInfoHolder from the view's tag.
 */
public class MessageThreadWhisperLeftAdapter {
    public static void bind(final MessageThreadFragment fragment, View view, final PrivateMsgInfo info,
                            final int position, long id) {
        // Throws ClassCastException if the view was not created by createView.
        MarkedInfoHolder holder = (MarkedInfoHolder) view.getTag();
        // The message text is set first; types 5 and 6 overwrite it below with a string resource.
        holder.contentTextView.setText(info.getText());
        // Both checks are needed: a missing sender or a missing avatar each fall back to the
        // default drawable.
        if (info.getFromUser() != null && info.getFromUser().getAvatar() != null) {
            holder.avatarView.setUrl(info.getFromUser().getAvatar().buildUrl(ImageSize.Image_200));
        } else {
            holder.avatarView.setImageResource(R.drawable.icon_default_avatar);
        }

        holder.contentTextView.setSingleLine(false);

        if (!fragment.isOffical()) {
            holder.avatarView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!fragment.isRecording()) {
                        // The last argument is the negation of isGroupChat, so a group chat passes
                        // false.
                        UserDetailFragment.start(fragment.getActivity(), v, info.getFromUser().getId(), false,
                                !fragment.isGroupChat());
                    }
                }
            });
        }

        // Type 5 shows the deleted text with no compound drawables and hides the icon, 6 shows the
        // voice tip with a play icon, and 7 and 8 hide the text and show only an icon. Any other
        // type leaves visibility and icon as the last bind set them.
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
                    // With no network every event is consumed, and the toast is shown only on
                    // ACTION_DOWN, so one gesture gives one toast and not one per move or up
                    // event.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Toaster.show(fragment.getActivity(), R.string.message_no_network_error);
                        }
                        return true;
                    } else {
                        // While recording, events are consumed and not forwarded to the fragment.
                        if (fragment.isRecording()) {
                            return true;
                        } else {
                            fragment.onWhisperImageTouch(info, event);
                        }
                    }
                    // Returning false lets the view's own touch handling still run, so the
                    // long-click listener below can fire; the true returns above block it.
                    return false;
                }
            });
        } else {

            holder.contentContainer.setOnTouchListener(null);
            holder.contentContainer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!NetworkUtil.isNetworkAvailable()) {
                        Toaster.show(fragment.getActivity(), R.string.message_no_network_error);
                        return;
                    } else if (fragment.isRecording()) {
                        return;
                    } else {
                        // The countdown shows "10" as soon as the click passes the checks, before
                        // either branch below runs.
                        holder.whisperCountView.setText("10");
                        holder.whisperCountView.setVisibility(View.VISIBLE);
                        // Type 8 toggles audio: if it is playing, playback stops and the whisper
                        // is recorded; if not, the message is marked read, its red flag (keyed by
                        // audio id) is cleared, playback starts and the whisper is shown.
                        if (info.getType() == 8) {
                            if (AudioPlayerController.getIntance().isAudioPlaying(info.getAudioInfo())) {
                                AudioPlayerController.getIntance().stopPlayback();
                                WhisperNotifyController.getInstance().recordWhisper(info.getId());
                            } else {
                                info.setUnread(false);
                                MessageRedPreferences.getInstance(AppContext.getContext()).setFlag(info.getAudioInfo().getId(), false);
                                AudioPlayerController.getIntance().play(info.getAudioInfo());
                                info.setShowWhisper(true);
                                // Rebinds every visible row so the new unread and show-whisper
                                // state is drawn.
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

        // true marks the received side; the right-hand row passes false.
        MessageThreadAdapter.updateWhisperCountdown(fragment, info, holder.whisperCountView, true);
    }

    public static View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_chat_left_mark, null);
        MarkedInfoHolder holder = new MarkedInfoHolder();
        holder.contentContainer = view.findViewById(R.id.layout);
        holder.tipIconView = (WyImageView)view.findViewById(R.id.photo);
        holder.whisperCountView = (TextView) view.findViewById(R.id.whisper_count_textview);
        holder.contentTextView = (TextView) view.findViewById(R.id.message_content_textview);
        holder.timeTextView = (TextView) view.findViewById(R.id.item1);
        // The content container is R.id.layout here, while the right layout uses that id for its
        // send-state area.
        holder.avatarView = (MarkImageView) view.findViewById(R.id.image);

        // bind casts this tag back, so it must be set before the view is bound.
        view.setTag(holder);
        return view;
    }
}
