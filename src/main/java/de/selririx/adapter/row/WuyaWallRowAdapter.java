/*
 * Builds and binds a wall row: an image, name, description and a start-to-end period whose
 * background color shows whether the period is over, running or upcoming relative to the server
 * time. createView caches the subviews in an ImageCountHolder tag, which bind reads back, and bind
 * sends taps to the supplied callback.
 */
package de.selririx.adapter.row;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.listener.WuyaWallCallBack;
import de.selririx.model.ImageSize;
import de.selririx.model.WuyaWallInfo;
import de.selririx.utils.Utils;
import de.selririx.widget.WyImageView;

public class WuyaWallRowAdapter extends BaseRowAdapter {

	public static void bind(final Fragment fragment, View view, final WuyaWallInfo item,
			int index, final WuyaWallCallBack back, long serverTime) {
		// A null item leaves the view as it was.
		if (item != null) {
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					back.onWallItemClick(v, item);
				}
			});
			ImageCountHolder holder = (ImageCountHolder) view.getTag();
			holder.subtitleView.setText(item.getName());
			holder.timeView.setText(item.getDesc());
			if(item.getImage() != null){
				String imageUrl = item.getImage().buildUrl(ImageSize.Image_200);
				holder.imageView.setUrl(imageUrl);
			}else{
				holder.imageView.setImageResource(R.drawable.default_color);
			}
			
			// Both ends are formatted relative to serverTime and joined by a dash.
			String period = Utils.formatTimeRelative(item.getStart(), serverTime) + " - "
					+ Utils.formatTimeRelative(item.getEnd(), serverTime);
			holder.countView.setText(period);
			// Grey when start and end are both before server time, green when server time lies
			// within start to end inclusive, yellow when both are after; e.g. start 100, end 200,
			// server 150 gives green. If end precedes start, none may match and the previous
			// background stays.
			if (item.getStart() < serverTime && item.getEnd() < serverTime) {
				holder.countView
						.setBackgroundResource(R.drawable.wall_tip_bg_grey);
			} else if (item.getStart() <= serverTime
					&& item.getEnd() >= serverTime) {
				holder.countView
						.setBackgroundResource(R.drawable.wall_tip_bg_green);
			} else if (item.getStart() > serverTime
					&& item.getEnd() > serverTime) {
				holder.countView
						.setBackgroundResource(R.drawable.wall_tip_bg_yellow);
			}
		}
	}

	public static View createView(Context context) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.wuya_wall_row, null);
		ImageCountHolder holder = new ImageCountHolder();
		holder.imageView = (WyImageView) v.findViewById(R.id.post_background);
		// In bind, subtitleView shows the name, timeView the description and countView the period.
		holder.titleView = (TextView) v.findViewById(R.id.count);
		holder.subtitleView = (TextView) v.findViewById(R.id.msg_title);
		holder.timeView = (TextView) v.findViewById(R.id.msg_content);
		holder.countView = (TextView) v.findViewById(R.id.text);
		v.setTag(holder);
		return v;
	}

}
