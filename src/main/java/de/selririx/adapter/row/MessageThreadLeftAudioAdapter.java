package de.selririx.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.adapter.MessageThreadAdapter;
import de.selririx.audio.AudioPlayerController;
import de.selririx.fragment.MessageThreadFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.model.ImageSize;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.MarkImageView;

/**
 * Static row binder for an incoming voice message. The bubble width depends on the clip length.
 */
public class MessageThreadLeftAudioAdapter {

    /**
     * Both sizes are set in createView and shared by all rows. They stay 0 until it runs, so the
     * bubble does not grow before then.
     */
    private static int secondWidth ;
    private static int unitSize;

    public static void bindView(final MessageThreadFragment fragment, View container, final PrivateMsgInfo info, final int pos, long id){

        final MarkedImageInfoHolder holder = (MarkedImageInfoHolder) container.getTag();
        holder.subtitleView.setText(info.getAudioInfo().getLength() + "''");
        // the bubble grows with the audio length
        holder.dividerView.setPadding(unitSize * 18,unitSize * 12,unitSize * 16 + secondWidth * info.getAudioInfo().getLength(),unitSize * 10);
        // The dot is cleared explicitly on the else branch; otherwise a drawable from an earlier
        // bind stays on the view.
        if(info.isUnread()){
            holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.dot_unread,0,0);
        } else {
            holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }

        if(info.getFromUser() != null && info.getFromUser().getAvatar() != null){
            holder.markView.setUrl(info.getFromUser().getAvatar().buildUrl(ImageSize.Image_200));
        } else {
            holder.markView.setImageResource(R.drawable.default_avater);
        }

        holder.markView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!fragment.isRecording()){
                    UserDetailFragment.start(fragment.getActivity(),v,info.getFromUser().getId(),false,!fragment.isGroupChat());
                }
            }
        });

        // If this message's audio is the one currently playing, the unread dot is dropped and
        // playback is handed this row's icon view.
        if(AudioPlayerController.getIntance().getCurrenPlayAudio() != null && StringUtils.isEqual(AudioPlayerController.getIntance().getCurrenPlayAudio().getId(),info.getAudioInfo().getId())){
            holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            fragment.playVoiceMessage(holder.iconView, info);
        }

        holder.dividerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dot is cleared right away on tap. The fragment receives the icon view, not
                // the tapped container.
                holder.subtitleView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                fragment.onMessageClick(holder.iconView, pos, info);
            }
        });

        holder.dividerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fragment.onMessageLongClick(v, pos, info);
                return true;
            }
        });

        if(info.isShowTime()){
            holder.titleView.setText(Utils.formatTime(info.getCreateTime()));
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        MessageThreadAdapter.updateWhisperCountdown(fragment,info,holder.timeView,true);
    }

    public static View createView(Context context){
        // One dp in pixels, truncated: a density of 2.0 gives 2, a density of 1.5 gives 1.
        unitSize = ViewUtils.dipToPx(context,1);
        // Pixels per unit of audio length: 35% of the display width over 60. On a 1080 px display
        // this is 6, so a length of 60 adds 360 px of right padding. There is no upper cap.
        secondWidth = (int) (ViewUtils.getDisplayWidth(context) * 0.35 / 60);
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.message_thread_left_audio,null);
        MarkedImageInfoHolder holder = new MarkedImageInfoHolder();
        holder.iconView = (ImageView) view.findViewById(R.id.text);
        holder.dividerView = view.findViewById(R.id.container);
        holder.titleView = (TextView) view.findViewById(R.id.time);
        holder.markView = (MarkImageView) view.findViewById(R.id.mark);
        holder.subtitleView = (TextView) view.findViewById(R.id.subtitle);
        holder.timeView = (TextView) view.findViewById(R.id.f_time);
        view.setTag(holder);
        return view;
    }

}
