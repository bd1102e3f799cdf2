/*
 * Backs the list inside a multi-body card message. Each row is inflated from
 * row_mult_body_msg_item and refilled with its item's text and, where present, a 200-size
 * thumbnail.
 */
package de.selririx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.model.ImageSize;
import de.selririx.model.MultBodyMsgItem;
import de.selririx.widget.WyImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The item rows of a multi-body card message: text and a thumbnail.
 */
public class MultBodyMsgItemAdapter extends AbstractAdapter<MultBodyMsgItem> {

	public MultBodyMsgItemAdapter(Context context) {
		this.context = context;
		items = new ArrayList<MultBodyMsgItem>();
	}

	public Object getItem(int position) {
		return getMsgItem(position);
	}

	public MultBodyMsgItem getMsgItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			// Inflated against the parent without attaching, so the row gets the parent's layout
			// params while the list adds it itself.
			cell = LayoutInflater.from(context).inflate(R.layout.row_mult_body_msg_item, parent, false);
		}
		MultBodyMsgItem item = getMsgItem(position);
		((TextView) cell.findViewById(R.id.mult_body_item_text)).setText(item.getText());
		WyImageView image = (WyImageView) cell.findViewById(R.id.mult_body_item_image);
		// Visibility is set on every bind because a recycled row may come from an item that had an
		// image; with no image the view is hidden and setUrl is skipped.
		image.setVisibility(item.getImage() == null ? View.GONE : View.VISIBLE);
		if (item.getImage() != null) {
			image.setUrl(item.getImage().buildUrl(ImageSize.Image_200));
		}
		return cell;
	}

	public void clearItems() {
		items.clear();
	}

	public void addItems(List<MultBodyMsgItem> items) {
		this.items.addAll(items);
	}
}
