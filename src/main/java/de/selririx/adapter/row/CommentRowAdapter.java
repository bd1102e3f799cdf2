/*
 * Builds and fills a comment row for a list. createView inflates the layout and stores a
 * PhotoTextRowHolder as the view's tag. bindView reads that tag back, so it only works on views
 * made by createView. Binding sets the avatar, the author line with an optional reply target, the
 * body text and the formatted creation time. It also wires an avatar click that opens the author's
 * profile.
 */
package de.selririx.adapter.row;

import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.fragment.UserDetailFragment;
import de.selririx.model.AuthorInfo;
import de.selririx.model.CommentInfo;
import de.selririx.model.ImageSize;
import de.selririx.utils.Utils;
import de.selririx.widget.WyImageView;

public class CommentRowAdapter extends BaseRowAdapter{
	public static View createView(ViewGroup viewGroup) {
		ViewGroup itemView = (ViewGroup) LayoutInflater.from(viewGroup.getContext())
				.inflate(R.layout.comment_item, null);
		// The holder caches the four child views so binding reads them from the tag instead of
		// searching the view tree for each row.
		PhotoTextRowHolder holder = new PhotoTextRowHolder();
		holder.image = (WyImageView) itemView.findViewById(R.id.comment_extra1);
		holder.titleText = (TextView) itemView.findViewById(R.id.comment_body);
		holder.countText = (TextView) itemView.findViewById(R.id.comment_extra);
		holder.subtitleText = (TextView) itemView.findViewById(R.id.comment_header);
		itemView.setTag(holder);
		return itemView;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	
	public static void bindView(int pos, final Fragment fragment, View view,
			final CommentInfo info) {
		PhotoTextRowHolder holder = (PhotoTextRowHolder) view.getTag();
		

		AuthorInfo author = info.getAuthor();
		// Authors without an avatar get the default head image; otherwise the 200-size URL is
		// loaded.
		if(info.getAuthor().getAvatar() == null){
			holder.image.setImageResource(R.drawable.ic_default_head);
		}else{
			holder.image.loadUrl(info.getAuthor().getAvatar().buildUrl(ImageSize.Image_200), false);
		}
		
		// Both branches set a color, so a recycled row never keeps the previous comment's color.
		if (author.isOwner()) {
			holder.subtitleText.setTextColor(AppContext.getContext()
					.getResources()
					.getColor(R.color.distance_background_color));
		} else {
			holder.subtitleText.setTextColor(AppContext.getContext()
					.getResources()
					.getColor(R.color.wuya_word));
		}
		
		holder.image.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				UserDetailFragment.start(fragment.getActivity(), v, info.getAuthor().getId());
			}
		});
		
		holder.titleText.setText(info.getContent());

		// Example: author Ann replying to Bob gives "Ann · " plus the reply string resource, then
		// "Bob ". If the reply target's owner flag is set, the user_me string replaces the name.
		// Without a reply only the author name is shown.
		StringBuffer titleBuffer = new StringBuffer();
		titleBuffer.append(author.getName());
		if (info.getReply() != null) {
			titleBuffer.append(" \u00b7 ").append(AppContext.getContext().getString(R.string.comment_put_into_reply)).append(info.getReply().isOwner() ? AppContext.getContext().getString(R.string.user_me): info.getReply().getName()).append(" ");
		}
		holder.subtitleText.setText(titleBuffer);

		holder.countText.setText(Utils.formatTime(info.getCreateTime(),
				AppContext.getContext()));
	}
}
