/*
 * Shows a list of users linked to a single photo, using a list fragment base class that is driven
 * by a request. open passes the photo id in the arguments, onCreate reads it back, and
 * onRequestStart adds it as the photo parameter on each request. That request comes from
 * createRequest, and its items go into an adapter that is created lazily.
 */
package de.selririx.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.adapter.PhotoUserAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.request.AbstractRequest;
import de.selririx.api.request.PhotoUserListRequest;
import de.selririx.fragment.base.BaseListFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.FollowerInfo;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.ViewUtils;

public class PhotoUserListFragment extends
		BaseListFragment<FollowerInfo> {

	private String photoId;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_star_user_list;
	}

	public static void open(Context ctx, String photoId, View sharedElement) {
		Bundle bundle = new Bundle();
		bundle.putString("photo_id", photoId);
		FragmentUtils.startFragmentFromView(ctx,
				PhotoUserListFragment.class, bundle, sharedElement);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the fragment was started without arguments, photoId stays null and the request is
		// sent with that value.
		if (getArguments() != null) {
			photoId = getArguments().getString("photo_id");
		}
	}

	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new StandardActionBar(this) {
			@Override
			public boolean shouldShowBackButton() {
				return true;
			}

			@Override
			public String getTitle() {
				return AppContext.getContext().getString(
						R.string.label_photo_follower);
			}
		};
	}

	@Override
	public void onRequestStart() {
		// Runs before each load, so every request, including reloads, carries the photo id.
		request.getParams().put("photo", photoId);
	}

	@Override
	protected PhotoUserAdapter getAdapter() {
		// The adapter is created once and reused, so every call returns the same instance.
		if (adapter == null) {
			adapter = new PhotoUserAdapter(getActivity());
		}
		return adapter;
	}

	@Override
	protected String getEmptyText() {
		return AppContext.getContext().getString(R.string.msg_no_star_user);
	}

	@Override
	public String getCacheFilename() {
		// Returning null means no cache file name is supplied for this list.
		return null;
	}

	private PhotoUserAdapter adapter;

	@Override
	protected AbstractRequest<BaseResponse<FollowerInfo>> createRequest(
			AbstractApiCallbacks<BaseResponse<FollowerInfo>> callbacks) {
		return new PhotoUserListRequest(this, ViewUtils.generateId(), callbacks);
	}
}
