/*
 * Shows Emojicon entries in two layouts. An entry with no image uses emojicon_item, where its
 * TextView is sized itemSize by itemSize. An entry with an image uses emojicon_item_2, which loads
 * a 220 by 220 thumbnail URL from the network over a light green placeholder and shows a caption
 * only when text is present. The back-key entry shows its icon as a left drawable instead of text.
 * itemSize and itemHeight take effect only for rows built after they are set.
 */
package de.selririx.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.cache.WyImageCache.WhereToObtainType;
import de.selririx.widget.WyImageView;
import de.selririx.widget.emojicon.Emojicon;

import java.util.List;

public class EmojiAdapter extends ArrayAdapter<Emojicon> {
	/**
	 * Container height applied to each row; 0 or less keeps the inflated height.
	 */
	private int itemHeight;
	/**
	 * Width and height of a text cell, but only the width of an image cell.
	 */
	private int itemSize;
	private final int viewTypeText = 0;
	private final int viewTypeImage = 1;

	public EmojiAdapter(Context context, List<Emojicon> data) {
		super(context, R.layout.emojicon_item, data);
	}

	public void setItemSize(int itemSize) {
		this.itemSize = itemSize;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public int getItemViewType(int position) {
		// The row type depends only on whether the entry has an image.
		return getItem(position).getImage() == null ? viewTypeText : viewTypeImage;
	}

	public int getViewTypeCount() {
		return 2;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final int type = getItemViewType(position);
		EmojiViewHolder holder = null;
		// A new row view is inflated on every call; convertView is not reused.
		if (type == viewTypeText) {
			convertView = View.inflate(getContext(), R.layout.emojicon_item, null);
			holder = new EmojiViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.emoji_icon);
			holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			convertView.setTag(holder);
			holder.text.getLayoutParams().width = holder.text.getLayoutParams().height = itemSize;
		} else {
			convertView = View.inflate(getContext(), R.layout.emojicon_item_2, null);
			holder = new EmojiViewHolder();
			holder.image = (WyImageView) convertView.findViewById(R.id.emoji_icon);
			holder.container = (LinearLayout) convertView.findViewById(R.id.container);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(holder);
			holder.image.getLayoutParams().width = itemSize;
		}
		Emojicon emoji = getItem(position);
		// Reads back the same holder that was just stored as the tag.
		holder = (EmojiViewHolder) convertView.getTag();
		if (type == viewTypeText) {
			if (emoji.isBackKey()) {
				// The text is cleared so only the icon drawable shows for the back key.
				holder.text.setText("");
				holder.text.setCompoundDrawablesWithIntrinsicBounds(emoji.getIcon(), 0, 0, 0);
			} else {
				holder.text.setText(emoji.getEmoji());
			}
		} else {
			holder.image.setWhereToObtainType(WhereToObtainType.NetWork);
			holder.image.setOriginalDrawable(new ColorDrawable(AppContext.getContext()
					.getResources().getColor(R.color.light_green_24)));
			if (emoji.getThumb() != null) {
				// Thumbnail URLs are always built for 220 by 220.
				holder.image.setUrl(emoji.getThumb().buildUrl(220, 220));
			} else {
				holder.image.setUrl("");
			}
			if (!TextUtils.isEmpty(emoji.getText())) {
				holder.text.setText(emoji.getText());
				holder.text.setVisibility(View.VISIBLE);
			} else {
				holder.text.setVisibility(View.GONE);
			}
		}
		// The height is written only when it differs from the current value.
		if(itemHeight > 0 && holder.container.getLayoutParams().height != itemHeight) {
			holder.container.getLayoutParams().height = itemHeight;
		}
		return convertView;
	}

	/**
	 * image stays null for text rows, and only image rows use text as a caption.
	 */
	private class EmojiViewHolder {
		TextView text;
		WyImageView image;
		LinearLayout container;
	}

}
