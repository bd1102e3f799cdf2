/*
 * Shows the folders as a full-width list whose height is set to the screen width. Each row shows a
 * cover image, a name and a count, and its views are inflated once and kept in a holder on the
 * row's tag. A tap passes the folder at that position to the listener, if one is set.
 */
package de.selririx.multipleimage;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.WuyaApplication;
import de.selririx.widget.WyImageView;

import java.util.List;

/**
 * Drop-down list of the image folders; a tap reports the folder to OnImageDirSelected.
 */
public class ListImageDirPopupWindow extends BasePopupWindowForListView<ImageFolder> {

	public interface OnImageDirSelected {
		void onFolderSelected(ImageFolder folder);
	}

	private OnImageDirSelected onImageDirSelected;

	public ListImageDirPopupWindow(final Activity activity, final List<ImageFolder> folders) {
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// The screen width is used as the height, so on a portrait screen the list covers a square
		// area.
		setHeight(WuyaApplication.getScreenWidth());
		ListView listView = new ListView(activity);
		listView.setAdapter(new BaseAdapter() {
			public int getCount() {
				return folders.size();
			}

			public Object getItem(int position) {
				return folders.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Only a new row is inflated and gets its views looked up; a recycled row reuses
				// the holder stored in its tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(activity).inflate(R.layout.list_dir_item, parent, false);
					ImageDirViewHolder holder = new ImageDirViewHolder(ListImageDirPopupWindow.this);
					holder.coverView = (WyImageView) convertView.findViewById(R.id.dir_item_image);
					holder.nameView = (TextView) convertView.findViewById(R.id.dir_item_name);
					holder.countView = (TextView) convertView.findViewById(R.id.dir_item_count);
					convertView.setTag(holder);
				}
				ImageDirViewHolder holder = (ImageDirViewHolder) convertView.getTag();
				ImageFolder folder = folders.get(position);
				// The all-images entry shows the recent-photo string and an empty count instead of
				// a directory name and a number.
				holder.nameView.setText(folder.isAllPhoto() ? activity.getString(R.string.recent_photo) : folder.getName());
				holder.countView.setText(folder.isAllPhoto() ? null : String.valueOf(folder.getCount()));
				// Folders without a first image path leave the cover view as it is.
				if (folder.getFirstImagePath() != null) {
					holder.coverView.setLocalFile(folder.getFirstImagePath());
				}
				return convertView;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps that come before setOnImageDirSelected is called are ignored.
				if (onImageDirSelected != null) {
					// The position indexes folders directly, which works because the list has no
					// header rows.
					onImageDirSelected.onFolderSelected(folders.get(position));
				}
			}
		});
		setContentView(listView);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		// Focusable plus outside-touchable lets the window take key input and receive touches that
		// land outside it.
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setOnImageDirSelected(OnImageDirSelected onImageDirSelected) {
		this.onImageDirSelected = onImageDirSelected;
	}
}
