/*
 * Creates and binds menu rows from MenuInfo. createView stores an ImageTextHolder as the tag that
 * bindView reads back. bindView shows the title and hides the subtitle when it is empty. The count
 * goes either into the red-count view or into the plain detail view, depending on isRedCount.
 * isTip shows the icon, and isTip or a non-empty red count hides the thumb image.
 */
package de.selririx.adapter.row;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.model.MenuInfo;

public class MenuRowAdapter extends BaseRowAdapter{
	public static View createView(ViewGroup parent) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.me_item, null);
		ImageTextHolder holder = new ImageTextHolder();
		holder.titleView = (TextView) itemView.findViewById(R.id.me_follower_item_subTitle);
		holder.subtitleView = (TextView) itemView.findViewById(R.id.comment_subheader);
		holder.iconView = (ImageView) itemView.findViewById(R.id.me_follower_divider);
		holder.detailView = (TextView) itemView.findViewById(R.id.me_item_count);
		holder.summaryView = (TextView) itemView.findViewById(R.id.me_item_red_count);
		holder.thumbView = (ImageView) itemView.findViewById(R.id.comment_thumb);
		itemView.setTag(holder);
		return itemView;
	}
	
	public static void bindView(final WyListFragment fragment, View view, final int pos, MenuInfo info) {
		if (info == null) {
			return;
		}
		
		ImageTextHolder holder = (ImageTextHolder) view.getTag();
		String title = info.getTitle();
		String subTitle = info.getSubTitle();
		String detail = info.getCount();
		holder.titleView.setText(title);
		if(TextUtils.isEmpty(subTitle)){
			holder.subtitleView.setVisibility(View.GONE);
		}else{
			holder.subtitleView.setVisibility(View.VISIBLE);
			holder.subtitleView.setText(subTitle);
		}
		
		// The thumb is hidden while a red count or a tip is shown
		boolean hasThumb = (info.isRedCount() && !TextUtils.isEmpty(detail)) || info.isTip();
		holder.thumbView.setVisibility(hasThumb ? View.GONE : View.VISIBLE);
		// At most one of the two count views is visible, and neither is visible when the count is
		// empty.
		if(info.isRedCount()){
			holder.detailView.setVisibility(View.GONE);
			if(TextUtils.isEmpty(detail)){
				holder.summaryView.setVisibility(View.GONE);
			}else{
				holder.summaryView.setVisibility(View.VISIBLE);
				holder.summaryView.setText(detail);
			}
		}else{
			holder.summaryView.setVisibility(View.GONE);
			if(TextUtils.isEmpty(detail)){
				holder.detailView.setVisibility(View.GONE);
			}else{
				holder.detailView.setVisibility(View.VISIBLE);
				holder.detailView.setText(detail);
			}
		}
		holder.iconView.setVisibility(info.isTip() ? View.VISIBLE : View.GONE);
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
				
		});
		
		if(info.isCumtomView()){
		}
	}
}
