/*
 * Shows a paged, pull-to-refresh list of messages from "message/v2". The title bar has a button
 * that clears all messages, and a long press deletes a single message. Initial load, refresh and
 * load-more all go through loadMessages. It builds a FetchMessageListRequest wired to a new
 * FetchMessageListCallbacks, which toggles the fragment's loading flag and, on success, stores
 * paging state and replaces or appends adapter items. Tapping a comment or like message opens the
 * photo viewer for that message's photo.
 */
package de.selririx.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.Variables;
import de.selririx.adapter.MessageListAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.HttpMethod;
import de.selririx.api.request.FetchMessageListRequest;
import de.selririx.api.request.MessageClearRequest;
import de.selririx.api.request.SimpleRequest;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.fragment.base.WyListFragment.StandardActionBar;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.BaseResponse;
import de.selririx.model.MessageInfo;
import de.selririx.model.Meta;
import de.selririx.service.AuthHelper;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.Log;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.StringUtils;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.ActionbarButton;
import de.selririx.widget.WuyaDialogBuilder;
import de.selririx.widget.photoview.GestureMultipleUserPhotoListFragment;

public class MessageFragment extends WyListFragment implements OnRowAdapterClickListener {

	private static final String TAG = MessageFragment.class.getSimpleName();

	/**
	 * Created lazily by getMessageAdapter, so code should go through that method rather than read
	 * this field, which stays null until the first call.
	 */
	protected MessageListAdapter adapter;
	protected FetchMessageListRequest request;
	/**
	 * Assigned only when the title view is inflated, so it can be null when updateEmptyView runs;
	 * that method checks for this.
	 */
	ActionbarButton actionButton;

	@Override
	protected BaseAdapter getAdapter() {
		return getMessageAdapter();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.messages_fragment;
	}

	@Override
	public String getCacheFilename() {
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A refresh happens on resume only when consumeFlag(2048) returns true.
		if (Variables.consumeFlag(2048)) {
			refreshData();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The result is ignored here; only onResume acts on this flag by calling refreshData.
		Variables.consumeFlag(2048);
		super.onCreate(savedInstanceState);
		setupViews();
	}

	@Override
	public ActionBarConfigurer getActionBarConfigurer() {
		return new StandardActionBar(this) {
			@Override
			public String getTitle() {
				return AppContext.getContext().getResources().getString(R.string.messages_title);
			}

			@Override
			public boolean shouldShowBackButton() {
				return true;
			}

			@Override
			public View createTitleView(LayoutInflater inflater, ViewGroup container) {
				// The inflated title layout's action2 view becomes the clear button, which opens
				// showClearDialog.
				View view = inflater.inflate(R.layout.contacts_title_layout, container);
				actionButton = (ActionbarButton) view.findViewById(R.id.action2);
				actionButton.setText(R.string.messages_clear);
				actionButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showClearDialog();
					}
				});
				return view;
			}

		};
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	protected void setupViews() {}

	protected void onDataLoaded() {}

	@Override
	protected void refreshData() {
		// Refresh skips the cache, unlike loadData, and restarts paging from the first page.
		loadMessages(true, new FetchMessageListCallbacks(this));
	}

	protected void loadMessages(boolean refreshing, FetchMessageListCallbacks callbacks) {
		loadMessages(refreshing, false, callbacks);
	}

	@Override
	public void loadMore() {
		loadMessages(false, new FetchMessageListCallbacks(this));
	}

	/**
	 * Returns without requesting if the fragment is detached, a load is already running, or
	 * createRequest gives null. A refresh sets the next cursor to null and restarts the loader.
	 * Load-more calls loadNextPage, which continues from the paging state stored by the previous
	 * onSuccess.
	 */
	protected void loadMessages(boolean refreshing, boolean cache, FetchMessageListCallbacks callbacks) {
		if (this.getActivity() == null) {
			Log.info(TAG, "Fragment not attached to Activity");
			return;
		}
		if (isLoading()) {
			Log.warn(TAG, "Is loading already set, not performing request");
			return;
		}

		this.request = createRequest(callbacks, cache);
		if (this.request == null) {
			return;
		}

		// Must be set before the request starts so that onSuccess knows whether to clear the
		// adapter before adding the new page.
		callbacks.setRefreshing(refreshing);
		this.request.setReadCache(cache);
		if (refreshing) {
			getPagingState().setNextCursor(null);
			this.request.restartLoader();
		} else {
			this.request.loadNextPage();
		}
	}

	@Override
	protected void loadData() {
		// The first load passes cache=true, so it reads cached data, while refresh and load-more
		// pass false.
		loadMessages(true, true, new FetchMessageListCallbacks(this));
	}

	protected MessageListAdapter getMessageAdapter() {
		if (adapter == null) {
			adapter = new MessageListAdapter(getActivity(), this);
		}

		return adapter;
	}

	/**
	 * Cache reads get a freshly generated request id on each call, while every network load uses
	 * the fixed R.id.request_id_message.
	 */
	protected FetchMessageListRequest createRequest(AbstractStreamingApiCallbacks<BaseResponse<MessageInfo>> callbacks, boolean cache) {
		return new FetchMessageListRequest(this, cache ? ViewUtils.generateId() : R.id.request_id_message, callbacks) {

			@Override
			protected String getApiPath() {
				return "message/v2";
			}
		};
	}

	@Override
	protected void initExtra() {
		getPullToRefreshListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Subtracts list header views; with one header, tapped position 3 maps to adapter
				// item 2, and a tap on the header gives a negative value that is ignored.
				int actualPosition = position - getPullToRefreshListView().getRefreshableView().getHeaderViewsCount();
				if (actualPosition >= 0) {
					MessageInfo entry = getMessageAdapter().getMessageAt(actualPosition);
					// Comment and like messages open the viewer identically, and the third
					// argument is true when the current user authored the photo. Other message
					// types do nothing on tap.
					if (entry.getType() == MessageInfo.MessageType.MessageTypeComment.getValue()) {
						GestureMultipleUserPhotoListFragment.start(getActivity(), null, entry.getPhoto(), StringUtils.isEqual(AuthHelper.getInstance().getUserUid(),
								entry.getPhoto().getAuthor()), actualPosition, view, 0);
					} else if (entry.getType() == MessageInfo.MessageType.MessageTypeLike.getValue()) {
						GestureMultipleUserPhotoListFragment.start(getActivity(), null, entry.getPhoto(), StringUtils.isEqual(AuthHelper.getInstance().getUserUid(),
								entry.getPhoto().getAuthor()), actualPosition, view, 0);
					}
				}
			}
		});
	}

	@Override
	protected void initLayout() {
		getPullToRefreshListView().getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Returns true even for header rows, so the long press is always consumed.
				int actualPosition = position - getPullToRefreshListView().getRefreshableView().getHeaderViewsCount();
				if (actualPosition >= 0) {
					showDeleteDialog(actualPosition);
				}
				return true;
			}
		});
	}

	@Override
	public void updateEmptyView() {
		super.updateEmptyView();
		if (actionButton != null) {
			// Clearing is possible only while the adapter has at least one item.
			actionButton.setEnabled(getMessageAdapter().getCount() > 0);
		}
	}

	@Override
	public void onRowClick(View view, Object row, int position) {

	}

	@Override
	public void onRowLongClick(View view, Object row, int position) {
		// Uses the same header offset as the list listeners before picking the row to delete.
		int actualPosition = position - getPullToRefreshListView().getRefreshableView().getHeaderViewsCount();
		if (actualPosition >= 0) {
			showDeleteDialog(actualPosition);
		}
	}

	/**
	 * A fresh instance is made for every load, and its refreshing flag tells onSuccess whether to
	 * replace or append items.
	 */
	public static class FetchMessageListCallbacks extends AbstractStreamingApiCallbacks<BaseResponse<MessageInfo>> {

		protected boolean refreshing;
		final MessageFragment fragment;

		protected FetchMessageListCallbacks(MessageFragment fragment) {
			this.fragment = fragment;
		}

		protected void setRefreshing(boolean refreshing) {
			this.refreshing = refreshing;
		}

		@Override
		protected void onRequestFail(ApiResponse<BaseResponse<MessageInfo>> response) {
			// Redraws the adapter so the list shows its existing items after a failure, before the
			// base class handles the response.
			fragment.getMessageAdapter().notifyDataSetChanged();
			super.onRequestFail(response);
		}

		@Override
		public void onRequestFinished() {
			// Clearing the loading flag here is what lets the next loadMessages pass its isLoading
			// check, and completeRefresh ends the pull-to-refresh state.
			fragment.setLoading(false);
			fragment.completeRefresh();
		}

		@Override
		public void onRequestStart() {
			fragment.setLoading(true);
		}

		@Override
		protected void onSuccess(BaseResponse<MessageInfo> response) {
			// Paging state is stored first, so the later isHasNext check and the next loadMore use
			// this response's cursor.
			fragment.setPagingState(response.getPagingState());
			// Items are cleared only on the first success of a refresh. Resetting the flag makes
			// any later onSuccess delivered to these same callbacks append instead of wiping the
			// list again.
			if (refreshing) {
				fragment.getMessageAdapter().clearItems();
				refreshing = false;
			}

			// An empty page leaves the items and the load-more setting unchanged, but the empty
			// view is still updated.
			if (!CollectionUtils.isEmpty(response.getItems())) {
				fragment.getMessageAdapter().addItems(response.getItems());
				fragment.getMessageAdapter().notifyDataSetChanged();
				fragment.setLoadMoreEnabled(fragment.getPagingState().isHasNext());
			}
			fragment.updateEmptyView();
			fragment.setRefreshing(fragment.isLoadMoreEnabled());
			fragment.onDataLoaded();
		}
	}

	/**
	 * On OK, the message id is posted to "message/v2/delete" and the row is removed from the
	 * adapter at once, without waiting for the server. A failure shows the response message, and
	 * the row stays removed.
	 */
	private void showDeleteDialog(final int position) {
		new WuyaDialogBuilder(getActivity()).setMessage(getString(R.string.alert_message_delete_msg)).setPositiveButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						SimpleRequest mDeleteQuery = new SimpleRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<Meta>() {

							@Override
							protected void onSuccess(Meta meta) {
								updateEmptyView();
							}

							@Override
							protected void onRequestFail(ApiResponse<Meta> response) {
								ResponseMessage.showResponseMessage(getActivity(), response);
							}
						}) {

							@Override
							protected String getPath() {
								return "message/v2/delete";
							}

							@Override
							public HttpMethod getMethod() {
								return HttpMethod.POST;
							}

						};
						// The message is read before removeItem because removal shifts the
						// positions of later rows.
						MessageInfo msg = getMessageAdapter().getMessageAt(position);
						mDeleteQuery.getParams().put("message", msg.getId());
						mDeleteQuery.restartLoader();
						getMessageAdapter().removeItem(position);
						getMessageAdapter().notifyDataSetChanged();

					}
				}).setNeutralButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).getDialog().show();
	}

	/**
	 * Unlike the single delete, the adapter is cleared only after the server reports success.
	 */
	final void showClearDialog() {
		new WuyaDialogBuilder(getActivity()).setMessage(getString(R.string.alert_message_delete_all_msg)).setPositiveButton(R.string.dialog_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						MessageClearRequest request = new MessageClearRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<Meta>() {

							@Override
							protected void onSuccess(Meta meta) {
								getMessageAdapter().clearItems();
								getMessageAdapter().notifyDataSetChanged();
								updateEmptyView();
							}

							@Override
							protected void onRequestFail(ApiResponse<Meta> response) {
								// The failure message is shown with the application context rather
								// than the activity.
								ResponseMessage.showResponseMessage(AppContext.getContext(), response);
							}
						});
						request.restartLoader();
					}
				}).setNeutralButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).getDialog().show();
	}
}
