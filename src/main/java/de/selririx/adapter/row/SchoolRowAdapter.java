/*
 * Builds and fills list rows that show a school's name. createRow inflates the row and stores a
 * holder in the view's tag, and bindView later reads that holder to set the name and attach a
 * click handler that passes the school and its position to the listener.
 */
package de.selririx.adapter.row;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.listener.GroupLinkClickListener;
import de.selririx.model.SchoolInfo;

public class SchoolRowAdapter extends BaseRowAdapter {
    
    public static void bindView(final GroupLinkClickListener listener, View view, final SchoolInfo info, final int position) {
        if (null == info) {
            return;
        }
        // This relies on the holder tag that createRow sets, so the view passed in must come from
        // createRow.
        SchoolViewHolder holder = (SchoolViewHolder) view.getTag();
        holder.nameView.setText(info.getName());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSchoolClick(info, position);
                }
            }
        });
    }

    public static View createRow(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_add_group_search_school, null);
        SchoolViewHolder holder = new SchoolViewHolder();
        holder.nameView = (TextView) view.findViewById(R.id.school_name);
        view.setTag(holder);
        return view;
    }
}
