/*
 * Shows another user's profile: a list header with avatar, school, academy and year rows and
 * personal details, above a list of that user's photos. The static start methods send the current
 * user (or an empty uid) to their own profile tab; for anyone else they pack the uid and flags
 * into a Bundle for UserDetailActivity, and onCreate reads that Bundle back. onPrepareView
 * inflates the header, attaches it to the list and calls loadUserProfile. The success callback of
 * loadUserProfile fills the shared fields (blocked, userInfo, timestamp, showSchoolFilter,
 * footprintCount) and then renders the header. Follow, block and the title-bar menu dialog change
 * blocked or userInfo's following flag locally, then call updateBlockViews or updateFollowButtons
 * so the visible views match.
 */
package de.selririx.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.activity.UserDetailActivity;
import de.selririx.adapter.AbstractAdapter;
import de.selririx.adapter.ProfilePhotoAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.AbstractRequest;
import de.selririx.api.request.BlockRequest;
import de.selririx.api.request.FollowRequest;
import de.selririx.api.request.ProfilePhotoRequest;
import de.selririx.api.request.ProfileUserRequest;
import de.selririx.api.request.UnFollowRequest;
import de.selririx.fragment.base.BaseListFragment;
import de.selririx.fragment.base.WyFragment;
import de.selririx.model.BaseResponse;
import de.selririx.model.Constellation;
import de.selririx.model.Gender;
import de.selririx.model.ImageSize;
import de.selririx.model.Meta;
import de.selririx.model.PhotoInfo;
import de.selririx.model.ProfileReporse;
import de.selririx.model.UserInfo;
import de.selririx.service.ActionBarService;
import de.selririx.service.AuthHelper;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.utils.Utils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.CircleImageView;
import de.selririx.widget.FeedUserReportBlackMoreDialog;
import de.selririx.widget.WuyaDialogBuilder;
import de.selririx.widget.photoview.GestureMultipleImageFragment;

/**
 * 用户详细信息页面
 */
public class UserDetailFragment extends BaseListFragment<PhotoInfo> implements
		OnClickListener {

	/**
	 * Read from the ARG_UID argument; used for the profile fetch, the photo request's "user"
	 * parameter and the block request.
	 */
	protected String userId;
	/**
	 * Stays null until loadUserProfile succeeds; updateFollowButtons and updateBlockViews do
	 * nothing while it is null.
	 */
	protected UserInfo userInfo;
	/**
	 * Set to getTimestamp() when the profile loads and used as "now" when computing the displayed
	 * age.
	 */
	protected long timestamp;
	protected ProfilePhotoAdapter photoAdapter;

	protected View headerView;
	protected CircleImageView avatarView;
	protected TextView signatureText;
	protected View signatureRow;
	protected TextView followButton;
	protected TextView messageButton;
	protected TextView identificationText;
	protected TextView genderBirthText;
	protected TextView homeText;
	protected TextView hobbyText;
	protected TextView footprintText;
	protected View homeRow;
	protected View hobbyRowTop;
	protected View hobbyRow;
	protected View homeRowView;
	protected View footprintRow;
	protected View footprintRowView;
	/**
	 * A count of 0 shows the no_track string instead of a number.
	 */
	protected int footprintCount;
	protected TextView ageText;
	protected View ageRow;
	protected View starUserView;
	protected View academyFilterView;
	protected View schoolFilterView;
	protected View followHintView;
	/**
	 * When false, taps on the school, academy or year rows open the report dialog instead of a
	 * filtered timeline.
	 */
	protected boolean showSchoolFilter;
	private boolean showBlock;
	private boolean fromMessage;
	/**
	 * Package-private; written by the profile load, toggleBlock and the menu dialog. It decides
	 * whether blockedView or the follow/message views are shown.
	 */
	boolean blocked;
	private View blockedView;
	private View unblockedView;
	private View blockButton;

	private TextView schoolNameText;
	private TextView academyNameText;
	private TextView yearText;
	private TextView schoolCountText;
	private TextView academyCountText;
	private TextView yearCountText;

	private View schoolRow;
	private View academyRow;
	private View yearRow;

	/**
	 * One instance is created lazily by createPhotoRequest and reused for every load.
	 */
	private ProfilePhotoRequest photoRequest;

	private View followButtonContainer;

	/**
	 * Same as the full start with fromMessage false.
	 */
	public static void start(Context context, View clicked, String uid,
			boolean showBlock) {
		start(context, clicked, uid, showBlock, false);
	}

	/**
	 * Same as the full start with showBlock true and fromMessage false.
	 */
	public static void start(Context context, View clicked, String uid) {
		start(context, clicked, uid, true, false);
	}

	public static void start(Context context, View clicked, String uid,
			boolean showBlock, boolean fromMessage) {
		UserInfo owner = AuthHelper.getInstance().getCurrentUser();
		// Because && binds tighter than ||, an empty uid alone routes to the own profile, and a
		// null owner with a non-empty uid goes on to the detail page. The own-profile branch casts
		// context, so it must be an Activity there.
		if (TextUtils.isEmpty(uid) || owner != null && uid.equals(owner.getId())) {
			// 我，跳转到自己的页面
			ProfileFragment.openMainTab((Activity) context);
			return;
		}

		// 其他
		Bundle args = new Bundle();
		// These keys are the ones onCreate reads back.
		args.putString(ARG_UID, uid);
		args.putBoolean(ARG_SHOW_BLOCK, showBlock);
		args.putBoolean(ARG_FROM_MSG, fromMessage);
		UserDetailActivity.startUserDetail(context, args, clicked);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, userId stays null and the flags stay false.
		if (getArguments() != null) {
			Bundle args = getArguments();
			this.userId = args.getString(ARG_UID);
			this.showBlock = args.getBoolean(ARG_SHOW_BLOCK);
			this.fromMessage = args.getBoolean(ARG_FROM_MSG);
		}
	}

	/**
	 * Subclasses override this to hide the header bar found in onViewCreated.
	 */
	protected boolean isHeaderVisible() {
		return true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		View header = rootView.findViewById(R.id.header);
		if (isHeaderVisible()) {
			header.setVisibility(View.VISIBLE);
		} else {
			header.setVisibility(View.GONE);
		}
		blockedView = rootView.findViewById(R.id.v_header_blocked);
		blockButton = rootView.findViewById(R.id.btn_block);
		blockButton.setOnClickListener(this);

		followButtonContainer = rootView.findViewById(R.id.forward_like_row);
		unblockedView = rootView.findViewById(R.id.v_forward_like);
		followButton = (TextView) rootView.findViewById(R.id.tv_forward);
		messageButton = (TextView) rootView.findViewById(R.id.tv_at);
		followButton.setOnClickListener(this);
		messageButton.setOnClickListener(this);
		followHintView = rootView.findViewById(R.id.unfollow_hint_view);
		// Has no visible effect unless userInfo has already been loaded.
		updateFollowButtons();
	}

	@Override
	public void refresh() {
		// The base class reloads the list, and the profile is fetched again so the header and the
		// blocked state stay current.
		super.refresh();
		loadUserProfile();
	}

	@Override
	protected void load(boolean isRefresh, boolean showSpinnerView) {
		// Makes sure the request exists before its flag is set, because the base load may run
		// before createRequest.
		if (photoRequest == null) {
			photoRequest = createPhotoRequest(getApiCallbacks());
		}
		// The request's clear-on-add flag follows isRefresh: a refresh passes true and a paging
		// load passes false.
		photoRequest.setClearOnAdd(isRefresh);
		super.load(isRefresh, showSpinnerView);
	}

	@Override
	protected void onPrepareView(LayoutInflater inflater) {
		// The header is inflated with no parent and added to the list further down, so its views
		// live in headerView and not in rootView.
		headerView = inflater.inflate(R.layout.fragment_user_profile, null);
		avatarView = (CircleImageView) headerView
				.findViewById(R.id.iv_feed_pic);
		avatarView.setBorder(5f, Color.WHITE);
		// Does nothing until the profile is loaded. Without an avatar it shows a toast. Otherwise
		// it wraps the avatar image and the user id in a PhotoInfo so the single-image viewer can
		// open it.
		avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userInfo != null) {
					if (userInfo.getAvatar() == null) {
						Toaster.show(getActivity(), R.string.no_avatar);
					} else {
						PhotoInfo photo = new PhotoInfo();
						photo.setId(userInfo.getId());
						photo.setImage(userInfo.getAvatar());
						GestureMultipleImageFragment.launchSingle(
								getActivity(), photo, v);
					}
				}
			}
		});
		schoolNameText = (TextView) headerView
				.findViewById(R.id.tv_header_school_name);
		academyNameText = (TextView) headerView
				.findViewById(R.id.tv_header_academy_name);
		yearText = (TextView) headerView.findViewById(R.id.tv_header_year);
		schoolCountText = (TextView) headerView
				.findViewById(R.id.tv_header_school_count);
		academyCountText = (TextView) headerView
				.findViewById(R.id.tv_header_acadmy_count);
		yearCountText = (TextView) headerView
				.findViewById(R.id.tv_header_year_count);

		schoolRow = headerView.findViewById(R.id.rl_header_school);
		academyRow = headerView.findViewById(R.id.rl_header_acadmy);
		yearRow = headerView.findViewById(R.id.rl_header_year);

		academyFilterView = headerView.findViewById(R.id.v_academy_filter);
		schoolFilterView = headerView.findViewById(R.id.v_school_filter);
		signatureText = (TextView) headerView
				.findViewById(R.id.user_details_signature);
		identificationText = (TextView) headerView
				.findViewById(R.id.identification_text);
		genderBirthText = (TextView) headerView.findViewById(R.id.sex_age_text);
		homeText = (TextView) headerView.findViewById(R.id.home_text);
		hobbyText = (TextView) headerView.findViewById(R.id.hobby_text);
		footprintText = (TextView) headerView.findViewById(R.id.footprint_text);
		homeRow = headerView.findViewById(R.id.home_row_hr);
		hobbyRowTop = headerView.findViewById(R.id.hobby_row_top);
		hobbyRow = headerView.findViewById(R.id.hobby_row_hr);
		homeRowView = headerView.findViewById(R.id.home_row);
		footprintRow = headerView.findViewById(R.id.footprint_row_hr);
		footprintRowView = headerView.findViewById(R.id.footprint_row);
		ageText = (TextView) headerView.findViewById(R.id.age_text);
		ageRow = headerView.findViewById(R.id.age_row_hr);
		signatureRow = headerView.findViewById(R.id.signature_row1);
		this.starUserView = headerView.findViewById(R.id.star_user_photos);

		// The FALSE argument makes the header row not selectable as a list item.
		getPullToRefreshListView().getRefreshableView()
				.addHeaderView(headerView, null, Boolean.FALSE);

		// The profile fetch starts as soon as the header views exist, separately from the photo
		// list load.
		loadUserProfile();
	}

	/**
	 * 初始化photoRequest
	 */
	protected ProfilePhotoRequest createPhotoRequest(
			final AbstractApiCallbacks<BaseResponse<PhotoInfo>> callbacks) {
		// Returns the existing request if there is one, so callbacks passed on later calls are
		// ignored.
		if (photoRequest == null) {
			photoRequest = new ProfilePhotoRequest(this, ViewUtils.generateId(),
					callbacks);
			photoRequest.setBehindAddPhoto(true);
			// needAddPhoto() is read only once, when the request is built.
			photoRequest.setNeedAddPhoto(needAddPhoto());
		}
		return photoRequest;
	}

	protected boolean needAddPhoto() {
		return false;
	}

	@Override
	public void onRequestStart() {
		// Runs before each photo request, so the "user" parameter always carries the current
		// userId.
		photoRequest.getParams().put("user", userId);
	}

	@Override
	public String getCacheFilename() {
		return null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_users_feed;
	}

	@Override
	protected AbstractRequest createRequest(
			final AbstractApiCallbacks<BaseResponse<PhotoInfo>> callbacks) {
		return createPhotoRequest(callbacks);
	}

	@Override
	protected AbstractAdapter getAdapter() {
		return createPhotoAdapter();
	}

	protected ProfilePhotoAdapter createPhotoAdapter() {
		// Built once; getUserId() and needAddPhoto() are read only on the first call.
		if (photoAdapter == null) {
			photoAdapter = new ProfilePhotoAdapter(getActivity(), getUserId(),
					needAddPhoto(), false);
		}
		return photoAdapter;
	}

	/**
	 * Override to provide the user id handed to the photo adapter.
	 */
	protected String getUserId() {
		return userId;
	}

	/**
	 * Bundle keys shared by start and onCreate.
	 */
	private static final String ARG_UID = "user_id",
			ARG_SHOW_BLOCK = "show_block", ARG_FROM_MSG = "from_msg";

	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new WyFragment.StandardActionBar() {

			@Override
			public boolean shouldShowBackButton() {
				return true;
			}

			@Override
			public String getTitle() {
				// Empty until the profile arrives; loadUserProfile then refreshes the action bar
				// so the name is read again.
				return null != userInfo ? userInfo.getName() : "";
			}

			@Override
			public View createTitleView(LayoutInflater i, ViewGroup container) {
				final View v = i.inflate(R.layout.header_sign_up_thing,
						container);
				ImageButton report = (ImageButton) v
						.findViewById(R.id.header_sign_up_report);
				report.setImageResource(R.drawable.ic_menu);
				report.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != userInfo) {
							// The dialog gets flag 11 only when the viewed user is followed and
							// not blocked; otherwise it gets 3. It also receives the current
							// blocked state.
							int flag = 3;
							if (userInfo.isFollowing() && !blocked) {
								flag = 11;
							}
							FeedUserReportBlackMoreDialog dialog = new FeedUserReportBlackMoreDialog(
									UserDetailFragment.this, userInfo.getId(),
									flag, blocked) {

								@Override
								public void onBlockStateChanged(
										boolean isBlocked) {
									// Mirrors the dialog's result locally and re-syncs the views.
									// When blocked, the user id is stored in
									// MessageThreadFragment.sessionUserId, and a reload is
									// requested in every case.
									blocked = isBlocked;
									updateBlockViews();
									if (blocked) {
										MessageThreadFragment.sessionUserId = userId;
									}
									Variables.setNeedReLoad(true);
								}

								@Override
								protected void onOtherAction() {
									// The dialog's other action runs the same follow/unfollow
									// toggle as the follow button.
									toggleFollow(null);
								}
							};
							Dialog d = dialog.getDialog();
							d.show();
						}
					}
				});
				return v;
			}

		};
	}

	/**
	 * Fetches the profile for userId. On success it stores the state that the render methods read,
	 * then draws the header, the counts and the action bar title. On failure it shows the error
	 * message and leaves the state unchanged.
	 */
	protected void loadUserProfile() {
		new ProfileUserRequest(getActivity(), getLoaderManager(),
				new AbstractApiCallbacks<ProfileReporse>() {

					@Override
					protected void onSuccess(ProfileReporse user) {
						// A null response leaves every field and view as it was.
						if (user != null) {
							blocked = user.isBlock();
							userInfo = user.getUser();
							timestamp = getTimestamp();
							showSchoolFilter = user.isShowSchoolFilter();
							footprintCount = user.getFootprintCount();
							showUserInfo(userInfo, timestamp);
							showUserCounts(user.getSchoolUserCount(),
									user.getAcademyUserCount(),
									user.getYearUserCount());
							if (blocked) {
								// user被我拉黑了
								Variables.setFlag(1);
							}
							// Re-reads the action bar so getTitle now returns the loaded name.
							ActionBarService.getInstance(getActivity())
									.refresh();
						}
					}

					@Override
					protected void onFailure(ApiResponse<ProfileReporse> error) {
						ResponseMessage.showResponseMessage(
								AppContext.getContext(), error);
					}
				}).loadUser(userId);
	}

	protected void showUserInfo(UserInfo user, long timestamp) {
		// Syncs follow and block visibility first, because userInfo has just been set.
		updateFollowButtons();
		updateBlockViews();
		setSignatureHint();
		if (null != starUserView) {
			if (null != user && user.isStarUser()) {
				starUserView.setVisibility(View.VISIBLE);
			} else {
				starUserView.setVisibility(View.GONE);
			}
			starUserView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					FragmentUtils.startFragmentFromView(getActivity(), GuideUploadImageFragment.class, null, null);
				}
			});
		}

		if (user.getAvatar() == null) {
			avatarView.setImageResource(R.drawable.default_avatar);
		} else {
			avatarView.setUrl(user.getAvatar().buildUrl(ImageSize.Image_200));
		}

		signatureText.setText(user.getSignature());

		// School, academy and year are read from the userInfo field, the rest from the parameter;
		// loadUserProfile passes the same object. Each row becomes clickable only when its data is
		// present.
		if (null != userInfo.getSchool()) {
			schoolNameText.setText(userInfo.getSchool().getName());
			schoolRow.setOnClickListener(this);
		}
		if (null != userInfo.getAcademy()) {
			academyNameText.setText(userInfo.getAcademy().getName());
			academyRow.setOnClickListener(this);
		}
		if (!TextUtils.isEmpty(userInfo.getYear())) {
			yearText.setText(getString(R.string.feed_statuses_of_season,
					userInfo.getYear()));
			yearRow.setOnClickListener(this);
		}

		identificationText.setText(buildIdentificationText(userInfo));

		// Builds text such as "<female> <age text> <sign>". A birth value of 0 means no birth
		// date, so only the gender part and its trailing space are added.
		StringBuilder genderAndBirth = new StringBuilder();
		if (user.getGender() != null) {
			if (user.getGender() == Gender.Female) {
				genderAndBirth.append(getString(R.string.text_female)).append(
						" ");
			} else {
				genderAndBirth.append(getString(R.string.text_male)).append(" ");
			}
		}
		if (user.getBirth() != 0) {
			Constellation co = Constellation.fromTimeMillis(getActivity(),
					user.getBirth());
			// The age is measured against the timestamp captured when the profile loaded, not the
			// current clock.
			int age = Utils.calculateAge(user.getBirth(), timestamp);
			genderAndBirth.append(getString(R.string.text_age, age)).append(" ")
					.append(co.getName());
		}
		genderBirthText.setText(genderAndBirth.toString());

		if (!TextUtils.isEmpty(user.getHome())) {
			homeText.setText(user.getHome());
			homeRowView.setVisibility(View.VISIBLE);
		} else {
			homeRowView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(user.getHobby())) {
			hobbyText.setText(user.getHobby());
			hobbyRow.setVisibility(View.VISIBLE);
		} else {
			hobbyRow.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(user.getHome())) {
			homeText.setText(user.getHome());
			homeRowView.setVisibility(View.VISIBLE);
		} else {
			homeRowView.setVisibility(View.GONE);
		}

		// For example, 0 shows no_track, and 4 fills the my_footprints string with 4.
		if (footprintCount == 0) {
			footprintText.setText(R.string.no_track);
		} else {
			footprintText.setText(getString(R.string.my_footprints,
					footprintCount));
		}
	}

	private void updateBlockViews() {
		// Needs all three views and a loaded user. When blocked, the follow row is hidden and the
		// blocked header shown. When not blocked, the visibility of the follow row is left to
		// updateFollowButtons.
		if (null != blockedView && null != unblockedView
				&& null != followButtonContainer && null != userInfo) {
			if (blocked) {
				followButtonContainer.setVisibility(View.GONE);
				unblockedView.setVisibility(View.GONE);
				blockedView.setVisibility(View.VISIBLE);
			} else {
				blockedView.setVisibility(View.GONE);
				unblockedView.setVisibility(View.VISIBLE);
				updateFollowButtons();
			}
		}
	}

	protected String buildIdentificationText(UserInfo user) {
		StringBuilder identification = new StringBuilder();
		// The prefix is added for any non-null user; the identification follows only when it is
		// non-empty.
		if (user != null) {
			identification.append(getString(R.string.identification_prefix_with_name)).append(
					" ");
		}
		if (!TextUtils.isEmpty(user.getIdentification())) {
			identification.append(user.getIdentification());
		}
		return identification.toString();
	}

	protected void setSignatureHint() {
		signatureText.setHint(R.string.emptySignature);
	}

	protected void updateFollowButtons() {
		// A followed user hides both the follow row and its hint; an unfollowed user shows both.
		if (null != followButtonContainer && null != userInfo) {
			if (userInfo.isFollowing()) {
				followButtonContainer.setVisibility(View.GONE);
				followHintView.setVisibility(View.GONE);
			} else {
				followButtonContainer.setVisibility(View.VISIBLE);
				followHintView.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void toggleFollow(View source) {
		// Skips users whose id equals the logged-in user's; with nobody logged in, the request
		// still goes out. It chooses unfollow or follow from the current local flag.
		if (null == AuthHelper.getInstance().getCurrentUser()
				|| !StringUtils.isEqual(userInfo.getId(), AuthHelper
						.getInstance().getCurrentUser().getId())) {
			if (userInfo.isFollowing()) {
				new UnFollowRequest(getActivity(), getLoaderManager(),
						new AbstractApiCallbacks<Meta>() {

							@Override
							protected void onSuccess(Meta user) {
								// On success the contact lists are marked dirty and the local flag
								// is flipped, with no second profile fetch.
								ContactsFollowingFragment.markDirtyFollowing();
								ContactsFragment.markDirtyFollowers();
								toggleFollowingState(userInfo);
							}

							@Override
							protected void onFailure(ApiResponse<Meta> error) {
								ResponseMessage.showResponseMessage(
										getActivity(), error);
								refreshFollowButtons();
							}
						}) {

					@Override
					protected String getPath() {
						return "relation/following/undo";
					}
				}.unfollowUser(userInfo.getId());
			} else {
				new FollowRequest(getActivity(), getLoaderManager(),
						new AbstractApiCallbacks<UserInfo>() {

							@Override
							protected void onSuccess(UserInfo user) {
								ContactsFollowingFragment.markDirtyFollowing();
								ContactsFragment.markDirtyFollowers();
								toggleFollowingState(userInfo);
								// The toast differs when the returned user reports that they also
								// follow back.
								if (user != null && user.isFollower()) {
									Toaster.show(getActivity(),
											R.string.follow_user_success_and_follower);
								} else {
									Toaster.show(getActivity(),
											R.string.follow_user_success);
								}
							}

							@Override
							protected void onFailure(ApiResponse<UserInfo> error) {
								// The buttons are re-synced from the unchanged local state. Meta
								// code 40039 opens the upload guide dialog instead of the error
								// message.
								refreshFollowButtons();
								if (error.getMetaCode() == 40039) {
									showUploadGuideDialog();
								} else {
									ResponseMessage.showResponseMessage(
											getActivity(), error);
								}
							}
						}) {
					@Override
					protected String getPath() {
						return "relation/following";
					}
				}.followUser(userInfo.getId());
			}
		}
	}

	private void toggleFollowingState(UserInfo user) {
		// Inverts the local following flag to match what the server just accepted, then re-renders
		// the buttons.
		user.setFollowing(!user.isFollowing());
		updateFollowButtons();
	}

	private void refreshFollowButtons() {
		updateFollowButtons();
	}

	@Override
	public void onClick(View v) {
		// A fresh Bundle is made for each click; only the row cases fill it.
		Bundle args = new Bundle();
		switch (v.getId()) {
		case R.id.tv_forward:
			toggleFollow(v);
			break;
		case R.id.tv_at:
			openMessageThread(v);
			break;
		case R.id.btn_block:
			toggleBlock();
			break;
		case R.id.rl_header_acadmy:
		// The academy and year rows both open the filtered timeline with the Academy type, passing
		// the academy and school ids and names when present.
		case R.id.rl_header_year: {
			if (!showSchoolFilter) {
				showReportDialog();
				return;
			}
			if (null != userInfo.getAcademy()) {
				args.putString("argument_acadmy_id", userInfo
						.getAcademy().getId());
				args.putString("argument_acadmy_name", userInfo
						.getAcademy().getName());
			}
			if (null != userInfo.getSchool()) {
				args.putString("argument_school_id", userInfo
						.getSchool().getId());
				args.putString("argument_school_name", userInfo
						.getSchool().getName());
			}
			args.putInt("argument_school_type",
					BaseTimeLineFragment.Type.Academy.getValue());
            FragmentUtils.startFragmentFromView(getActivity(),
					TimeLineFilterFragment.class, args, v);
		}
			break;
		// The school row opens the same filter screen with the School type and only the school
		// data.
		case R.id.rl_header_school: {
			if (!showSchoolFilter) {
				showReportDialog();
				return;
			}
			if (null != userInfo.getSchool()) {
				args.putString("argument_school_id", userInfo
						.getSchool().getId());
				args.putString("argument_school_name", userInfo
						.getSchool().getName());
			}
			args.putInt("argument_school_type",
					BaseTimeLineFragment.Type.School.getValue());
            FragmentUtils.startFragmentFromView(getActivity(),
					TimeLineFilterFragment.class, args, v);
		}
			break;
		default:
			break;
		}
	}

	private void showReportDialog() {
		new WuyaDialogBuilder(getActivity(), WuyaDialogBuilder.Type.ImageRight)
				.setTitle(R.string.report_more)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).getDialog().show();
	}

	private void toggleBlock() {
		// Captures the state at tap time so the path, toast and new value all agree. For example,
		// dir=false calls user/info/block, shows block_succeed and sets blocked to true.
		final boolean dir = blocked;
		new BlockRequest(getActivity(), getLoaderManager(),
				new AbstractApiCallbacks<Meta>() {

					@Override
					protected void onSuccess(Meta user) {
						Toaster.show(AppContext.getContext(),
								dir ? R.string.unblock_succeed
										: R.string.block_succeed);
						blocked = !dir;
						updateBlockViews();
						// Marks other screens to reload and the timeline to refresh after a
						// successful change.
						Variables.setNeedReLoad(true);
						Variables.setTimelineRefresh(true);
					}

					@Override
					protected void onFailure(ApiResponse<Meta> error) {
						ResponseMessage.showResponseMessage(
								AppContext.getContext(), error);
					}
				}) {
			@Override
			protected String getPath() {
				return dir ? "user/info/unblock" : "user/info/block";
			}
		}.loadBlock(userId);
	}

	protected void openMessageThread(View source) {
		// Does nothing until the profile has loaded.
		if (null != userInfo) {
			MessageThreadFragment.startFromUser(getActivity(), source, userInfo);
		}
	}

	protected void showUserCounts(int schoolUserCount, int acadmyUserCount,
			int yearUserCount) {
		// A zero count shows "-" and any other count shows its digits, for example 12 becomes
		// "12".
		schoolCountText.setText(schoolUserCount == 0 ? "-"
				: String.valueOf(schoolUserCount));
		academyCountText.setText(acadmyUserCount == 0 ? "-"
				: String.valueOf(acadmyUserCount));
		yearCountText.setText(yearUserCount == 0 ? "-"
				: String.valueOf(yearUserCount));
	}
}
