/*
 * Shows a swipeable, full-screen pager of photos and lets the user delete one, remove one, or save
 * one to the device. Launchers serialise the photo list to JSON in the fragment arguments.
 * onCreate parses that JSON back into photos and indexById, and initView hands photos to
 * PhotoPagerAdapter inside the pager. Page changes refresh the "n/total" indicator and call
 * protected hooks, which subclasses override to change what is shown and which actions are
 * allowed.
 */
package de.selririx.widget.photoview;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.DeletePhotoRequest;
import de.selririx.cache.WyAsyncTask;
import de.selririx.cache.WyImageCache;
import de.selririx.fragment.base.WyFragment;
import de.selririx.model.Meta;
import de.selririx.model.PhotoInfo;
import de.selririx.service.AuthHelper;
import de.selririx.service.CustomObjectMapper;
import de.selririx.utils.BitmapUtil;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.Log;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.widget.BaseDialog;
import de.selririx.widget.EmojiTextView;
import de.selririx.widget.WuyaDialogBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GestureMultipleImageFragment extends WyFragment implements
		View.OnLongClickListener, PhotoViewAttacher.OnViewTapListener {

	/**
	 * Filled in onCreate and given to the adapter in initView; setPhotos swaps it for a new list.
	 */
	protected ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
	protected boolean isMine;

	/**
	 * Maps each photo id that is not empty to its position in photos at parse time; it is filled
	 * only in onCreate.
	 */
	protected ConcurrentHashMap<String, Integer> indexById = new ConcurrentHashMap<String, Integer>();

	protected HackyViewPager viewPager;

	protected TextView pageIndicator;

	protected PhotoPagerAdapter adapter;

	protected TextView confirmButton;

	protected EmojiTextView titleView;

	protected boolean localPhoto;
	protected boolean hideDelete;

	/**
	 * A positive value read from "goto_page" makes onResume call onGotoPage once; both launchers
	 * store 0.
	 */
	private int gotoPage = 0;
	protected String userId;

	private View bottomLayout;

	/**
	 * An empty or null list opens nothing. If serialising fails, "extra_data" is simply absent.
	 * The start position is stored only when 0 < current < size: with 5 photos, current 3 is kept,
	 * while 0 or 7 is dropped and the pager opens on the first page.
	 */
	public static void launchWithUser(Context context, String userId, List<PhotoInfo> photos, boolean isMide, int current, boolean localPhoto, View fromView) {
		if (!CollectionUtils.isEmpty(photos)) {
			Bundle extra = new Bundle();
			ObjectMapper mapper = CustomObjectMapper.getInstance(context);
			try {
				extra.putString("extra_data", mapper.writeValueAsString(photos));
			} catch (JsonProcessingException e) {
				e.printStackTrace();
			}

			if (current > 0 && current < photos.size()) {
				extra.putInt("def_position", current);
			}
			extra.putBoolean("isMide", isMide);
			extra.putBoolean("local_photo", localPhoto);
			extra.putString("userid", userId);

			extra.putInt("goto_page", 0);
			Variables.clearFlag(2);

			FragmentUtils.startFragmentFromView(context, GestureMultipleImageFragment.class, extra, fromView);
		}
	}

	/**
	 * Wraps one photo in a list and sets hideDelete, so the owner flag does not expose a delete
	 * button. A null photo is logged and nothing opens.
	 */
	public static void launchSingle(Context context, PhotoInfo photoInfo, View fromView) {
		if (photoInfo == null) {
			Log.d("GestureMultipleImageActivity", "==get data list is  null  return==");
			return;
		}

		List<PhotoInfo> photos = new ArrayList<PhotoInfo>(1);
		photos.add(photoInfo);

		Bundle extra = new Bundle();
		ObjectMapper mapper = CustomObjectMapper.getInstance(context);
		try {
			extra.putString("extra_data", mapper.writeValueAsString(photos));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}

		extra.putBoolean("isMide", true);
		extra.putBoolean("local_photo", false);
		extra.putBoolean("extra_hide_delete", true);
		extra.putString("userid", "");

		extra.putInt("goto_page", 0);
		Variables.clearFlag(2);

		FragmentUtils.startFragmentFromView(context, GestureMultipleImageFragment.class, extra, fromView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments every field keeps its default and photos stays empty, so initView
		// finishes the activity unless empty lists are allowed.
		if (this.getArguments() == null) {
			return;
		}
		String data = getArguments().getString("extra_data");
		userId = getArguments().getString("userid");
		isMine = getArguments().getBoolean("isMide");
		localPhoto = getArguments().getBoolean("local_photo", false);
		hideDelete = getArguments().getBoolean("extra_hide_delete", false);

		// A non-empty userId overrides the passed "isMide" flag with a comparison against the
		// signed-in user's uid.
		if (!TextUtils.isEmpty(userId)) {
			isMine = StringUtils.isEqual(userId, AuthHelper.getInstance().getUserUid());
		}

		if (!isAllowEmptyList()) {
			// The activity is finished only when both the data and the user id are missing, and
			// onCreate still runs to the end.
			if (TextUtils.isEmpty(data) && TextUtils.isEmpty(userId)) {
				getActivity().finish();
				Log.d("GestureMultipleImageActivity",
						"------error data is null--------mUserId=" + userId);
			}
		}

		if (!TextUtils.isEmpty(data)) {
			ObjectMapper mapper = CustomObjectMapper.getInstance(AppContext
					.getContext());

			JsonNode jsonNode;
			try {
				jsonNode = mapper.readValue(data, JsonNode.class);
			} catch (JsonProcessingException e) {
				e.printStackTrace();
				jsonNode = null;
			} catch (IOException e) {
				e.printStackTrace();
				jsonNode = null;
			}

			// Only a JSON array yields photos. A parse failure or a non-array leaves photos empty.
			if (jsonNode != null && jsonNode.isArray()) {
				for (JsonNode node : jsonNode) {
					PhotoInfo photoInfo = PhotoInfo.fromJsonNode(node);

					// Reading photos.size() before the add gives each id the index it is about to
					// take. If ids repeat, the later position wins.
					if (!TextUtils.isEmpty(photoInfo.getId())) {
						indexById.put(photoInfo.getId(), photos.size());
					}

					photos.add(photoInfo);
				}
			}
		}

		// "extra_bundle" is kept for getExtraBundle and is null when absent.
		gotoPage = getArguments().getInt("goto_page");
		extraBundle = getArguments().getBundle("extra_bundle");
	}

	private Bundle extraBundle;

	public Bundle getExtraBundle() {
		return extraBundle;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_image_gestrue, null);
		initView(v);
		return v;
	}

	protected void initView(View v) {
		viewPager = (HackyViewPager) v
				.findViewById(R.id.image_gestrue_view_pager);

		// The UI is built only for a non-empty list, or an empty one that a subclass allows.
		// Otherwise the activity is finished.
		if (this.isAllowEmptyList() || !CollectionUtils.isEmpty(photos)) {

			adapter = new PhotoPagerAdapter(this, getActivity(), photos, this);

			viewPager.setAdapter(adapter);

			pageIndicator = (TextView) v
					.findViewById(R.id.image_gestrue_page_indicator);

			titleView = ((EmojiTextView) v.findViewById(R.id.title));
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finishHost();
				}
			});

			confirmButton = (TextView) v.findViewById(R.id.confirm);

			// hideDelete hides the indicator and the button. Owners and local photos get a delete
			// button. In any other case the button keeps its layout state with no listener.
			if (hideDelete) {
				pageIndicator.setVisibility(View.GONE);
				confirmButton.setVisibility(View.INVISIBLE);
			} else if (isMine || localPhoto) {
				confirmButton.setVisibility(View.VISIBLE);
				confirmButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						new WuyaDialogBuilder(getActivity()).setMessage(R.string.delete_current_photo_info).setTitle(R.string.delete_current_photo_confirm)
								.setNegativeButton(R.string.global_cancel, null).setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
										// Local photos are only taken out of the pager, while
										// other photos need a server delete first.
										if (localPhoto) {
											removeCurrentPage();
										} else {
											deleteCurrentPhoto();
										}
									}
								}).getDialog().show();
					}
				});
			}

			// The listener is attached before setCurrentItem, so jumping to the start position
			// already updates the indicator and calls the hooks.
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					updateIndicator();

					onCurrentPhotoChanged(getCurrentPhoto());

					GestureMultipleImageFragment.this.onPageChanged(position, adapter.getCount());
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

			// Opening on page 0 fires no page-selected event, so the indicator is filled in
			// directly here.
			if (getArguments() != null && getArguments().containsKey("def_position")) {
				int current = getArguments().getInt("def_position", 0);
				viewPager.setCurrentItem(current);
			} else {
				updateIndicator();
			}

			// Runs once for the starting photo, because the listener only reacts to later changes.
			onCurrentPhotoChanged(getCurrentPhoto());


			bottomLayout = v.findViewById(R.id.bottom_layout);

			if (isNeedShowBottom()) {
				bottomLayout.setVisibility(View.VISIBLE);
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
		} else {
			Log.d("GestureMultipleImageActivity",
					"------error list is null---------");
			getActivity().finish();
		}
	}

	protected void finishHost() {
		getActivity().finish();
	}

	public boolean isNeedShowBottom() {
		return false;
	}

	public boolean isAllowEmptyList() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The pending jump runs only when the base class reports a resume and photos exist. It is
		// reset to 0 so it happens once.
		if (resumed) {
			if (gotoPage > 0 && !CollectionUtils.isEmpty(photos)) {
				onGotoPage(gotoPage, photos.get(0));
				gotoPage = 0;
			}
		}

	}

	protected void onGotoPage(int type, PhotoInfo firstPhotoInfo) {

	}

	protected void onPageChanged(int index, int count) {
	}

	protected void onCurrentPhotoChanged(PhotoInfo photo) {

	}

	/**
	 * Shows the position counted from 1; item 2 of 5 pages reads "3/5".
	 */
	protected void updateIndicator() {

		int current = viewPager.getCurrentItem();

		pageIndicator.setText((current + 1) + "/"
				+ viewPager.getAdapter().getCount());

		adapter.getPhoto(current);
	}

	/**
	 * The photo's path goes into Variables.pendingTags before removal. When it is the last page,
	 * the activity is finished instead of the pager being emptied.
	 */
	protected void removeCurrentPage() {
		int pos = viewPager.getCurrentItem();

		Variables.pendingTags.add(adapter.getPhoto(pos).getPath());

		if (adapter.getCount() <= 1) {
			getActivity().finish();
		} else {
			adapter.removePhoto(pos);
			adapter.notifyDataSetChanged();

			updateIndicator();

		}
	}

	/**
	 * The position is captured before the request, and the pager changes only after the server
	 * reports success.
	 */
	protected void deleteCurrentPhoto() {

		final int currentItem = viewPager.getCurrentItem();

		PhotoInfo photo = adapter.getPhoto(currentItem);

		Variables.setFlag(2);

		DeletePhotoRequest request = new DeletePhotoRequest(getActivity(),
				getLoaderManager(),
				new AbstractApiCallbacks<Meta>() {

					@Override
					protected void onSuccess(Meta data) {
						// When the deleted photo was the only one left, the screen closes rather
						// than showing an empty pager.
						if (adapter.getCount() <= 1) {
							getActivity().finish();
						} else {

							// Clamps a stale position to the last page: with currentItem 4 and a
							// count of 4, index 3 is removed.
							int removeIndex = (currentItem >= adapter
									.getCount()) ? adapter.getCount() - 1
									: currentItem;
							adapter.removePhoto(removeIndex);
							adapter.notifyDataSetChanged();

							updateIndicator();

							onCurrentPhotoChanged(getCurrentPhoto());
						}
					}

					@Override
					protected void onRequestFail(ApiResponse<Meta> response) {

						// Shows the server's message before the base callback handles the failure.
						ResponseMessage.showResponseMessage(
								getActivity(), response);

						super.onRequestFail(response);
					}
				});

		request.deletePhoto(photo.getId());
	}

	/**
	 * Returns null when there are no photos, so hooks must allow for null.
	 */
	protected PhotoInfo getCurrentPhoto() {
		return !CollectionUtils.isEmpty(photos) ? adapter.getPhoto(viewPager
				.getCurrentItem()) : null;
	}

	@Override
	public void onViewTap(View arg0, float arg1, float arg2) {

	}

	/**
	 * Replaces both this list and the adapter's contents, then refreshes the indicator before
	 * subclasses react in onPhotosSet.
	 */
	public void setPhotos(ArrayList<PhotoInfo> result) {
		this.photos = result;

		adapter.clearPhotos();
		adapter.addPhotos(result);
		updateIndicator();

		onPhotosSet();
	}

	protected void onPhotosSet() {
	}

	protected boolean canDeletePhoto() {
		return true;
	}

	/**
	 * Long-press on a PhotoView offers "save to local" only when its URL already has an entry in
	 * the image cache; other views get no menu.
	 */
	@Override
	public boolean onLongClick(View v) {

		if (v != null && v instanceof PhotoView) {
			final PhotoView view = (PhotoView) v;

			if (!WyImageCache.getInstance(getActivity()).hasCacheEntry(view.getUrl())) {
				return false;
			}

			String[] menuItems = new String[]{getString(R.string.photo_menu_save_to_local)};

			new WuyaDialogBuilder(getActivity()).setItems(menuItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Loading and saving run off the UI thread behind a loading dialog that cannot
					// be cancelled, and the dialog is dismissed in onPostExecute.
					new WyAsyncTask<Void, Void, File>() {

						private BaseDialog progressDialog;

						@Override
						protected void onPreExecute() {
							progressDialog = new BaseDialog(getActivity(), R.style.Shortcutdialog);
							progressDialog.setContentView(R.layout.dialog_loading);

							TextView titleText = (TextView) progressDialog.findViewById(R.id.dialog_title);
							titleText.setVisibility(View.VISIBLE);
							titleText.setText(R.string.photo_menu_save_to_local);

							progressDialog.setCancelable(false);
							progressDialog.show();
						}


						@Override
						protected File doInBackground(Void... params) {
							// Reads the HTTP cache first and downloads only on a miss. When both
							// give null, no file is written and null is returned.
							Bitmap bitmap = WyImageCache.getInstance(AppContext.getContext()).loadFromHttpCache(view.getUrl());
							if (bitmap == null) {
								bitmap = WyImageCache.getInstance(AppContext.getContext()).downloadBitmap(view.getUrl());
							}

							File out = null;

							if (bitmap != null) {
								out = BitmapUtil.saveBitmap(bitmap);
								// Tells the media scanner about the saved file as image/jpeg, so
								// gallery apps can list it.
								MediaScannerConnection.scanFile(
										AppContext.getContext(),
										new String[]{out.getPath()},
										new String[]{"image/jpeg"}, null);
							}

							return out;
						}

						@Override
						protected void onPostExecute(File file) {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}

							// Success requires a file that exists on disk. Otherwise the failure
							// message gets the path, or an empty string when there is no file.
							if (file != null && file.exists()) {
								Toaster.show(AppContext.getContext(), getString(R.string.photo_stored_to_local, file.getAbsolutePath()));
							} else {
								Toaster.show(AppContext.getContext(), getString(R.string.photo_stored_failure, file != null ? file.getAbsolutePath() : ""));
							}
						}

					}.execute();
				}
			}).getDialog().show();
		}

		// Always returns false, so the long-press is not reported as consumed, even after the menu
		// is shown.
		return false;
	}
}
