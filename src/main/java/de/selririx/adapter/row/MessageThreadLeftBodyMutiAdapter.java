/*
 * Builds and fills a chat-thread row for a multi-body message, which has a title, an optional
 * cover image and a nested list of items that can each link to a page. createView inflates the
 * row, sizes the cover from the screen width and stores an EmojiListHolder in the view tag.
 * bindView casts that tag back, so it needs a view made by createView. It chooses the left or
 * right avatar and bubble style by sender, then wires click handlers that all lead to
 * openGotoPage, which starts GotoPageFragmentActivity unless the fragment is recording.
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
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.WuyaApplication;
import de.selririx.activity.GotoPageFragmentActivity;
import de.selririx.adapter.MultBodyMsgItemAdapter;
import de.selririx.fragment.MessageThreadFragment;
import de.selririx.fragment.ProfileFragment;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.model.ImageSize;
import de.selririx.model.MultBodyMsg;
import de.selririx.model.MultBodyMsgItem;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.model.PushInfo;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.MarkImageView;
import de.selririx.widget.WyImageView;
import de.selririx.widget.emojicon.EmojiconTextView;

public class MessageThreadLeftBodyMutiAdapter {

	// Cover image width and height; also used as the aspect ratio of the cover view
	private static final int[] IMAGE_SIZE = {600,360};

	public static void bindView(final MessageThreadFragment fragment, View view, final PrivateMsgInfo info, final int position, final long timeGap) {
		final Activity activity = fragment.getActivity();
		// Leaves the row untouched when there is no message or the fragment is detached, because
		// the resources and click targets below need the activity.
		if (info == null || activity == null) {
			return;
		}

		EmojiListHolder holder = (EmojiListHolder) view.getTag();
		MarkImageView avatarView;

		// Your own messages use the right avatar and the "myself" bubble. The unused avatar is
		// made INVISIBLE rather than GONE, so it keeps its space in the layout.
		if (info.isMine()) {
			avatarView = holder.rightMarkView;
			holder.leftMarkView.setVisibility(View.INVISIBLE);
			holder.rightMarkView.setVisibility(View.VISIBLE);
			NinePatchDrawable draw =  (NinePatchDrawable) activity.getResources().getDrawable(R.drawable.bubble_myself_sel);
			holder.containerView.setForeground(draw);
			holder.containerView.setBackgroundColor(activity.getResources().getColor(R.color.msg_bubble_bg_myself));
		} else {
			avatarView = holder.leftMarkView;
			holder.leftMarkView.setVisibility(View.VISIBLE);
			holder.rightMarkView.setVisibility(View.INVISIBLE);
			NinePatchDrawable draw = (NinePatchDrawable) activity.getResources().getDrawable(R.drawable.bubble_other_sel);
			holder.containerView.setForeground(draw);
			holder.containerView.setBackgroundColor(activity.getResources().getColor(R.color.msg_bubble_bg_other));
		}
		// position and info are captured per bind, so a recycled row reports the message it
		// currently shows.
		holder.containerView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View failedStatus) {
				fragment.onMessageLongClick(failedStatus, position, info);
				return true;
			}
		});

		// Both avatar listeners are cleared before any is reattached, so a recycled row cannot
		// keep a handler from an earlier message, such as one from an official sender.
		holder.leftMarkView.setOnClickListener(null);
		holder.rightMarkView.setOnClickListener(null);
		if (info.getFromUser() != null && info.getFromUser().getAvatar() != null) {
			avatarView.setUrl(info.getFromUser().getAvatar().buildUrl(ImageSize.Image_200));
			if(info.isMine()){
				// Tapping your own avatar opens the profile tab only if the sender is not
				// official. Taps are ignored while recording.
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
			}else{
				// This branch checks the fragment's official flag, not the sender's. The last
				// argument passes the negated group-chat flag of the fragment.
				if(!fragment.isOffical()){
					holder.leftMarkView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!fragment.isRecording()){
								UserDetailFragment.start(fragment.getActivity(), v, info.getFromUser().getId(), false, !fragment.isGroupChat());
							}
						}
					});
				}
			}
		} else {
			// With no sender or avatar, the default image is shown and both avatar listeners stay
			// cleared.
			avatarView.setImageResource(R.drawable.icon_default_avatar_small);
		}

		if (info.isShowTime()) {
			holder.timeView.setText(Utils.formatMessageTime(info.getCreateTime()));
			holder.timeView.setVisibility(View.VISIBLE);
		} else {
			holder.timeView.setVisibility(View.GONE);
		}

		if(info.getMultBodyMsg() != null){
			final MultBodyMsg multBodyMsg = info.getMultBodyMsg();
			holder.contentView.setText(multBodyMsg.getTitle());
			if(multBodyMsg.getCoverImage() != null){
				holder.imageView.setUrl(multBodyMsg.getCoverImage().buildUrl(IMAGE_SIZE[0], IMAGE_SIZE[1]));
				// getWidth() is 0 before the first layout pass, so the height set in createView is
				// kept. Once the view is laid out, a width of 300 gives 300 * 360 / 600 = 180.
				int width = holder.imageView.getWidth();
				if(width != 0){
					holder.imageView.getLayoutParams().height = width * IMAGE_SIZE[1] /  IMAGE_SIZE[0];
				}
			}
			if(!CollectionUtils.isEmpty(multBodyMsg.getItems())){
				// A new adapter is built on each bind. The else branch removes the old adapter and
				// listener, so a recycled row shows no stale items.
				final MultBodyMsgItemAdapter adapter = new MultBodyMsgItemAdapter(activity);
				holder.listView.setAdapter(adapter);
				adapter.addItems(multBodyMsg.getItems());
				adapter.notifyDataSetChanged();
				holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// This position is the index within the nested list and hides the outer
						// row position.
						MultBodyMsgItem item = adapter.getMsgItem(position);
						if(item.getGotoPage() != null){
							openGotoPage(view, fragment, item.getGotoPage());
						}
					}
				});
			} else {
				holder.listView.setAdapter(null);
				holder.listView.setOnItemClickListener(null);
			}


			// The title and the cover open the same page. Both listeners are removed when there is
			// no link, so stale links are not carried over.
			if(multBodyMsg.getGotoPage() != null){
				holder.contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openGotoPage(v, fragment, multBodyMsg.getGotoPage());
					}
				});
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openGotoPage(v, fragment, multBodyMsg.getGotoPage());
					}
				});
			} else {
				holder.contentView.setOnClickListener(null);
				holder.imageView.setOnClickListener(null);
			}
		}
	}

	public static View createView(final Context context) {
		int screenWidth = WuyaApplication.getScreenWidth();
		// The cover width is estimated as the screen width minus 148dp. For example, a 1080 px
		// screen at density 3 gives 1080 - 444 = 636, and integer division gives a height of 636 *
		// 360 / 600 = 381.
		screenWidth = screenWidth - ViewUtils.dpToPx(context, 148.0F);
		View view = LayoutInflater.from(context).inflate(R.layout.layout_row_msg_body_mult_others, null);
		final EmojiListHolder holder = new EmojiListHolder();
		holder.leftMarkView = (MarkImageView) view.findViewById(R.id.imageview_avatar_left);
		holder.rightMarkView = (MarkImageView) view.findViewById(R.id.imageview_avatar_right);
		holder.contentView = (EmojiconTextView) view.findViewById(R.id.textview_body);
		holder.timeView = (TextView) view.findViewById(R.id.textview_time);
		holder.imageView = (WyImageView) view.findViewById(R.id.imageview);
		// If the estimate is zero or less, the layout's own height is kept.
		if(screenWidth > 0){
			holder.imageView.getLayoutParams().height = screenWidth * IMAGE_SIZE[1] /  IMAGE_SIZE[0];
		}
		holder.listView = (ListView) view.findViewById(R.id.listview);
		holder.containerView = (FrameLayout) view.findViewById(R.id.textview_bodyiner);

		view.setTag(holder);
		return view;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	static void openGotoPage(View view, MessageThreadFragment mFragment, PushInfo pushInfo){
		if(!mFragment.isRecording() && mFragment.getActivity() != null){
			Intent intent = new Intent(mFragment.getActivity(), GotoPageFragmentActivity.class);
			// NEW_TASK with CLEAR_TOP reuses an existing target activity instead of stacking a new
			// one. "push_back_home" asks the target to return home when it is closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("push_info", pushInfo);
			intent.putExtra("push_back_home", Boolean.TRUE);
			ActivityOptions activityOptions = null;
			// On Jelly Bean or later, when a view is given, the activity scales up from that
			// view's bounds. The "use_activity_animation" extra tells the target that an animation
			// was requested.
			if(view != null && Utils.isJellyBeanOrLater()){
				int[] viewLocation = new int[2];
				view.getLocationOnScreen(viewLocation);
				activityOptions = ActivityOptions.makeScaleUpAnimation(view, viewLocation[0], viewLocation[1], view.getWidth(), view.getHeight());
				intent.putExtra("use_activity_animation", true);
				mFragment.getActivity().startActivity(intent, activityOptions.toBundle());
			}else{
				mFragment.getActivity().startActivity(intent);
			}
		}
	}
}
