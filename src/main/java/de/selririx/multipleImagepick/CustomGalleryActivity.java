package de.selririx.multipleImagepick;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import de.selririx.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lets the user pick several images from external storage. Their paths are returned as the
 * "all_path" String array extra with RESULT_OK.
 */
public class CustomGalleryActivity extends Activity {

	private GridView gridView;
	Handler handler;
	private Button button;
	GalleryAdapter adapter;

	View.OnClickListener confirmListener = new CustomGalleryActivity$2(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_gallery);

		initViews();

	}

	private void initViews() {

		// This Handler is created on the main thread. Runnables posted to it, including the load
		// posted from CustomGalleryActivity$1, therefore run on the main thread.
		handler = new Handler();
		gridView = (GridView) findViewById(R.id.grid_view);
		gridView.setFastScrollEnabled(true);
		adapter = new GalleryAdapter(getApplicationContext());
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setAdapter(adapter);
		button = (Button) findViewById(R.id.button_confirm);
		button.setOnClickListener(confirmListener);
		// loads the images and fills the adapter through the handler
		Thread thread = new CustomGalleryActivity$1(this);
		thread.start();
	}

	/**
	 * Reads the DATA path of every external image, ordered by _ID and then reversed, so the
	 * highest ID comes first. Returns an empty list when the query yields nothing or throws.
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

	AdapterView.OnItemClickListener itemClickListener = new CustomGalleryActivity$3(this);

}
