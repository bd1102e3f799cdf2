/*
 * Inflates the comment_more_item row and stores a SingleTextHolder as its tag. The header flag
 * shows the comment_thumb text view when true and removes it from layout with GONE when false.
 */
package de.selririx.adapter.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.selririx.R;

public class CommentRowMoreAdapter extends BaseRowAdapter{
	public static View createView(ViewGroup viewGroup, boolean header) {
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.comment_more_item, null);
		SingleTextHolder holder = new SingleTextHolder();
		holder.titleView = (TextView) itemView.findViewById(R.id.comment_thumb);
		if(!header){
			holder.titleView.setVisibility(View.GONE);
		}else{
			holder.titleView.setVisibility(View.VISIBLE);
		}
		itemView.setTag(holder);
		return itemView;
	}
}
