package de.selririx.multipleImagepick;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class CustomGalleryActivity$2 implements View.OnClickListener{
	final CustomGalleryActivity activity;
	
	CustomGalleryActivity$2(CustomGalleryActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		ArrayList<CustomGallery> dataT = this.activity.adapter.getSelected();
		ArrayList<String> dlist = new ArrayList<String>();
		// Paths follow the adapter's item order, not the order in which they were tapped. With
		// nothing selected, an empty array is returned.
		String[] allPath = new String[dataT.size()];
		for (int i = 0; i < allPath.length; i++) {
			allPath[i] = dataT.get(i).path;
			dlist.add(allPath[i]);
		}
		Intent data = new Intent().putExtra("all_path", allPath);
		this.activity.setResult(Activity.RESULT_OK, data);
		this.activity.finish();
	}
	
}
