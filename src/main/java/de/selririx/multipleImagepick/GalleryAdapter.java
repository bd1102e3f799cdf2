/*
 * Backs the picker grid with a list of CustomGallery items and their selection flags. Each cell is
 * a square one third of the screen width wide. replaceItems swaps in a new list, and
 * toggleSelection flips one item's flag and its checkmark. getSelected, isAllSelected and
 * isAnySelected read the flags, and getView binds a thumbnail and checkmark to each cell.
 */
package de.selririx.multipleImagepick;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.selririx.R;
import de.selririx.widget.WyImageView;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter{

	private int itemSize;
	private LayoutInflater inflater;
	private ArrayList<CustomGallery> items = new ArrayList<CustomGallery>();

	public GalleryAdapter(Context context) {

		inflater = LayoutInflater.from(context);
		// Screen width in pixels divided by 3 with integer division; for example, 1080 gives 360.
		// It is used as the cell's width and height and as the size in the thumbnail URL.
		itemSize = context.getResources().getDisplayMetrics().widthPixels / 3;

	}

	@Override
	public int getCount() {
		return items.size();
	}



	public CustomGallery getGalleryItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns true for an empty list, because no item is found unselected.
	 */
	public boolean isAllSelected() {
		boolean isAllSelected = true;

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).selected == false) {
				isAllSelected = false;
				break;
			}
		}
		return isAllSelected;
	}

	/**
	 * Returns false for an empty list.
	 */
	public boolean isAnySelected() {
		boolean isAnySelected = false;

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).selected == true) {
				isAnySelected = true;
				break;
			}
		}
		return isAnySelected;
	}

	public ArrayList<CustomGallery> getSelected() {

		ArrayList<CustomGallery> dataT = new ArrayList<CustomGallery>();

		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).selected == true) {
				dataT.add(items.get(i));
			}
		}

		return dataT;
	}

	/**
	 * Clears the list, then adds every element of list. A null list makes addAll throw, which is
	 * caught and printed, leaving items empty. notifyDataSetChanged runs in either case.
	 */
	public void replaceItems(ArrayList<CustomGallery> list) {
		try {
			items.clear();
			items.addAll(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}

	/**
	 * Flips the item's flag and sets the checkmark from the new state. v must be a cell created by
	 * getView, whose tag holds a ViewHolder. A position outside the list throws
	 * IndexOutOfBoundsException.
	 */
	public void toggleSelection(View v, int position) {
		if (items.get(position).selected) {
			items.get(position).selected = false;
		} else {
			items.get(position).selected = true;
		}
		ViewHolder holder = (ViewHolder) v.getTag();

		holder.checkmark.setVisibility(items.get(position).selected ? View.VISIBLE
				: View.GONE);
	}
	
	@Override
	public Object getItem(int position) {
        return getGalleryItem(position);
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder = null;

		// A new cell is inflated and its item_layout gets the same width and height through the
		// chained assignment, making it square. The looked-up views are cached in a ViewHolder
		// kept as the view's tag; a recycled cell reuses its holder.
		if (view == null) {
			view = inflater.inflate(R.layout.galleryitem, parent, false);
			view.findViewById(R.id.item_layout).getLayoutParams().width = view
					.findViewById(R.id.item_layout).getLayoutParams().height = itemSize;
			holder = new ViewHolder(this);
			holder.thumbnail = (WyImageView) view.findViewById(R.id.image);

			holder.checkmark = (ImageView) view.findViewById(R.id.checkmark);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		holder.thumbnail.setTag(position);

		// Set on every bind, because a recycled cell may still show the previous item's checkmark.
		holder.checkmark
				.setVisibility(items.get(position).selected ? View.VISIBLE
						: View.GONE);
        holder.thumbnail.setUrl(
                "file://" + items.get(position).path + 
                "?size=" + itemSize);

		return view;
	}

	public static class ViewHolder{
		final GalleryAdapter adapter;
		WyImageView thumbnail;
		ImageView checkmark;

		public ViewHolder(GalleryAdapter adapter){
			this.adapter = adapter;
		}
	}
}
