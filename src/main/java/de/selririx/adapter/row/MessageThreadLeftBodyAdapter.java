/*
 * Binds a thread row that shows a single linked-content card, with the avatar on the left or the
 * right depending on whether the message is the user's own. createView inflates the row and keeps
 * its child views in an EmojiPostHolder set as the view tag. bindView reads that tag, styles the
 * bubble and wires avatar, long-press and card taps to the owning MessageThreadFragment. A card
 * with a target page opens GotoPageFragmentActivity when tapped. Binding is skipped when the
 * message is null or the fragment has no activity.
 */
package de.selririx.adapter.row;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.activity.GotoPageFragmentActivity;
import de.selririx.fragment.MessageThreadFragment;
import de.selririx.fragment.ProfileFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.model.ImageSize;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.model.SingleBodyMsg;
import de.selririx.utils.Utils;
import de.selririx.widget.MarkImageView;
import de.selririx.widget.WyImageView;
import de.selririx.widget.emojicon.EmojiconTextView;

public class MessageThreadLeftBodyAdapter {

    public static void bindView(final MessageThreadFragment fragment, View container, final PrivateMsgInfo info, final int position, long id){

        if(info == null){
            return;
        }

        // Resources and the own-profile action need the activity, so a detached fragment gets no
        // binding.
        final Activity activity = fragment.getActivity();
        if(activity == null)
            return;

        EmojiPostHolder holder = (EmojiPostHolder) container.getTag();

        MarkImageView markImageView = holder.leftMarkView;

        // Own messages use the right avatar, a right triangle nine-patch drawn over the bubble,
        // and a blue bubble; others use the left avatar and a white bubble. The unused avatar is
        // INVISIBLE rather than GONE, so it still reserves its space.
        if(info.isMine()){
            markImageView = holder.rightMarkView;
            holder.leftMarkView.setVisibility(View.INVISIBLE);
            holder.rightMarkView.setVisibility(View.VISIBLE);

            NinePatchDrawable draw = (NinePatchDrawable) activity.getResources().getDrawable(R.drawable.body_right_triangle);
            holder.containerView.setForeground(draw);
            holder.containerView.setBackgroundColor(activity.getResources().getColor(R.color.text_color_blue));
        } else {
            markImageView = holder.leftMarkView;
            holder.leftMarkView.setVisibility(View.VISIBLE);
            holder.rightMarkView.setVisibility(View.INVISIBLE);

            NinePatchDrawable draw = (NinePatchDrawable) activity.getResources().getDrawable(R.drawable.body_left_triangle);
            holder.containerView.setForeground(draw);
            holder.containerView.setBackgroundColor(activity.getResources().getColor(R.color.text_color_white));
        }

        holder.containerView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fragment.onMessageLongClick(v,position,info);
                return true;
            }
        });

        // Both avatar listeners are cleared first because rows are reused; otherwise a recycled
        // row could keep a listener for a different sender.
        holder.leftMarkView.setOnClickListener(null);
        holder.rightMarkView.setOnClickListener(null);
        if(info.getFromUser() != null && info.getFromUser().getAvatar() != null){
            markImageView.setUrl(info.getFromUser().getAvatar().buildUrl(ImageSize.Image_200));
            if(info.isMine()){
                // Tapping your own avatar opens your profile tab unless the sender is official;
                // tapping another user's avatar opens their detail page unless the thread is
                // official. Neither acts while the fragment is recording.
                if(!info.getFromUser().isOffical()){
                    holder.rightMarkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!fragment.isRecording()){
                                ProfileFragment.openMainTab(activity);
                            }
                        }
                    });
                }
            } else {
                if(!fragment.isOffical()){
                    holder.leftMarkView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(!fragment.isRecording()){
                                UserDetailFragment.start(fragment.getActivity(),v,info.getFromUser().getId(),false,!fragment.isGroupChat());
                            }
                        }
                    });
                }
            }
        } else {
            markImageView.setImageResource(R.drawable.default_avater);
        }

        // 显示时间
        if (info.isShowTime()) {
            holder.timeView.setText(Utils.formatTime(info.getCreateTime()));
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        // The card is filled only when the message carries a SingleBodyMsg: title, body text and
        // hint go to three views, and the cover is requested at 165×165.
        if(info.getSingleBodyMsg() != null){
            final SingleBodyMsg singleBodyMsg = info.getSingleBodyMsg();
            holder.contentView.setText(singleBodyMsg.getTitle());
            holder.quoteView.setText(singleBodyMsg.getText());
            holder.nameView.setText(singleBodyMsg.getHint());
            if(singleBodyMsg.getCoverImage() != null){
                holder.imageView.setUrl(singleBodyMsg.getCoverImage().buildUrl(165,165));
            }
            // Cleared before the optional listener so that a recycled row without a target page is
            // not clickable.
            holder.containerView.setOnClickListener(null);
            if(singleBodyMsg.getGotoPage() != null){
                holder.containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    public void onClick(View v) {
                        if(!fragment.isRecording()){
                            // Checked again at tap time because the fragment may have detached
                            // after binding.
                            if(fragment.getActivity() == null)
                                return;
                            Intent intent = new Intent(fragment.getActivity(), GotoPageFragmentActivity.class);
                            // The target starts in a new task and clears activities above an
                            // existing instance. The extras carry the page to open and ask the
                            // target to return home on back.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.putExtra("push_info", singleBodyMsg.getGotoPage());
                            intent.putExtra("push_back_home",Boolean.TRUE);
                            // On Jelly Bean and later, the activity scales up from the tapped
                            // view's screen position and size, and an extra tells the target that
                            // an animation was used; earlier versions start it without one.
                            if(v != null && Utils.hasJellyBean()){
                                int[] outLocal = new int[2];
                                v.getLocationOnScreen(outLocal);
                                ActivityOptions options = ActivityOptions.makeScaleUpAnimation(v,outLocal[0],outLocal[1],v.getWidth(),v.getHeight());
                                intent.putExtra("use_activity_animation",true);
                                fragment.getActivity().startActivity(intent,options.toBundle());
                            } else {
                                fragment.getActivity().startActivity(intent);
                            }
                        }
                    }
                });
            }
        }

    }

    public static View createView(Context context){
        View view;
        // Inflated with no parent, so the caller attaches the returned view.
        view = LayoutInflater.from(context).inflate(R.layout.message_thread_left_body_item,null);
        EmojiPostHolder holder = new EmojiPostHolder();
        holder.leftMarkView = (MarkImageView) view.findViewById(R.id.mark_left);
        holder.rightMarkView = (MarkImageView) view.findViewById(R.id.mark_right);
        holder.contentView = (EmojiconTextView) view.findViewById(R.id.title);
        holder.imageView = (WyImageView) view.findViewById(R.id.mark);
        holder.quoteView = (EmojiconTextView) view.findViewById(R.id.content);
        holder.nameView = (TextView) view.findViewById(R.id.text);
        holder.timeView = (TextView) view.findViewById(R.id.time);
        holder.containerView = (FrameLayout) view.findViewById(R.id.container);
        view.setTag(holder);
        return view;
    }

}
