/*
 * Draws an image message row for either side. createView inflates the left or right image layout,
 * caches its views in a GifImageHolder tag and records the screen width. bind uses that width to
 * size the image from the message's image dimensions. bind sets the time, avatar, countdown and
 * avatar click first, then hides the whole row when the message has no image. GIFs go to a
 * GifMovieImageView and other images to a WyImageView that loads a URL, with the unused view
 * hidden. Own messages also get a resend button when sending failed, and both image views share
 * one long-click listener that forwards to the fragment.
 */
package de.selririx.adapter.row;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.adapter.MessageThreadAdapter;
import de.selririx.cache.WyImageCache.WhereToObtainType;
import de.selririx.fragment.MessageThreadFragment;
import de.selririx.fragment.ProfileFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.model.ImageInfo;
import de.selririx.model.ImageSize;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.model.SendMessageStatus;
import de.selririx.service.AuthHelper;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.GifMovieImageView;
import de.selririx.widget.MarkImageView;
import de.selririx.widget.WyImageView;

public class MessageThreadWuyaImageAdapter {

    /**
     * Set by createView and read by bind, so bind must follow at least one createView call. Before
     * that it is 0, and every target size comes out 0.
     */
    private static int screenWidth;

    public static View createView(Context context, boolean isLeft) {
        View view = LayoutInflater.from(context).inflate(
                isLeft ? R.layout.list_item_chat_left_image : R.layout.list_item_chat_right_image, null);
        GifImageHolder holder = new GifImageHolder();
        holder.gifImageView = (GifMovieImageView) view.findViewById(R.id.image);
        holder.imageView = (WyImageView) view.findViewById(R.id.message_image_imageview);
        holder.avatarView = (MarkImageView) view.findViewById(R.id.item);
        holder.timeTextView = (TextView) view.findViewById(R.id.time);
        holder.resendView = view.findViewById(R.id.status);
        holder.whisperCountView = (TextView) view.findViewById(R.id.whisper_count_textview);
        holder.imageContainer = view.findViewById(R.id.layout);
        holder.imageView.setPlayGradientAnimation(false);
        // Rewritten on each createView; the static value is shared by every row.
        screenWidth = ViewUtils.getScreenWidth(AppContext.getContext());
        view.setTag(holder);
        return view;
    }

    public static void bind(final MessageThreadFragment fragment, View view, final PrivateMsgInfo info,
                               final int position, long id, boolean isLeft) {
        GifImageHolder holder = (GifImageHolder) view.getTag();

        if (info.isShowTime()) {
            holder.timeTextView.setText(Utils.formatTime(info.getCreateTime()));
            holder.timeTextView.setVisibility(View.VISIBLE);
        } else {
            holder.timeTextView.setVisibility(View.GONE);
        }

        ImageInfo ii = null;
        // isLeft picks only the avatar source: the sender's for left, the signed-in user's for
        // right. Alignment, resend and the countdown side use info.isMine() instead.
        if (isLeft) {
            ii = info.getFromUser().getAvatar();
        } else {
            ii = AuthHelper.getInstance().getCurrentUser().getAvatar();
        }
        if (ii != null) {
            String url = ii.buildUrl(ImageSize.Image_200, false, true);
            // The URL is set only when it differs, so rebinding the same row does not reload the
            // avatar.
            if (!StringUtils.isEqual(url, holder.avatarView.getUrl())) {
                holder.avatarView.setUrl(url);
            }
        } else {
            holder.avatarView.setImageResource(R.drawable.icon_default_avatar);
        }

        MessageThreadAdapter.updateWhisperCountdown(fragment, info, holder.whisperCountView, !info.isMine());

        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An own message opens the profile tab; any other opens the sender's detail page.
                if (!fragment.isRecording()) {
                    if (info.isMine()) {
                        ProfileFragment.openMainTab(fragment.getActivity());
                    } else {
                        UserDetailFragment.start(fragment.getActivity(), v, info.getFromUser().getId(), false,
                                !fragment.isGroupChat());
                    }

                }
            }

        };

        // The avatar is clickable unless the chat is official, but own messages stay clickable
        // even there.
        if (!fragment.isOffical() || info.isMine()) {
            holder.avatarView.setOnClickListener(clickListener);
        }

        // With no image the whole row is hidden and bind stops before sizing, resend and
        // long-click setup. A later bind with an image makes it visible again.
        if(info.getImage() == null){
            view.setVisibility(View.GONE);
            return;
        }else{
            if(view.getVisibility() != View.VISIBLE){
                view.setVisibility(View.VISIBLE);
            }
        }
        
        // deal image info
        float imageAspect = info.getImage().getWidth() * 1.0f / (info.getImage().getHeight() * 1.0f);
        // The aspect is taken before clamping and the clamp writes into the model. For example,
        // 1280x960 gives an aspect of 1.333 and is stored as 640x640, so with screenWidth 1080 the
        // target is 1080 by 810. A height of 0 makes the target height 0.
        if (info.getImage().getWidth() > 640) {
            info.getImage().setWidth(640);
        }
        if (info.getImage().getHeight() > 640) {
            info.getImage().setHeight(640);
        }
        // The width is scaled against 640. For example, an image 320 wide on screenWidth 1080
        // gives 1080*0.5+0.5, which truncates to 540.
        final int targetWidth = (int)((float)screenWidth * (info.getImage().getWidth() / 640.0f) + 0.5f);
        final int targetHeight = (int)(targetWidth / imageAspect + 0.5f);
        
        // set view size
        android.widget.RelativeLayout.LayoutParams params = 
                new android.widget.RelativeLayout.LayoutParams(targetWidth, targetHeight);
        // The container's existing params are resized in place; the image views get the new params
        // object.
        holder.imageContainer.getLayoutParams().width = targetWidth;
        holder.imageContainer.getLayoutParams().height = targetHeight;

        // deal view show
        params.addRule(info.isMine() ? RelativeLayout.ALIGN_PARENT_RIGHT : RelativeLayout.ALIGN_PARENT_LEFT);

        // 发送状态
        if (info.isMine()) {
            // Only own messages touch the resend view; on other rows it keeps whatever the layout
            // or an earlier bind gave it.
            if (info.getSendMessageStatus() == SendMessageStatus.Failure) {
                holder.resendView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fragment.showMessageDialog(info);
                    }
                });
                holder.resendView.setVisibility(View.VISIBLE);
            } else {
                holder.resendView.setOnClickListener(null);
                holder.resendView.setVisibility(View.GONE);
            }
        }

        // deal view width height and bind info
        if (info.getImage().isGif()) {
            // Both views share the params; the still view is made INVISIBLE rather than GONE.
            holder.gifImageView.setLayoutParams(params);
            holder.imageView.setLayoutParams(params);
            holder.imageView.setVisibility(View.INVISIBLE);
            // The scale is the target width over the clamped image width. For example, 540/320 is
            // 1.6875.
            holder.gifImageView.showGif(info.getImage(), info.getImage().isGif(),
                    targetWidth / (info.getImage().getWidth() * 1.0f));
            holder.gifImageView.setVisibility(View.VISIBLE);
        } else {
            // The GIF view is reset, given zero height and hidden so it takes no space.
            holder.gifImageView.reset();
            holder.gifImageView.getLayoutParams().height = 0;
            holder.gifImageView.setVisibility(View.GONE);
            holder.imageView.setWhereToObtainType(WhereToObtainType.Assets);
            holder.imageView.setOriginalDrawable(new ColorDrawable(AppContext.getContext().getResources()
                    .getColor(R.color.transparent)));
            // The URL is built from the clamped width and height, with a transparent drawable
            // shown first.
            holder.imageView.setUrl(info.getImage().buildUrl(info.getImage().getWidth(), info.getImage().getHeight(), false,
                    true));
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setLayoutParams(params);
        }

        // One listener serves both views, with the position captured at bind time.
        View.OnLongClickListener listener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                fragment.onMessageLongClick(v, position, info);
                return true;
            }
        };
        holder.gifImageView.setOnLongClickListener(listener);
        holder.imageView.setOnLongClickListener(listener);
    }
}
