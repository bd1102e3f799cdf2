/*
 * Lets the user pick several images from the external MediaStore images and returns their file
 * paths. onCreate sets the layout, and initViews wires the grid to a GalleryAdapter and starts
 * LoadImagesThread. That thread posts ReplaceItemsRunnable to the main-thread handler, which runs
 * loadImages and replaces the adapter's items. Grid taps toggle selection through the adapter. The
 * confirm button returns the selected paths under "all_path" with RESULT_OK and finishes.
 */
package de.selririx.multipleImagepick;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import de.selririx.R;

import java.util.ArrayList;
import java.util.Collections;

public class CustomGalleryActivity extends Activity {

	private GridView gridView;
	Handler handler;
	private Button button;
	GalleryAdapter adapter;

	/**
	 * Built during construction with this activity. The listener only stores the reference and
	 * reads the adapter when clicked, after initViews has set it.
	 */
	View.OnClickListener confirmListener = new ConfirmClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_gallery);

		initViews();

	}

	private void initViews() {

		// This Handler is created on the main thread. Runnables posted to it, including the load
		// posted from LoadImagesThread, therefore run on the main thread.
		handler = new Handler();
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setFastScrollEnabled(true);
		adapter = new GalleryAdapter(getApplicationContext());
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setAdapter(adapter);
		button = (Button) findViewById(R.id.button_confirm);
		button.setOnClickListener(confirmListener);
		// loads the images and fills the adapter through the handler
		Thread thread = new LoadImagesThread(this);
		thread.start();
	}

	/**
	 * Queries the DATA and _ID columns ordered by _ID ascending and keeps each row's DATA path.
	 * The list is then reversed so the highest IDs come first; for example, IDs 3, 7, 9 end up as
	 * 9, 7, 3. A null or empty cursor gives an empty list. An exception is printed and the paths
	 * collected so far are still returned. The cursor is closed in finally on every path.
	 */
	final ArrayList<CustomGallery> loadImages() {
		final ArrayList<CustomGallery> galleryList = new ArrayList<CustomGallery>();
		Cursor imagecursor = null;
		try {
			final String[] columns = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID };
			final String orderBy = MediaStore.Images.Media._ID;
			imagecursor = getContentResolver().query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					null, null, orderBy);
			if (imagecursor != null && imagecursor.getCount() > 0) {
				while (imagecursor.moveToNext()) {
					CustomGallery item = new CustomGallery();
					int dataColumnIndex = imagecursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					item.path = imagecursor.getString(dataColumnIndex);
					galleryList.add(item);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (imagecursor != null) {
				imagecursor.close();
			}
		}
		Collections.reverse(galleryList);
		Log.e("CustomGalleryActivity", "adapter count=" + galleryList.size());
		return galleryList;
	}

	AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(this);

	static class LoadImagesThread extends Thread{
		final CustomGalleryActivity activity;

		LoadImagesThread(CustomGalleryActivity activity){
			this.activity = activity;
		}

		@Override
		public void run() {
			// Prepares a Looper for this thread and posts the load to the activity's handler, so
			// the load runs on the main thread and not here. The thread's own looper is quit
			// before loop(), so loop() returns immediately and the thread ends.
			Looper.prepare();
			this.activity.handler.post(new ReplaceItemsRunnable(this));
			Looper.myLooper().quit();
			Looper.loop();
		}
	}

	static class ReplaceItemsRunnable implements Runnable{
		final LoadImagesThread thread;

		ReplaceItemsRunnable(LoadImagesThread thread){
			this.thread = thread;
		}

		/**
		 * Runs on the main thread, so both the MediaStore query and the adapter update happen
		 * there. As a result, the adapter's list is changed only on that thread.
		 */
		@Override
		public void run() {
			this.thread.activity.adapter.replaceItems(
					this.thread.activity.loadImages());
		}
	}

	static class ConfirmClickListener implements View.OnClickListener{
		final CustomGalleryActivity activity;

		ConfirmClickListener(CustomGalleryActivity activity){
			this.activity = activity;
		}

		/**
		 * Copies the paths of the selected items, in adapter order, into a String array. With
		 * nothing selected, it still returns RESULT_OK with an empty array.
		 */
		@Override
		public void onClick(View v) {

			ArrayList<CustomGallery> dataT = this.activity.adapter.getSelected();
			ArrayList<String> dlist = new ArrayList<String>();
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

	static class GridItemClickListener implements AdapterView.OnItemClickListener{
		final CustomGalleryActivity activity;

		GridItemClickListener(CustomGalleryActivity activity){
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Passes the tapped view so the adapter can update that cell's checkmark directly,
			// without rebinding the grid.
			this.activity.adapter.toggleSelection(view, position);

		}
	}
}
