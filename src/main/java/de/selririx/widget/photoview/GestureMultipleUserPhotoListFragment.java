/*
 * Opens a full-screen pager over one user's photos and pages more of them in from the server as
 * the user nears the end. The static start overloads turn a single photo or a list into arguments
 * and launch the fragment. The first page loads once the view is created, and later pages load
 * from onPageChanged. The request callbacks add photos to the shared adapter and call
 * updateCounters, which redraws the bottom bar for the current photo. Favoriting, commenting,
 * deleting and reporting act on getCurrentPhoto and keep that PhotoInfo's counters in step with
 * the bar.
 */
package de.selririx.widget.photoview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.DeletePhotoRequest;
import de.selririx.api.request.FavRequest;
import de.selririx.api.request.ReportPhotoRequest;
import de.selririx.api.request.UserPhotoListRequest;
import de.selririx.fragment.GuideUploadImageFragment;
import de.selririx.fragment.PhotoUserListFragment;
import de.selririx.fragment.SinglePhotoFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.Meta;
import de.selririx.model.PagingState;
import de.selririx.model.PhotoInfo;
import de.selririx.service.AuthHelper;
import de.selririx.service.CustomObjectMapper;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.widget.BaseDialog;
import de.selririx.widget.WuyaDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 浏览某个用户的多张照片，翻到末尾附近时继续加载
 */
public class GestureMultipleUserPhotoListFragment extends GestureMultipleImageFragment implements View.OnClickListener {
	private static final String TAG = GestureMultipleUserPhotoListFragment.class.getSimpleName();

	TextView commentButton;
	TextView favButton;

	View topBarView, bottomBarView;
	private ScrollView contentScrollView;
	/**
	 * Set and cleared by the list request's start and finish callbacks, so loadPhotos skips calls
	 * while a page is in flight.
	 */
	boolean loading;
	private BaseDialog guideDialog;
	/**
	 * Null until the first page succeeds; loadPhotos uses null to mean the first page has not
	 * loaded yet.
	 */
	PagingState pagingState;
	/**
	 * Passed to SinglePhotoFragment.start and matched in onActivityResult to pick up the comment
	 * count it returns.
	 */
	private final int requestCode = 122;
	private View moreButton;
	private TextView contentText;
	/**
	 * Built once and reused, so the cursor put into its params stays there for later pages.
	 */
	private UserPhotoListRequest photoListRequest;

	public static void start(Context context, String userId, PhotoInfo photoInfo, boolean isMine,
			int defaultPosition, View thumbnailView) {
		start(context, userId, photoInfo, isMine, defaultPosition, thumbnailView, 0);
	}

	public static void start(Context context, String userId, PhotoInfo photoInfo, boolean isMine,
			int defaultPositon, View thumbnailView, int gotoTabFlag) {
		start(context, userId, photoInfo, isMine, defaultPositon, thumbnailView, gotoTabFlag, null);
	}

	public static void start(Context context, String userId, PhotoInfo photoInfo, boolean isMine,
			int defaultPositon, View thumbnailView, int gotoTabFlag, Bundle extraBundle) {
		List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>(1);
		photoInfoList.add(photoInfo);
		start(context, userId, photoInfoList, isMine, defaultPositon, thumbnailView, gotoTabFlag, extraBundle);
	}

	public static void start(Context context, String userId, List<PhotoInfo> photoInfos, boolean isMine,
			int defaultPositon, View thumbnailView, Bundle extraBundle) {
		start(context, userId, photoInfos, isMine, defaultPositon, thumbnailView, 0, extraBundle);
	}

	/**
	 * Every other overload ends here. An empty or null list only logs and opens nothing. If JSON
	 * writing fails, the stack trace is printed and extra_data is left out while the launch goes
	 * ahead.
	 */
	public static void start(Context context, String userId, List<PhotoInfo> photoInfos, boolean isMine,
			int defaultPositon, View thumbnailView, int gotoTabFlag, Bundle extraBundle) {
		if (CollectionUtils.isEmpty(photoInfos)) {
			Log.e(TAG, "==get data list is  null  return==");
			return;
		}
		Bundle args = new Bundle();
		CustomObjectMapper objectMapper = CustomObjectMapper.getInstance(context);
		try {
			args.putString("extra_data", objectMapper.writeValueAsString(photoInfos));
		} catch (JsonProcessingException e) {
			e.printStackTrace();
		}
		// The position is stored only when it is strictly inside the list: with 5 photos, 1 to 4
		// are kept, while 0 and 5 are left out.
		if (defaultPositon > 0 && defaultPositon < photoInfos.size()) {
			args.putInt("def_position", defaultPositon);
		}
		args.putBoolean("isMide", isMine);
		args.putString("userid", userId);
		args.putInt("goto_page", gotoTabFlag);
		args.putBundle("extra_bundle", extraBundle);
		// Clears flag 2, which deleteCurrentPhoto sets again when a delete is sent.
		Variables.clearFlag(2);
		FragmentUtils.startFragmentFromView(context, GestureMultipleUserPhotoListFragment.class, args, thumbnailView);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(View rootView) {
		topBarView = rootView.findViewById(R.id.titlebar_layout);
		bottomBarView = rootView.findViewById(R.id.tab_frame_layout);
		bottomBarView.setVisibility(View.VISIBLE);
		favButton = (TextView) rootView.findViewById(R.id.main_tab_favorit_number_layout);
		commentButton = (TextView) rootView.findViewById(R.id.main_tab_comment_number_layout);
		moreButton = rootView.findViewById(R.id.main_tab_more_layout);
		contentText = (TextView) rootView.findViewById(R.id.main_tab_content_text);
		favButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		// The owner gets no more button; for anyone else it opens the report dialog.
		if (isMine) {
			moreButton.setVisibility(View.GONE);
		} else
			moreButton.setOnClickListener(this);
		contentScrollView = (ScrollView) rootView.findViewById(R.id.main_tab_content_scroll_view);
		super.initView(rootView);
	}

	@Override
	protected void onGotoPage(final int flag, final PhotoInfo photoInfo) {
		if (commentButton != null) {
			// Both actions run 600 ms later on the comment button's queue. Flag 2 opens comments.
			// Flag 1 opens the list of users who favorited, but only for the owner; any other
			// value does nothing.
			commentButton.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (flag == 2) {
						openComments(commentButton, photoInfo);
					} else if (flag == 1 && isMine) {
						PhotoUserListFragment.open(getActivity(), photoInfo.getId(), favButton);
					}

				}
			}, 600);

		}
	}

	@Override
	protected void updateIndicator() {
		PhotoInfo info = getCurrentPhoto();
		if (info != null) {
			// The label shows the current photo's creation time as month, day, hour and minute,
			// not a page number.
			pageIndicator.setText(dateFormat.format(info.getCreateTime()));
		}
	}

	@Override
	public void onClick(View v) {
		PhotoInfo info = getCurrentPhoto();
		switch (v.getId()) {
		case R.id.main_tab_favorit_number_layout:
			onFavoriteClick(v, info);
			break;
		case R.id.main_tab_comment_number_layout:
			openComments(v, info);
			break;
		case R.id.main_tab_more_layout:
			removeOrReportCurrentPage();
			break;
		default:
			break;
		}

	}

	/**
	 * The owner gets a delete confirmation; anyone else gets the list of report reasons for the
	 * current photo.
	 */
	private void removeOrReportCurrentPage() {
		if (isMine) {
			new WuyaDialogBuilder(this.getActivity()).setTitle(R.string.delete_image).setMessage(R.string.delete_tip)
					.setNegativeButton(R.string.cancel, null)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteCurrentPhoto();

						}
					}).getDialog().show();

		} else {
			showReportDialog(getCurrentPhoto());
		}

	}

	protected void showReportDialog(final PhotoInfo info) {
		Context context = getActivity();
		String[] stringArray = context.getResources().getStringArray(R.array.report_photo);
		WuyaDialogBuilder builder = new WuyaDialogBuilder(context).setTitle(R.string.report_tips);
		builder.setItems(stringArray, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reasons are sent 1-based, so the first item in the report_photo array is sent as
				// reason 1.
				reportPhoto(info, which + 1);
			}
		});
		builder.getDialog().show();
	}

	protected void reportPhoto(PhotoInfo info, int reason) {
		ReportPhotoRequest request = new ReportPhotoRequest(getActivity(), getLoaderManager(),
				new AbstractApiCallbacks<String>() {

					@Override
					protected void onRequestFail(ApiResponse<String> result) {
						ResponseMessage.showResponseMessage(AppContext.getContext(), result);
					}

					@Override
					protected void onRequestSuccess(String data) {
						Toaster.show(AppContext.getContext(), R.string.report_success);
					}
				});
		request.reportPhoto(info.getId(), reason);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Anything but RESULT_OK is ignored. For this fragment's request code, the returned count
		// (0 if absent) replaces the current photo's comment count, and the bar is redrawn only
		// when the count changed.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == this.requestCode) {
			int count = data.getIntExtra("count", 0);
			de.selririx.utils.Log.error(TAG, "  count=" + count);
			PhotoInfo info = getCurrentPhoto();
			if (info != null && info.getCommentCount() != count) {
				info.setCommentCount(count);
				updateCounters(info);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Runs after super.onCreateView, since loadPhotos reads adapter.getCount() to size the
		// first page.
		loadPhotos();
		return view;
	}

	@Override
	public boolean isNeedShowBottom() {
		return true;
	}

	final void updateCounters(PhotoInfo info) {
		// A count above zero is shown as a number; zero or less shows the label text instead. The
		// heart shows as checked when the photo is faved or the viewer is the owner.
		if (info != null) {
			commentButton.setText(info.getCommentCount() > 0 ? info.getCommentCount() + ""
					: AppContext.getContext().getString(R.string.photo_bottom_comment));
			favButton.setText(info.getFavCount() > 0 ? info.getFavCount() + ""
					: AppContext.getContext().getString(R.string.action_photo_fav));
			favButton.setCompoundDrawablesWithIntrinsicBounds(
					info.isFaved() || isMine ? R.drawable.popup_fav_checked : R.drawable.popup_fav_unchecked, 0, 0, 0);
			// Empty content hides the scroll view but keeps its space, because it is set INVISIBLE
			// rather than GONE. The scroll is reset to the top so each photo's text starts at its
			// beginning.
			if (TextUtils.isEmpty(info.getContent())) {
				contentScrollView.setVisibility(View.INVISIBLE);
				contentText.setText("");
			} else {
				// Two trailing newlines are added to the displayed text.
				contentText.setText(info.getContent() + "\n\n");
				contentScrollView.setVisibility(View.VISIBLE);
			}
			contentScrollView.scrollTo(0, 0);
		}
	}

	@Override
	protected void onCurrentPhotoChanged(PhotoInfo photoInfo) {
		updateCounters(photoInfo);

	}

	/**
	 * The extra bundle goes to the first comment screen opened and is then cleared, so later
	 * openings get it empty.
	 */
	final void openComments(View v, PhotoInfo info) {
		SinglePhotoFragment.start(this, info, isMine, requestCode, v, getExtraBundle());
		if (getExtraBundle() != null)
			getExtraBundle().clear();
	}

	private void onFavoriteClick(View v, PhotoInfo info) {
		// The owner sees who favorited the photo; any other viewer toggles the favorite.
		if (isMine) {
			PhotoUserListFragment.open(getActivity(), info.getId(), v);
		} else {
			toggleFavorite(v, info);
		}
	}

	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日 HH:mm");

	/**
	 * Favoriting is skipped when userId is the logged-in user. Otherwise the change is applied
	 * locally first, then sent. Example: faved with count 5 shows 4 and unfaved at once, and the
	 * request goes to unfav/v4 because oldValue was captured before the flip.
	 */
	public void toggleFavorite(final View view, final PhotoInfo info) {
		boolean myOwnPhoto = StringUtils.isEqual(userId, AuthHelper.getInstance().getUserUid());
		if (!myOwnPhoto) {
			final boolean oldValue = info.isFaved();
			info.setFavCount(info.getFavCount() + (oldValue ? -1 : 1));
			info.setFaved(!oldValue);
			updateCounters(info);
			FavRequest request = new FavRequest(getActivity(), getLoaderManager(),
					new AbstractApiCallbacks<Integer>() {

						@Override
						protected void onRequestFail(ApiResponse<Integer> result) {
							// Flipping again from the new local state undoes the change: 4 and
							// unfaved go back to 5 and faved.
							if (result != null) {
								// 请求失败，撤销本地已切换的收藏状态
								boolean oldValue = info.isFaved();
								info.setFavCount(info.getFavCount() + (oldValue ? -1 : 1));
								info.setFaved(!oldValue);
								updateCounters(info);
								// A meta code of 40039 shows the guide dialog instead of the
								// server message.
								if (result.getMetaCode() == 40039) {
									showGuideDialog();
								} else
									ResponseMessage.showResponseMessage(getActivity(), result);
							}
						}

						@Override
						protected void onRequestSuccess(Integer data) {
							// The server's count replaces the local one only when it is positive.
							// The redraw uses the photo now on screen, which may differ from info
							// if the user has paged on.
							if (data > 0)
								info.setFavCount(data);
							updateCounters(getCurrentPhoto());
						}
					}) {
				@Override
				protected String getPath() {
					return oldValue ? "unfav/v4" : "fav/v4";
				}
			};
			request.favorite(info.getId());
		}
	}

	final void showGuideDialog() {
		// The dialog is built on the first call and reused after that, and it is not shown again
		// while it is already up.
		if (guideDialog == null) {
			guideDialog = new WuyaDialogBuilder(getActivity(), WuyaDialogBuilder.Type.ImageLeft)
					.setTitle(R.string.guide_tips).setMessage(R.string.guide_fav_tips)
					.setPositiveButton(R.string.guide_lookat_favs, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							FragmentUtils.startFragmentFromView(getActivity(), GuideUploadImageFragment.class, null,
									null);
						}
					}).setNegativeButton(R.string.guide_i_know, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).getDialog();
		}
		if (!guideDialog.isShowing()) {
			guideDialog.show();
		}
	}

	@Override
	protected void deleteCurrentPhoto() {
		// The position and photo are captured at tap time, so the success callback removes that
		// page even if the user has swiped since.
		final int currentItem = viewPager.getCurrentItem();
		final PhotoInfo info = getCurrentPhoto();
		Variables.setFlag(2);
		DeletePhotoRequest request = new DeletePhotoRequest(getActivity(), getLoaderManager(),
				new AbstractApiCallbacks<Meta>() {

					@Override
					protected void onRequestSuccess(Meta data) {
						Variables.setFlag(2048);
						// With one photo or none left, the whole activity finishes instead of
						// leaving an empty pager.
						if (adapter.getCount() <= 1) {
							getActivity().finish();
						} else {
							adapter.removePhoto(currentItem);
							adapter.notifyDataSetChanged();
							updateCounters(getCurrentPhoto());
							updateIndicator();
						}

					}

					@Override
					protected void onRequestFail(ApiResponse<Meta> result) {
						ResponseMessage.showResponseMessage(getActivity(), result);
						super.onRequestFail(result);
					}

				});
		request.deletePhoto(info.getId());
	}

	private void loadPhotos() {
		// Nothing loads without a user id or while a request is in flight.
		if (TextUtils.isEmpty(userId))
			return;
		if (loading) {
			de.selririx.utils.Log.warn(TAG, "is loading   return");
			return;
		}
		if (photoListRequest == null) {
			photoListRequest = new UserPhotoListRequest(getActivity(), getLoaderManager(),
					new AbstractApiCallbacks<BaseResponse<PhotoInfo>>() {

						@Override
						protected void onRequestFail(ApiResponse<BaseResponse<PhotoInfo>> result) {
							super.onRequestFail(result);
						}

						@Override
						public void onRequestStart() {
							loading = true;
						}

						@Override
						public void onRequestFinished() {
							loading = false;
						}

						@Override
						protected void onRequestSuccess(BaseResponse<PhotoInfo> data) {
							if (data != null) {
								pagingState = data.getPagingState();
								if (!CollectionUtils.isEmpty(data.getItems())) {
									adapter.addPhotos(data.getItems());
								}
								updateCounters(getCurrentPhoto());
							}

						}
					}) {
				// 已在列表中的照片只同步计数，返回 null 表示不再重复添加
				@Override
				public PhotoInfo filterPhoto(PhotoInfo item) {
					// Ids not in indexById pass through and are added. A non-negative index means
					// the photo is already shown: its fav state and counts are copied from the
					// server item, and null is returned so it is not added twice. A negative index
					// is replaced with the map's current size.
					Integer index = indexById.get(item.getId());
					if (index != null) {
						if (index >= 0) {
							PhotoInfo photoInfo = adapter.getPhoto(index);
							if (photoInfo.getId().equals(item.getId())) {
								photoInfo.setFaved(item.isFaved());
								photoInfo.setFavCount(item.getFavCount());
								photoInfo.setCommentCount(item.getCommentCount());
							}
							item = null;
						} else {
							int size = indexById.size();
							indexById.put(item.getId(), size);
						}
					}
					return item;
				}
			};
		}
		// The first page asks for 10 more than the adapter already holds, so with one photo passed
		// in it requests 11. Later pages send the saved cursor and ask for 20, and nothing is
		// requested once the paging state has no next page.
		boolean loadFirstPage = pagingState == null;
		if (loadFirstPage) {
			photoListRequest.loadPhotos(userId, 10 + adapter.getCount());
		} else {
			if (pagingState.isHasNext()) {
				photoListRequest.getParams().put("cursor", pagingState.getNextCursor());
				photoListRequest.loadPhotos(userId, 20);
			}
		}
	}

	@Override
	protected void onPageChanged(int currentPosition, int count) {
		// Loads when the user is within three pages of the end: with 10 photos, reaching position
		// 7 triggers the next page.
		if (currentPosition + 3 >= count) {
			loadPhotos();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void toggleBars() {
		// Only the top bar's visibility is checked; the bottom bar is assumed to follow it.
		if (topBarView.getVisibility() == View.VISIBLE) {
			hideBars();
		} else {
			showBars();
		}
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		toggleBars();
	}

	private void showBars() {
		if (topBarView.getVisibility() != View.VISIBLE) {
			topBarView.setVisibility(View.VISIBLE);
			bottomBarView.setVisibility(View.VISIBLE);
			// Both bars fade in over 200 ms from the same animation object.
			AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(200);
			topBarView.clearAnimation();
			topBarView.startAnimation(animation);
			bottomBarView.clearAnimation();
			bottomBarView.startAnimation(animation);
		}
	}

	private void hideBars() {
		if (topBarView.getVisibility() == View.VISIBLE) {
			AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
			animation.setDuration(300);
			topBarView.clearAnimation();
			topBarView.startAnimation(animation);
			bottomBarView.clearAnimation();
			bottomBarView.startAnimation(animation);
			// The bars are set GONE only when the 300 ms fade ends, so the fade stays visible; the
			// null check covers a view that is gone by then.
			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (topBarView != null) {
						topBarView.setVisibility(View.GONE);
						bottomBarView.setVisibility(View.GONE);
					}
				}
			});
		}
	}
}
