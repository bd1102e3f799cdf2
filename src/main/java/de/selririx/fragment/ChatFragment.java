/*
 * Shows the signed-in user's chat inbox as a pull-to-refresh list and keeps a per-account list of
 * pinned chats in a JSON cache file. Inbox loads go through loadInboxWithCache, which builds a
 * FetchChatListRequest whose FetchInboxListCallbacks fill the ChatAdapter, move pinned chats to
 * the front and update the global unread count. The pin file is read through
 * FetchChatTopListRequest; TopInboxListCallbacks either apply it to the shown list or toggle one
 * chat's pin, and DeleteInboxCacheCallbacks drop entries from it. Static flags and the local
 * broadcast receiver, registered in onResume and unregistered in onPause, trigger reloads from
 * outside the fragment.
 */
package de.selririx.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.adapter.ChatAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.ChatInfoResponse;
import de.selririx.api.SystemMessageHelper;
import de.selririx.api.request.DeleteInboxInfoRequest;
import de.selririx.api.request.FetchChatListRequest;
import de.selririx.api.request.FetchChatTopListRequest;
import de.selririx.api.request.IgnoreInboxUnreadRequest;
import de.selririx.api.request.ProfileMyUserInfoRequest;
import de.selririx.api.request.WuyaWallRequest;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.listener.ChatItemLongClick;
import de.selririx.listener.OnClickChatListener;
import de.selririx.listener.OnMessageCountListener;
import de.selririx.model.ChatInfo;
import de.selririx.model.JsonData;
import de.selririx.model.JsonDataObject;
import de.selririx.model.JsonMeta;
import de.selririx.model.JsonNormalSessions;
import de.selririx.model.Meta;
import de.selririx.model.PrivateMsgInfo;
import de.selririx.model.UserConfigInfo;
import de.selririx.multipleimage.MultipleImagePickActivity;
import de.selririx.prefs.FollowerPreferences;
import de.selririx.prefs.Preferences;
import de.selririx.push.PushInfoUtils;
import de.selririx.service.AuthHelper;
import de.selririx.service.ChatInfoStore;
import de.selririx.service.CustomObjectMapper;
import de.selririx.service.SendMessageController;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.Log;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.SaveCacheUtils;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.WuyaDialogBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ChatFragment extends WyListFragment implements OnClickChatListener {
	/**
	 * Aloha count from the last inbox response; it is passed to the adapter and copied into the
	 * cache envelope only when getJsonDataObject first builds it.
	 */
	int alohaCount;
	boolean hasMore;
	/**
	 * Pinned chats in pin order, as last read from or written to the pin cache file;
	 * FetchInboxListCallbacks uses it to reorder fresh results.
	 */
	List<ChatInfo> chatList;
	/**
	 * Set only while the profile request started by refreshUserPhotos is running, so repeated
	 * calls do not queue a second request.
	 */
	boolean userInfoLoading;
	private ChatAdapter adapter;
	private OnMessageCountListener messageCountListener;
	private FetchChatListRequest inboxRequest;
	/**
	 * Set to 8 in onCreate and passed to Variables.consumeFlag in reloadIfNeeded; clearUnreadTab
	 * sets the same value.
	 */
	protected int tabType;
	protected View headerView;

	/**
	 * List header row that holds the photo prompt; created in initHeaderView, so updatePhotoHeader
	 * does nothing before that.
	 */
	private LinearLayout headerContainer;
	private boolean guideShown = false;
	/**
	 * Envelope reused for every cache write; each writer replaces its session list just before
	 * saving.
	 */
	private JsonDataObject<JsonData> jsonDataObject;
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// "fresh_list_no_animation" reloads at once without touching scroll position or the
			// refresh indicator.
			if (StringUtils.isEqual("fresh_list_no_animation",
					intent.getAction())) {
				refreshData();
				return;
			}
			// Other actions ("reflash_list"): with the extra set, jump to the top and refresh;
			// without it, a first broadcast only scrolls to the top and a refresh happens only
			// once the list is already at position 0.
			if (intent
					.getBooleanExtra(
							"de.selririx.fragment.ARGUMENTS_KEY_EXTRA_NEED_REFRESH",
							Boolean.FALSE)) {
				scrollToTop();
				getPullToRefreshListView().startRefreshing();
			} else {
				if (getPullToRefreshListView().getRefreshableView()
						.getFirstVisiblePosition() == 0) {
					getPullToRefreshListView().startRefreshing();
				} else {
					scrollToTop();
				}
			}
		}
	};
	/**
	 * Static, so the flag is shared by all instances and can be set while no ChatFragment exists.
	 */
	private static boolean needsRefresh = Boolean.FALSE;
	private static boolean reloadPending = Boolean.FALSE;

	@Override
	protected BaseAdapter getAdapter() {
		return getChatAdapter();
	}

	public static boolean isNeedsRefresh() {
		return needsRefresh;
	}

	public static void setIsNeedRefresh(boolean needRefresh) {
		needsRefresh = needRefresh;
	}

	/** New messages arrived: the list reloads on its next resume. */
	public static void notifyNewMessages() {
		needsRefresh = true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The argument is removed after use so the auto refresh fires only once for these
		// arguments, even if the view is created again.
		if (getArguments() != null
				&& getArguments().getBoolean(
						"de.selririx.activity.ARGUMENTS_KEY_EXTRA_AUTO_REFRESH_FRAGMENT")) {

			getArguments().remove(
					"de.selririx.activity.ARGUMENTS_KEY_EXTRA_AUTO_REFRESH_FRAGMENT");
			scrollToTop();
			getPullToRefreshListView().startRefreshing();
		}
		super.onViewCreated(view, savedInstanceState);
		// guideShown keeps the empty-list hint from being restyled every time the view is
		// recreated.
		if (shouldShowGuide() && !guideShown) {
			styleEmptyHint();
			guideShown = true;
		}
		if (ChatGuideFragment.isGuidePending(getActivity())) {
			ChatGuideFragment.show(getActivity());
		}
	}

	private void styleEmptyHint() {
		// The drawable goes in the top slot, above the empty-list text, and the text is centred
		// under it.
		emptyTextView.setCompoundDrawablesWithIntrinsicBounds(0,
				R.drawable.bg_chat_guide_hint, 0, 0);
		emptyTextView.setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public static void setReloadPending() {
		reloadPending = Boolean.TRUE;
	}

	/**
	 * Read-and-clear: only the first caller after setReloadPending sees true.
	 */
	public static boolean consumeReloadPending() {
		boolean pending = reloadPending;
		reloadPending = Boolean.FALSE;
		return pending;
	}

	@Override
	public void onResume() {
		Variables.setNeedReLoad(false);
		super.onResume();
		// active is inherited; when it is false the inbox is reloaded from the network on every
		// resume.
		if (!active) {
			refreshData();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("fresh_list_no_animation");
		filter.addAction("reflash_list");

		LocalBroadcastManager
				.getInstance(getActivity()).registerReceiver(refreshReceiver,
				filter);
		// Receiver registration here is paired with the unregister in onPause.
		PushInfoUtils.getInstance().clearChatCounts();
	}

	@Override
	protected void reloadIfNeeded() {
		// The three checks short-circuit, so when either of the first two flags is set the tab
		// flag is not consumed on this pass.
		if (Variables.isNeedReLoad() || isNeedsRefresh()
				|| Variables.consumeFlag(tabType)) {
			setIsNeedRefresh(false);
			Variables.setNeedReLoad(false);
			// Any flag set means a full reload from the network; this bypasses the cache read that
			// loadData uses.
			loadInbox(true, new FetchInboxListCallbacks(this));
		} else {
			// apply chats read elsewhere to the loaded list without reloading
			ConcurrentHashMap<String, ChatInfo> map = ChatInfoStore
					.getInstance(getActivity());
			if (map != null && map.size() > 0) {
				Set<Map.Entry<String, ChatInfo>> set = map.entrySet();
				boolean isNeedStore;
				// Each stored chat is matched with equals against the shown list; for a match its
				// unread count is subtracted from the global total (e.g. 7 total, 3 on the chat
				// leaves 4), its latest message is copied and its unread count zeroed.
				for (Map.Entry<String, ChatInfo> entry : set) {
					ChatInfo target = entry.getValue();
					isNeedStore = false;
					if (getChatAdapter() != null
							&& !CollectionUtils.isEmpty(getChatAdapter().getList())) {
						for (ChatInfo info : getChatAdapter().getList()) {
							if (info.equals(target)) {
								int rest = Variables.getChatUnreadCount()
										- info.getUnreadCount();
								Variables.setChatUnreadCount(rest);
								info.setLatestChatMsg(target.getLatestChatMsg());
								info.setUnreadCount(0);
								getChatAdapter().notifyDataSetChanged();
								onChatDataChanged();
								notifyUnreadChanged();
								isNeedStore = true;
								break;
							}
						}
					}

					// The chat cache file is rewritten with the adapter's current list once for
					// every matched entry, so a restart shows the read state.
					if (isNeedStore) {
						CustomObjectMapper mapper = CustomObjectMapper
								.getInstance(AppContext.getContext());
						getJsonDataObject().getData().getNormalSessions().setList(getChatAdapter().getList());
						SaveCacheUtils.writeJsonCache(mapper,
								getActivity().getCacheDir() + File.separator + getCacheFilename(),
								getJsonDataObject());
					}
				}
			}
		}
		// Cleared on both branches, so each stored entry is applied at most once.
		ChatInfoStore.getInstance(getActivity()).clear();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		tabType = 8;
		// Dropping the envelope makes the next getJsonDataObject build a fresh one with this
		// instance's values.
		jsonDataObject = null;
		File cacheDir = new File(getTopCacheFilePath(),
				getTopCacheFilename());
		// On first use for this account the pin file is created with an empty session list before
		// loadTopList(null) reads it with cache reading turned on; onAttach has already run, so
		// the cache path is available.
		if (!cacheDir.exists()) {
			saveTopCache(getJsonDataObject());
		}
		loadTopList(null);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof OnMessageCountListener) {
			messageCountListener = (OnMessageCountListener) activity;
		}
	}

	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new StandardActionBar(this) {
			@Override
			public String getTitle() {
				return getString(R.string.app_short_name);
			}

			@Override
			public View createActionView(LayoutInflater inflater,
					ViewGroup container) {
				View rootView = inflater.inflate(
						R.layout.action_write_letter_layout, container);
				final TextView textView = (TextView) rootView
						.findViewById(R.id.markread);
				textView.setText(R.string.action_contacts);
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Followers are marked dirty before ContactsFragment opens, so it does not
						// rely on its old follower list.
						ContactsFragment.markDirtyFollowers();
						Bundle bundle = new Bundle();
						bundle.putBoolean(
								"arguments_key_window_softinputmode",
								true);
						FragmentUtils.startFragmentFromView(getActivity(),
								ContactsFragment.class, bundle, textView);
					}
				});
				// The red dot is shown only when hasNewFollowers finds a follower newer than the
				// one stored in FollowerPreferences.
				View notificationView = rootView.findViewById(R.id.red_point);
				if (notificationView != null && hasNewFollowers()) {
					notificationView.setVisibility(View.VISIBLE);
				} else {
					notificationView.setVisibility(View.GONE);
				}
				return rootView;
			}

			@Override
			public View createTitleView(LayoutInflater inflater,
					ViewGroup container) {
				headerView = inflater.inflate(
						R.layout.action_chat_header_layout, container);
				final TextView textView = (TextView) headerView
						.findViewById(R.id.markread);
				textView.setText(R.string.contacts_add_usrs_title);
				textView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putBoolean(
								"arguments_key_window_softinputmode",
								true);
						FragmentUtils.startFragmentFromView(getActivity(),
								AddContactsFragment.class, bundle, textView);
					}
				});
				return headerView;
			}
		};
	}

	/**
	 * Group chats are cleared locally first, then two server requests mark normal chats and aloha
	 * messages read; both report to IgnoreChatUnreadCallbacks, so the adapter is marked read on
	 * each success.
	 */
	protected void markAllRead() {
		markGroupMessagesRead();
		IgnoreInboxUnreadRequest request = new IgnoreInboxUnreadRequest(
				getActivity(), getLoaderManager(),
				new IgnoreChatUnreadCallbacks(this));
		request.restartLoader();
		ignoreAlohaUnread();
	}

	/**
	 * Group read state is kept on the device: the latest message id of each unread group is saved
	 * under its wall id, and the chat's flag is cleared.
	 */
	private void markGroupMessagesRead() {
		hasMore = Boolean.FALSE;
		if (getChatAdapter() != null
				&& !CollectionUtils.isEmpty(getChatAdapter().getList())) {
			for (ChatInfo info : getChatAdapter().getList()) {
				if (info.isGroupUnread() && info.getLatestChatMsg() != null) {
					Preferences.get(getActivity()).setUnreadValue(
							info.getWuyaWallId(),
							info.getLatestChatMsg().getId());
					info.setGroupUnread(false);
				}
			}
		}
	}

	protected void ignoreAlohaUnread() {
		IgnoreInboxUnreadRequest request = new IgnoreInboxUnreadRequest(
				getActivity(), getLoaderManager(),
				new IgnoreChatUnreadCallbacks(this)) {
			// Same request class with its path replaced, so the aloha unread state is cleared by a
			// separate call.
			@Override
			protected String getPath() {
				return "chat/read/aloha";
			}
		};
		request.restartLoader();
	}

	protected ChatAdapter getChatAdapter() {
		if (adapter == null) {
			// Created lazily so getAdapter, callbacks and header code all share one adapter; the
			// fragment is passed for both listener parameters.
			adapter = new ChatAdapter(getActivity(), this, this);
		}
		return adapter;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.pull_to_refresh_list_view_layout;
	}

	@Override
	protected void loadIfEmpty() {
		loadData();
	}

	@Override
	public String getCacheFilename() {
		return "chat_cache.json";
	}

	/**
	 * Static variant with a fixed file name; clearChatCacheFile uses getCacheFilename instead,
	 * which subclasses can override.
	 */
	public static void deleteChatCacheFile() {
		File cache = new File(AppContext.getContext().getCacheDir(),
				"chat_cache.json");
		if (cache.exists()) {
			cache.delete();
		}
	}

	@Override
	protected String getEmptyText() {
		return getActivity().getString(R.string.empty_message_list_hint_2);
	}

	@Override
	protected void loadData() {
		// First load reads the cache and shows it; if setReloadPending was called meanwhile, the
		// cache file is deleted and a network reload with fresh callbacks follows.
		loadInboxWithCache(Boolean.TRUE, Boolean.TRUE,
				new FetchInboxListCallbacks(this) {
					@Override
					protected void onSuccess(ChatInfoResponse data) {
						super.onSuccess(data);
						if (consumeReloadPending()) {
							clearChatCacheFile();
							loadInbox(Boolean.TRUE, createInboxCallbacks());
						}
					}
				});
	}

	protected void loadInbox(boolean refreshing,
			FetchInboxListCallbacks callbacks) {
		loadInboxWithCache(refreshing, Boolean.FALSE, callbacks);
	}

	protected void loadInboxWithCache(boolean refreshing, boolean readCache,
			FetchInboxListCallbacks callbacks) {
		// No request without an Activity, since the request and later UI updates need one.
		if (getActivity() == null) {
			Log.info("ChatFragment", "Fragment not attached to Activity");
			return;
		}
		// The loading flag is set in FetchInboxListCallbacks.onRequestStart and cleared in
		// onRequestFinish, so overlapping loads are refused rather than queued.
		if (isLoading()) {
			Log.warn("ChatFragment",
					"Is loading already set, not performing request");
			return;
		}
		inboxRequest = createInboxRequest(callbacks, readCache);
		if (inboxRequest != null) {
			callbacks.setRefreshing(refreshing);
			inboxRequest.setReadCache(readCache);
			// A refreshing load clears the paging cursor and restarts the loader; otherwise the
			// request's loadFromCache path is taken, which loadMore uses.
			if (refreshing) {
				getPagingState().setNextCursor(null);
				inboxRequest.restartLoader();
			} else {
				inboxRequest.loadFromCache();
			}
		}
	}

	protected FetchChatListRequest createInboxRequest(
			AbstractStreamingApiCallbacks<ChatInfoResponse> callbacks,
			boolean readCache) {
		// Cache reads get a freshly generated id each time, while network loads always reuse the
		// fixed list id.
		return new FetchChatListRequest(this, readCache ? ViewUtils.generateViewId()
				: R.id.list_card_message, callbacks);
	}

	protected FetchInboxListCallbacks createInboxCallbacks() {
		return new FetchInboxListCallbacks(this);
	}

	/**
	 * Uses the stored user config if present; otherwise fetches the profile once, stores it in
	 * AuthHelper and then updates the header. A failed fetch leaves the header unchanged.
	 */
	final void refreshUserPhotos() {
		if (isHeaderHidden()) {
			return;
		}
		// The list is captured now, so the header decision after an async profile fetch uses the
		// items shown when the call was made.
		final List<ChatInfo> items = getChatAdapter().getList();
		final UserConfigInfo config = AuthHelper.getInstance()
				.getCurrentUserConfig();
		if (config == null) {
			if (!userInfoLoading) {
				ProfileMyUserInfoRequest request = new ProfileMyUserInfoRequest(
						getActivity(), getLoaderManager(),
						new AbstractApiCallbacks<UserConfigInfo>() {
							@Override
							public void onRequestStart() {
								super.onRequestStart();
								userInfoLoading = true;
							}

							@Override
							public void onRequestFinish() {
								super.onRequestFinish();
								userInfoLoading = false;
							}

							@Override
							protected void onRequestFail(ApiResponse<UserConfigInfo> response) {
							}

							@Override
							protected void onSuccess(UserConfigInfo result) {
								if (result != null) {
									AuthHelper.getInstance().setCurrentUserConfig(
											result);
									updatePhotoHeader(items, result);
								}
							}

						});
				request.restartLoader();
			}
		} else {
			updatePhotoHeader(items, config);
		}
	}

	protected boolean isHeaderHidden() {
		return false;
	}

	private void updatePhotoHeader(List<ChatInfo> items, UserConfigInfo config) {
		if (headerContainer == null || headerContainer.getLayoutParams() == null) {
			return;
		}
		Log.warn("ChatFragment", "count=" + config.getPhotoCount());
		// The photo prompt appears only when the inbox has chats and the user has fewer than 4
		// photos: a count of 3 shows it, 4 hides it.
		if (!CollectionUtils.isEmpty(items) && config.getPhotoCount() < 4) {
			headerContainer.removeAllViews();
			headerContainer.setVisibility(View.VISIBLE);
			headerContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			headerContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			View item = LayoutInflater.from(getActivity()).inflate(
					R.layout.chat_header_photo_item, null);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					MultipleImagePickActivity.start(getActivity());
				}
			});
			headerContainer.addView(item, params);
		} else {
			// MATCH_PARENT minus itself is 0, so the hidden header also has zero height.
			headerContainer.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT
					- ViewGroup.LayoutParams.MATCH_PARENT;
			headerContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
			headerContainer.removeAllViews();
			headerContainer.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initHeaderView(LayoutInflater inflater) {
		super.initHeaderView(inflater);
		headerContainer = new LinearLayout(getActivity());
		headerContainer.setOrientation(LinearLayout.HORIZONTAL);
		headerContainer.setVisibility(View.GONE);
		// Added as a non-selectable list header so taps on the row itself do not reach the list
		// item handler.
		getPullToRefreshListView().getRefreshableView().addHeaderView(
				headerContainer, null, Boolean.FALSE);
	}

	protected void notifyUnreadChanged() {
		if (messageCountListener != null) {
			messageCountListener.onMessageCountChanged(false);
		}
	}

	public ChatItemLongClick getInboxItemLongClick() {
		return new ChatItemLongClick() {
			@Override
			public void onChatItemLongClick(final ChatInfo info) {
				if (info != null) {
					// Item 0 is the pin toggle, labelled by the current pin state; item 1 is "quit
					// group" for type 2 chats and "delete" for the others.
					int topResId = info.isTop() ? R.string.quit_top : R.string.add_top;
					String topLabel = getString(topResId);
					String actionLabel;
					if (info.getType() == 2) {
						actionLabel = getString(R.string.quit_group);
					} else {
						actionLabel = getString(R.string.global_delete);
					}
					String[] items = new String[]{topLabel, actionLabel};

					new WuyaDialogBuilder(getActivity()).setItems(items,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int idx) {
									switch (idx) {
										case 0:
											// loadTopList with a chat toggles that chat's pin in
											// TopInboxListCallbacks.
											loadTopList(info);
											break;
										case 1:
											// Leaving a group needs a second confirmation dialog;
											// deleting other chats does not.
											if (info.getType() == 2) {
												new WuyaDialogBuilder(getActivity())
														.setMessage(R.string.quit_group_confirmation)
														.setTitle(R.string.quit_group_message)
														.setNegativeButton(R.string.global_cancel, null)
														.setPositiveButton(R.string.quit_group_confirm,
																new DialogInterface.OnClickListener() {
																	@Override
																	public void onClick(DialogInterface dialog, int which) {
																		quitGroup(info);
																	}
																}).getDialog().show();
											} else {
												deleteInbox(info);
											}
											break;

									}

								}
							}).getDialog().show();
				}
			}
		};

	}

	private void quitGroup(final ChatInfo info) {
		WuyaWallRequest request = new WuyaWallRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<Meta>() {

			@Override
			protected void onSuccess(Meta result) {
				// Tells the wall list to reload, then removes the chat from the list only while
				// this fragment still has a view.
				Toaster.show(getActivity(), R.string.quit_group_done);
				WuyaWallMineFragment.markNeedsRefresh();
				WuyaWallMineFragment.setReloadPending();
				if (getView() != null && getChatAdapter() != null) {
					getChatAdapter().removeChat(info);
					getChatAdapter().notifyDataSetChanged();
				}
			}

			@Override
			protected void onRequestFail(ApiResponse<Meta> response) {
				ResponseMessage.showResponseMessage(getActivity(), response);
			}
		}) {
			@Override
			protected String getPath() {
				return "chat/group/quit";
			}
		};
		request.requestWithSession(info.getId());
	}

	protected void onListReady() {
	}

	protected void clearUnreadTab() {
		// 8 is the value onCreate gives tabType, which reloadIfNeeded passes to
		// Variables.consumeFlag.
		Variables.setFlag(8);
	}

	@Override
	public void onChatClick(View v, ChatInfo info) {
		clearUnreadTab();
		// Type 2 opens the group thread; other types need a recipient and an Activity. Type 1
		// opens the aloha session list, and any other type opens a one-to-one thread.
		if (info.getType() == 2) {
			MessageGroupThreadFragment.start(getActivity(), v, info);
		} else {
			if (info.getToUser() == null || getActivity() == null) {
				return;
			}
			if (info.getType() == 1) {
				FragmentUtils.startFragmentFromView(getActivity(),
						AlohaSessionsFragment.class, null, v);
			} else {
				MessageThreadFragment.startFromChat(getActivity(), v, info);
			}
		}

	}

	@Override
	public void onChatAvatarClick(View v, ChatInfo info) {
		if (getActivity() != null) {
			// An avatar tap opens the same pin/delete menu as a long press.
			getInboxItemLongClick().onChatItemLongClick(info);
		}
	}

	protected boolean shouldShowGuide() {
		return true;
	}

	final boolean hasNewFollowers() {
		long latest = Variables.getLatestFollower();
		FollowerPreferences pref = FollowerPreferences.getInstance(AppContext
				.getContext());
		// New followers exist only when the global latest value is strictly greater than the one
		// saved in FollowerPreferences.
		return latest > pref.getLatestFollower();
	}

	protected void onChatDataChanged() {

	}

	public static class FetchInboxListCallbacks extends
			AbstractStreamingApiCallbacks<ChatInfoResponse> {
		final ChatFragment fragment;
		protected boolean refreshing;

		protected FetchInboxListCallbacks(ChatFragment fragment) {
			this.fragment = fragment;
		}

		protected void setRefreshing(boolean refreshing) {
			this.refreshing = refreshing;
		}

		@Override
		protected void onRequestFail(ApiResponse<ChatInfoResponse> response) {
			// The adapter is notified even on failure so the list redraws with what it already
			// holds.
			fragment.getChatAdapter().notifyDataSetChanged();
			super.onRequestFail(response);
		}

		@Override
		public void onRequestFinish() {
			// Always clears the loading flag that loadInboxWithCache checks, then ends the refresh
			// indicator.
			fragment.setLoading(Boolean.FALSE);
			fragment.completeRefresh();
		}

		@Override
		public void onRequestStart() {
			fragment.setLoading(Boolean.TRUE);
		}

		@Override
		protected void onSuccess(ChatInfoResponse result) {
			if (result != null) {
				fragment.hasMore = result.isHasMore();
				fragment.setPagingState(result.getPagingState());
				fragment.alohaCount = result.getAlohiCount();
				fragment.getChatAdapter().setAlohaCount(fragment.alohaCount);
				// Whether to refresh the photo header is captured before refreshing is reset
				// below.
				boolean renewUserPhotos = refreshing;
				// Only a refreshing load clears the list; refreshing is then reset, so a further
				// onSuccess on this same callbacks object appends.
				if (refreshing) {
					fragment.getChatAdapter().clearItems();
					refreshing = false;
				}
				List<ChatInfo> items = result.getItems();
				if (!CollectionUtils.isEmpty(items)) {
					if (fragment.chatList != null) {
						// move pinned chats to the front; pinned chats missing from the result are dropped from the cache
						List<ChatInfo> removeList = new ArrayList<ChatInfo>();
						int i = 0;
						// Pinned chats are moved to the front in pin order; a pin found in no
						// result item goes to removeList. Example: pins [B, D], items [A, B, C]
						// gives [B, A, C], and D is removed from the pin cache.
						for (int m = 0; m < fragment.chatList.size(); ++m) {
							for (int j = 0; j < items.size(); ++j) {
								ChatInfo target = items.get(j);
								if (fragment.chatList.get(m)
										.equals(items.get(j))) {
									items.remove(target);
									target.setTop(true);
									items.add(i, target);
									i++;
									break;
								} else if (j == (items.size() - 1)) {
									removeList.add(fragment.chatList.get(m));
								}
							}
						}
						if (!CollectionUtils.isEmpty(removeList)) {
							fragment.removeFromCache(removeList);
						}

					}

					fragment.getChatAdapter().addItems(items);
					fragment.setLoadMoreEnabled(fragment.getPagingState()
							.isHasNext());
				}
				// The global unread total is recomputed from the adapter after the merge.
				Variables
						.setChatUnreadCount(fragment.getChatAdapter().getUnreadCount());

				// View updates run only while the fragment has a view; the unread listener is
				// notified either way.
				if (fragment.getView() != null) {
					fragment.getChatAdapter().notifyDataSetChanged();
					fragment.onChatDataChanged();
					fragment.updateEmptyView();
					fragment.setRefreshing(fragment.isLoadMoreEnabled());
				}
				fragment.notifyUnreadChanged();
				if (renewUserPhotos) {
					fragment.refreshUserPhotos();
				}
			}
		}

	}

	public static class IgnoreChatUnreadCallbacks extends
			AbstractApiCallbacks<Meta> {
		final ChatFragment fragment;

		protected IgnoreChatUnreadCallbacks(ChatFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		protected void onSuccess(Meta result) {
			// Clears unread in the adapter and sets the global total to 0; errors are shown
			// through the application context.
			fragment.getChatAdapter().markAllRead();
			fragment.getChatAdapter().notifyDataSetChanged();
			fragment.onChatDataChanged();
			Variables.setChatUnreadCount(0);
			fragment.notifyUnreadChanged();
		}

		@Override
		protected void onRequestFail(ApiResponse<Meta> response) {
			ResponseMessage.showResponseMessage(AppContext.getContext(),
					response);
		}
	}

	public String getTopCacheFilename() {
		// Prefixed with the account so each signed-in user has a separate pin file.
		return Preferences.get(getActivity()).getUserAccount()
				+ "chat_top_cache.json";
	}

	public String getTopCacheFilePath() {
		// Returns "" when not attached, so callers then build a path from the file name alone.
		if (getActivity() == null || getActivity().getCacheDir() == null) {
			return "";
		} else {
			return getActivity().getCacheDir().getAbsolutePath();
		}
	}

	public JsonDataObject<JsonData> getJsonDataObject() {
		// Built once with a success meta (code 1, "Success"), no next page and an empty session
		// list.
		if (jsonDataObject == null) {
			jsonDataObject = new JsonDataObject<JsonData>();
			JsonMeta jsonMeta = new JsonMeta();
			jsonMeta.setDesc("Success");
			jsonMeta.setCode(1);
			jsonDataObject.setMeta(jsonMeta);
			JsonNormalSessions jsonNormalSessions = new JsonNormalSessions();
			jsonNormalSessions.setHasNext(false);
			jsonNormalSessions.setList(new ArrayList<ChatInfo>());
			JsonData jsonData = new JsonData();
			jsonData.setAlohaCount(alohaCount);
			jsonData.setNormalSessions(jsonNormalSessions);
			jsonDataObject.setData(jsonData);
		}

		return jsonDataObject;
	}

	private void saveTopCache(JsonDataObject<JsonData> jsonDataObject) {
		CustomObjectMapper mapper = CustomObjectMapper
				.getInstance(AppContext.getContext());
		SaveCacheUtils.writeJsonCache(mapper, getTopCacheFilePath()
				+ File.separator + getTopCacheFilename(), jsonDataObject);
	}

	/**
	 * A null target only reads the pins and applies them to the shown list; a chat toggles that
	 * chat's pin.
	 */
	private void loadTopList(ChatInfo targetChat) {
		FetchChatTopListRequest request = new FetchChatTopListRequest(this,
				ViewUtils.generateViewId(),
				new TopInboxListCallbacks(this, targetChat));
		request.setReadCache(true);
		request.restartLoader();
	}

	private void removeTopCache(ChatInfo removeChat) {
		FetchChatTopListRequest request = new FetchChatTopListRequest(this,
				ViewUtils.generateViewId(), new DeleteInboxCacheCallbacks(this, removeChat));
		request.setReadCache(true);
		request.restartLoader();
	}

	/**
	 * Reads the pin file and drops every chat in removeChats that still exists there.
	 */
	private void removeFromCache(List<ChatInfo> removeChats) {
		FetchChatTopListRequest request = new FetchChatTopListRequest(this,
				ViewUtils.generateViewId(),
				new DeleteInboxCacheCallbacks(this, removeChats));
		request.setReadCache(true);
		request.restartLoader();
	}

	private void deleteInbox(final ChatInfo info) {
		if (info != null) {
			String session_key = ChatInfoStore.keyOf(info);
			// Unsent outgoing messages for this session are dropped before the server delete is
			// sent.
			List<PrivateMsgInfo> pendings = SendMessageController.getInstance()
					.findBySession(session_key);
			if (!CollectionUtils.isEmpty(pendings)) {
				for (PrivateMsgInfo message : pendings) {
					SendMessageController.getInstance().removeMessage(message);
				}
			}
			DeleteInboxInfoRequest request = new DeleteInboxInfoRequest(
					getActivity(), getLoaderManager(),
					new AbstractApiCallbacks<Meta>() {

						@Override
						protected void onSuccess(Meta result) {
							onListReady();
							if (NetworkUtil.isNetworkAvailable() && result != null) {
								// Codes of 1 or less count as success; higher codes show the
								// matching system message.
								if (result.getCode() <= 1) {
									if (getChatAdapter().removeChat(info)) {
										getChatAdapter().notifyDataSetChanged();
										int rest = Variables
												.getChatUnreadCount()
												- info.getUnreadCount();
										Variables.setChatUnreadCount(rest);
										onChatDataChanged();
										updateEmptyView();
										notifyUnreadChanged();
									}
									// The chat cache file and pin entry are cleared even when the
									// chat was no longer in the adapter.
									clearChatCacheFile();
									removeTopCache(info);
								} else {
									Toaster.showLong(
											AppContext.getContext(),
											SystemMessageHelper
													.messageFor(result.getCode()));
								}
							} else {
								Toaster.show(AppContext.getContext(),
										R.string.global_error);
							}
						}

						@Override
						protected void onRequestFail(ApiResponse<Meta> response) {
							ResponseMessage.showResponseMessage(
									AppContext.getContext(), response);
						}
					});
			// Type 1 (aloha) chats are deleted with setChatOrAlohi(false).
			if (info.getType() == 1) {
				request.setChatOrAlohi(false);
			}
			request.deleteSession(session_key);
		}
	}

	final void clearChatCacheFile() {
		File cache = new File(AppContext.getContext().getCacheDir(),
				getCacheFilename());
		if (cache.exists()) {
			cache.delete();
		}
	}

	public static class DeleteInboxCacheCallbacks extends
			AbstractStreamingApiCallbacks<ChatInfoResponse> {
		final ChatFragment fragment;
		private ChatInfo chatInfo;
		private List<ChatInfo> chatInfos;

		/**
		 * Exactly one of chatInfo or chatInfos is set, depending on which constructor was used;
		 * chatInfo takes priority in onSuccess.
		 */
		public DeleteInboxCacheCallbacks(ChatFragment fragment,
				ChatInfo removeChat) {
			this.fragment = fragment;
			this.chatInfo = removeChat;
		}

		public DeleteInboxCacheCallbacks(ChatFragment fragment,
				List removeChats) {
			this.fragment = fragment;
			this.chatInfos = removeChats;
		}

		@Override
		protected void onSuccess(ChatInfoResponse response) {
			List<ChatInfo> topInfos = response.getItems();
			if (!CollectionUtils.isEmpty(topInfos)) {
				if (chatInfo != null) {
					for (ChatInfo info : topInfos) {
						if (this.chatInfo.equals(info)) {
							topInfos.remove(info);
							break;
						}
					}
				} else {
					if (!CollectionUtils.isEmpty(chatInfos)) {
						// For each chat to remove, only the first equal pin entry is dropped, then
						// the search moves on to the next chat.
						for (int m = 0; m < chatInfos.size(); ++m) {
							for (int j = 0; j < topInfos.size(); ++j) {
								ChatInfo removeChat = chatInfos.get(m);
								ChatInfo info = topInfos.get(j);
								if (removeChat.equals(info)) {
									topInfos.remove(info);
									break;
								}
							}
						}
					}
				}
				// The pin file is rewritten only when it held entries; chatList is replaced with
				// the file's list either way.
				fragment.getJsonDataObject().getData().getNormalSessions().setList(topInfos);
				fragment.saveTopCache(fragment.getJsonDataObject());
			}
			fragment.updateEmptyView();
			fragment.refreshUserPhotos();
			fragment.chatList = topInfos;
		}

	}

	public static class TopInboxListCallbacks extends
			AbstractStreamingApiCallbacks<ChatInfoResponse> {
		final ChatFragment fragment;
		private ChatInfo targetChat;

		public TopInboxListCallbacks(ChatFragment fragment, ChatInfo info) {
			this.fragment = fragment;
			targetChat = info;
		}

		@Override
		protected void onSuccess(ChatInfoResponse response) {
			List<ChatInfo> topInfos = response.getItems();
			// With no target, the pin list is applied to the already shown inbox, since that inbox
			// may have loaded before the pin file was read.
			if (targetChat == null) {
				fragment.chatList = response.getItems();
				// The inbox (cache or network) may have been shown before the pin file was read:
				// pin its chats now, in pin order.
				List<ChatInfo> shown = fragment.getChatAdapter().getList();
				if (fragment.chatList != null && !CollectionUtils.isEmpty(shown)) {
					// Walks pins from last to first and moves each to the front, so the final
					// order matches pin order: pins [B, D] move D first, then B, giving [B, D,
					// ...].
					for (int m = fragment.chatList.size() - 1; m >= 0; m--) {
						int at = shown.indexOf(fragment.chatList.get(m));
						if (at >= 0) {
							shown.get(at).setTop(true);
							fragment.getChatAdapter().moveToFront(shown.get(at));
						}
					}
					fragment.getChatAdapter().notifyDataSetChanged();
				}
			} else {
				if (!CollectionUtils.isEmpty(topInfos)) {
					// Any existing copy of the target is removed first, so a pinned chat is never
					// listed twice.
					for (ChatInfo info : topInfos) {
						if (targetChat.equals(info)) {
							topInfos.remove(info);
							break;
						}
					}
					// Pinning puts the chat first in both the pin file and the list; unpinning
					// puts it directly after the remaining pins. Example: pins [A, B, C], unpin B
					// leaves [A, C] and list [A, C, X] gets B at index 2.
					if (!targetChat.isTop()) {
						targetChat.setTop(true);
						topInfos.add(0, targetChat);
						fragment.getChatAdapter().moveToFront(targetChat);
					} else {
						targetChat.setTop(false);
						fragment.getChatAdapter().getList().remove(targetChat);
						fragment.getChatAdapter().getList()
								.add(topInfos.size(), targetChat);
					}
					fragment.getJsonDataObject().getData()
							.getNormalSessions().setList(topInfos);
					fragment.saveTopCache(fragment.getJsonDataObject());
				} else {
					// With no pins stored, pinning creates a one-entry pin list; unpinning just
					// moves the chat to index 0, since no other pins are ahead of it.
					if (!targetChat.isTop()) {
						topInfos = new ArrayList<ChatInfo>();
						targetChat.setTop(true);
						topInfos.add(0, targetChat);
						fragment.getJsonDataObject().getData()
								.getNormalSessions().setList(topInfos);
						fragment.saveTopCache(fragment.getJsonDataObject());
						fragment.getChatAdapter().moveToFront(targetChat);
					} else {
						targetChat.setTop(false);
						fragment.getChatAdapter().getList().remove(targetChat);
						fragment.getChatAdapter().getList().add(0, targetChat);
					}
				}
				fragment.chatList = topInfos;
				fragment.getChatAdapter().notifyDataSetChanged();
			}
		}
	}

	@Override
	public void refreshData() {
		// Pull-to-refresh and broadcasts go through a network load that replaces the list.
		loadInbox(Boolean.TRUE, createInboxCallbacks());
	}

	@Override
	public void loadMore() {
		// Passes refreshing false, so loadInboxWithCache takes the request's loadFromCache path
		// without clearing the list.
		loadInbox(Boolean.FALSE, createInboxCallbacks());

	}

	@Override
	public void onPause() {
		// Unregisters the receiver registered in onResume, so no broadcasts reach a paused
		// fragment.
		if (refreshReceiver != null) {
			LocalBroadcastManager
					.getInstance(getActivity()).unregisterReceiver(
					refreshReceiver);
		}
		super.onPause();
	}

}
