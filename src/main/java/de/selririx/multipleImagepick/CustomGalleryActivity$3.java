package de.selririx.multipleImagepick;

import android.view.View;
import android.widget.AdapterView;

class CustomGalleryActivity$3 implements AdapterView.OnItemClickListener{
	final CustomGalleryActivity activity;
	
	CustomGalleryActivity$3(CustomGalleryActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
		// Passes the tapped view so that only its checkmark changes, without rebinding the whole
		// grid.
		this.activity.adapter.toggleSelection(view, position);

	}
}
