/*
 * Shows the comments on one photo and lets the user post, reply to, report or delete comments.
 * loadData starts a descending fetch whose callbacks add each page to the shared
 * CommentListAdapter and keep their own cursor in descPagingState. loadMore runs an ascending
 * fetch whose callbacks insert pages at the adapter's "more" position and can chain into another
 * descending fetch. Both callback classes set and clear the fragment's loading flag, and both load
 * methods check it first, so only one fetch runs at a time. Reply targets come from the launch
 * arguments or a tapped comment and go out with each posted comment; closing returns the adapter
 * count to the caller.
 */
package de.selririx.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.adapter.CommentListAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingApiCallbacks;
import de.selririx.api.ApiResponse;
import de.selririx.api.request.CommentPhotoRequest;
import de.selririx.api.request.DeleteCommentRequest;
import de.selririx.api.request.FetchCommentListRequest;
import de.selririx.api.request.ReportCommentRequest;
import de.selririx.fragment.base.BaseInputMethodFragment;
import de.selririx.fragment.base.WyListFragment;
import de.selririx.listener.OnBackListener;
import de.selririx.model.AuthorInfo;
import de.selririx.model.BaseResponse;
import de.selririx.model.CommentInfo;
import de.selririx.model.PagingState;
import de.selririx.model.PhotoInfo;
import de.selririx.service.AuthHelper;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.Log;
import de.selririx.utils.NetworkUtil;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.widget.ActionbarButton;
import de.selririx.widget.WuyaDialogBuilder;
import de.selririx.widget.pulltorefresh.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for long presses on list rows to open the per-comment menu, and for back presses so it
 * can hide the keyboard or finish with a result.
 */
public class SinglePhotoFragment extends BaseInputMethodFragment implements AdapterView.OnItemLongClickListener, OnBackListener {
    /**
     * Read from the launch arguments in onCreate; both fetch requests put it in their query string
     * and sendMessage posts against it.
     */
    protected String photoId;
    /**
     * Set from the "is_mine" argument; when true, a long press on any comment offers delete
     * instead of report.
     */
    private boolean isMine;
    /**
     * Both requests are created on their first use and then reused; each has its own loader id, so
     * the LoaderManager tracks the ascending and descending fetches apart.
     */
    private FetchCommentListRequest ascRequest;
    private FetchCommentListRequest descRequest;
    private LoadCommentsAscCallbacks ascCallbacks;
    private LoadCommentsDescCallbacks descCallbacks;
    private CommentListAdapter adapter;
    private boolean initialLoad = true;
    /**
     * Cursor of the descending fetch: the descending callbacks replace it after each successful
     * response, and the descending request's cursor string reads it.
     */
    PagingState descPagingState = new PagingState();
    /**
     * Authors the next comment is addressed to; sendMessage joins their ids with commas and the
     * list is cleared after a successful post.
     */
    List<AuthorInfo> replyTargets = new ArrayList<AuthorInfo>(2);
    private List<String> userIds = new ArrayList<String>();
    /**
     * Read by the ascending callbacks: when true, the adapter's has-next flag is switched off even
     * if the server reports more pages.
     */
    boolean stopPaging = false;

    @Override
    protected BaseAdapter getAdapter() {
        return initRecordDialog();
    }

    /**
     * Copies the caller's options into a new Bundle so the caller's bundle gets no extra keys,
     * then adds the photo id and ownership flag and starts this fragment for a result;
     * finishWithResult later sends back the comment count under "count".
     */
    public static void start(Fragment target, PhotoInfo photoInfo, boolean isMine, int resultCode, View v, Bundle options) {
        if (options == null) {
            options = new Bundle();
        } else {
            options = new Bundle(options);
        }
        options.putString("de.selririx.fragment.ARGUMENTS_KEY_EXTRA_PHOTO_ID", photoInfo.getId());
        options.putBoolean("is_mine", isMine);
        FragmentUtils.startFragmentForResultFromView(target, SinglePhotoFragment.class, options, resultCode, v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A reply target is pre-selected only when both reply_user_id and reply_user_name are
        // non-empty; it is stored here and applied to the input hint in onViewReady, once the
        // views exist.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            photoId = getArguments().getString("de.selririx.fragment.ARGUMENTS_KEY_EXTRA_PHOTO_ID");
            isMine = getArguments().getBoolean("is_mine");
            String replyUserId = getArguments().getString("reply_user_id");
            String replyUserName = getArguments().getString("reply_user_name");
            if (!TextUtils.isEmpty(replyUserId) && !TextUtils.isEmpty(replyUserName)) {
                AuthorInfo info = new AuthorInfo();
                info.setId(replyUserId);
                info.setName(replyUserName);
                replyTargets.add(info);
            }
        }
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onViewReady() {
        // Pull-to-refresh is turned off, which matches refreshData doing nothing; new pages arrive
        // only through loadData and loadMore.
        getPullToRefreshListView().setMode(PullToRefreshBase.Mode.DISABLED);
        setCurrentInput(0);
        inputEditText.setHint(R.string.hint_input_enter_to_comment);
        if (!replyTargets.isEmpty()) {
            setReplyTarget(replyTargets.get(0));
        }
    }

    @Override
    public void onPause() {
        this.hideSoftInput();
        super.onPause();
    }

    protected CommentListAdapter initRecordDialog() {
        // Creates the adapter on first call, passing this fragment as its listener; all code goes
        // through this method so the adapter exists before its first use.
        if (adapter == null) {
            adapter = new CommentListAdapter(getActivity(), this);
        }
        return adapter;
    }

    @Override
    public void loadMore() {
        loadComments(false, 20, false);
    }

    protected void loadComments(final boolean clearOnAdd, int pageSize, boolean firstLoad) {
        // The guards run in order: detached fragment returns after logging, no network ends the
        // refresh indicator and shows a toast, and an active load is skipped; because both
        // callback classes drive the same loading flag, an ascending fetch cannot start while a
        // descending one runs.
        if (getActivity() == null) {
            Log.info("SinglePhotoFragment", "Fragment not attached to Activity");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            completeRefresh();
            Toaster.show(getActivity(), R.string.msg_network_unavailable);
            return;
        }
        if (isLoading()) {
            Log.warn("SinglePhotoFragment", "Is loading already set, not performing request");
            return;
        }
        if (ascRequest == null) {
            ascCallbacks = new LoadCommentsAscCallbacks(this);
            // The anonymous subclass binds the endpoint path and photo query; its cursor comes
            // from the fragment's paging state, which the ascending callbacks set after each
            // response.
            ascRequest = new FetchCommentListRequest(getActivity(), getLoaderManager(), R.id.api_load_comments_asc_req_id, ascCallbacks) {
                @Override
                protected String getPath() {
                    return "comment/v2";
                }

                @Override
                protected String getQueryParams() {
                    return "?photo=" + SinglePhotoFragment.this.photoId;
                }

                @Override
                public String getNextCursorIdString() {
                    String nextCursor = SinglePhotoFragment.this.getPagingState() != null ? SinglePhotoFragment.this.getPagingState().getNextCursor() : null;
                    // A cursor of "abc" gives "&cursor=abc"; a null or empty cursor gives "", so
                    // the request carries no cursor parameter.
                    return TextUtils.isEmpty(nextCursor) ? "" : String.format("&%s=%s", "cursor", nextCursor);
                }
            };
        }
        if (clearOnAdd) {
            descPagingState.setNextCursor(null);
        }
        // Both flags are stored on the callbacks before fetching because their onSuccess reads
        // them when the response arrives.
        ascCallbacks.setFirstLoad(firstLoad);
        ascCallbacks.setClearOnAdd(clearOnAdd);
        ascRequest.fetch("asc", 1000);
    }

    protected void loadDescComments(final boolean clearOnAdd, int pageSize) {
        // Uses the same guard order as loadComments; this runs for the initial load and again from
        // the ascending callbacks after a first-load page that reports more.
        if (getActivity() == null) {
            Log.info("SinglePhotoFragment", "Fragment not attached to Activity");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            completeRefresh();
            Toaster.show(getActivity(), R.string.msg_network_unavailable);
            return;
        }
        if (isLoading()) {
            Log.warn("SinglePhotoFragment", "Is loading already set, not performing request");
            return;
        }
        if (descRequest == null) {
            descCallbacks = new LoadCommentsDescCallbacks(this);
            descRequest = new FetchCommentListRequest(getActivity(), getLoaderManager(), R.id.api_load_comments_desc_req_id, descCallbacks) {
                @Override
                protected String getPath() {
                    return "comment/v2";
                }

                @Override
                protected String getQueryParams() {
                    return "?photo=" + SinglePhotoFragment.this.photoId;
                }

                @Override
                public String getNextCursorIdString() {
                    // Reads descPagingState rather than the fragment's paging state, so this
                    // request pages separately from the ascending one.
                    String nextCursor = descPagingState != null ? descPagingState.getNextCursor() : null;
                    return TextUtils.isEmpty(nextCursor) ? "" : String.format("&%s=%s", "cursor", nextCursor);
                }
            };
        }
        if (clearOnAdd) {
            getPagingState().setNextCursor(null);
        }
        descCallbacks.setClearOnAdd(clearOnAdd);
        descRequest.fetch("desc", 1000);
    }

    @Override
    protected void refreshData() {
        // do nothing
    }

    @Override
    protected void loadData() {
        loadDescComments(true, 10000);
    }

    @Override
    protected void initExtra() {
        if (getPullToRefreshListView() != null) {
            getPullToRefreshListView().getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int headerViews = getListHeaderViewsCount();
                    if (position >= 0 && position < headerViews + initRecordDialog().getCount()) {
                        // List positions count header rows first; with one header, a tap at
                        // position 3 maps to adapter index 2.
                        position -= headerViews;
                        CommentInfo record = initRecordDialog().getCommentAt(position);
                        onCommentUpdated(position, record);
                    }
                }
            });
        }
    }

    @Override
    protected void initLayout() {
        if (getPullToRefreshListView() != null) {
            getPullToRefreshListView().getRefreshableView().setOnItemLongClickListener(this);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int headerViews = getListHeaderViewsCount();
        if (position < headerViews || position >= headerViews + initRecordDialog().getCount()) {
            return false;
        }
        position -= headerViews;
        if (position < 0) {
            return false;
        }
        final CommentInfo info = initRecordDialog().getCommentAt(position);
        showCommentMenu(info, position);
        return true;
    }

    private void showCommentMenu(final CommentInfo info, final int position) {
        // A comment that is neither the user's own nor on the user's own photo gets the report
        // dialog; otherwise the menu holds only a delete entry.
        if (!info.isMine() && !isMine) {
            Context context = getActivity();
            final String[] listItems = context.getResources().getStringArray(R.array.comment_report_reasons);
            new WuyaDialogBuilder(context).setTitle(R.string.title_dialog_report).setItems(listItems, new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
    // report reason is the item position plus one, wrapping past the last item to 0
	int rank = which + 1;
    // With four reasons, tapping the last (which 3) gives rank 4, which becomes 0; tapping the
    // first (which 0) gives rank 1.
    if (rank >= listItems.length) {
        rank = 0;
    }
    reportComment(info, rank);
}
}).getDialog().show();
        } else {
            String[] listItems = { getString(R.string.label_delete) };
            new WuyaDialogBuilder(getActivity()).setItems(listItems, new DialogInterface.OnClickListener() {
@Override
public void onClick(DialogInterface dialog, int which) {
    // Index 0 is the only entry in this list, so it maps to delete.
    switch (which) {
        case 0:
            deleteComment(info, position);
            break;
    }
}

}).getDialog().show();
        }
    }

    private void reportComment(CommentInfo info, int reason) {
        // Messages use the application context, so they can still show after the fragment has left
        // its activity.
        new ReportCommentRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<String>() {
            @Override
            protected void onSuccess(String data) {
                Toaster.show(AppContext.getContext(), R.string.msg_comment_reported);
            }

            @Override
            protected void onError(ApiResponse<String> response) {
                ResponseMessage.showResponseMessage(AppContext.getContext(), response);
            }
        }).reportComment(info.getId(), reason);
    }

    final void deleteComment(final CommentInfo info, final int position) {
        // Optimistic delete
        initRecordDialog().removeComment(info);
        initRecordDialog().notifyDataSetChanged();
        new DeleteCommentRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<String>() {
            @Override
            protected void onSuccess(String data) {
                if (initRecordDialog().isAfterMorePosition(position)) {
                    initRecordDialog().decrementTrailing();
                }
            }

            @Override
            protected void onError(ApiResponse<String> response) {
                ResponseMessage.showResponseMessage(AppContext.getContext(), response);
                // Delete failed on backend, add back
                initRecordDialog().insertItem(position, info);
                initRecordDialog().notifyDataSetChanged();
            }
        }).deleteComment(info.getId());
    }

    @Override
    protected void sendMessage() {
        // Text is trimmed first, so input made only of whitespace sends nothing.
        final String text = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        getPullToRefreshListView().setNeedFixOnLayout(false);
        if (!TextUtils.isEmpty(text) && getActivity() != null) {
            // Recipient ids are joined with commas: targets "a" and "b" give "a,b", and no targets
            // give an empty string.
            StringBuffer to = new StringBuffer();
            if (replyTargets != null) {
                for (AuthorInfo user : replyTargets) {
                    if (to.length() > 0) {
                        to.append(",");
                    }
                    to.append(user.getId());
                }
            }
            // The input is disabled and cleared while the request runs, so the same text cannot be
            // sent twice; onFinish enables it again.
            inputEditText.setEnabled(false);
            inputEditText.setText(null);
            new CommentPhotoRequest(getActivity(), getLoaderManager(), new AbstractApiCallbacks<CommentInfo>() {
                @Override
                protected void onSuccess(final CommentInfo result) {
                    inputEditText.setText(null);
                    // The new comment is appended and counted as trailing, and the reply targets
                    // are cleared so the next comment is not a reply.
                    initRecordDialog().addItem(result);
                    initRecordDialog().incrementTrailing();
                    initRecordDialog().notifyDataSetChanged();
                    hideSoftInput();
                    replyTargets.clear();
                    inputEditText.setHint(R.string.hint_input_enter_to_comment);
                    // Posting the scroll to a Handler runs it on a later pass of the message loop,
                    // after the list has taken the new row.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom();
                        }
                    });
                    updateEmptyView();
                }

                @Override
                protected void onError(ApiResponse<CommentInfo> response) {
                    // The typed text is restored so the user can retry; a meta code of 40039 opens
                    // the upload dialog, and any other error shows the server's message.
                    inputEditText.setText(text);
                    if (response.getMetaCode() == 40039) {
                        showUploadDialog();
                    } else {
                        ResponseMessage.showResponseMessage(getActivity(), response);
                    }
                }

                @Override
                public void onFinish() {
                    // Runs after success and after error alike, so the input is enabled again in
                    // both cases.
                    inputEditText.setEnabled(true);
                }

            }).postComment(photoId, text, to.toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment is active, the keyboard is shown and the list scrolled to the bottom
        // 500 ms later, through the edit text's message queue.
        if (active) {
            inputEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showSoftInput();
                    scrollToBottom();
                }
            }, 500);
        }
    }

    @Override
    public void onCommentUpdated(int position, CommentInfo info) {
        setReplyTarget(info.getAuthor());
    }

    private void setReplyTarget(AuthorInfo author) {
        // Replaces any earlier target; the current user's own comments add no target, so tapping
        // one resets the hint to the default.
        replyTargets.clear();
        if (!StringUtils.isEqual(author.getId(), AuthHelper.getInstance().getUserUid())) {
            replyTargets.add(author);
        }
        initRecordDialog().notifyDataSetChanged();
        // Update input box hint
        if (!CollectionUtils.isEmpty(replyTargets)) {
            // The hint is the "to" label, a space, then the names joined by ", ", with the "me"
            // label used for an author flagged as owner.
            StringBuffer hint = new StringBuffer();
            hint.append(AppContext.getContext().getString(R.string.hint_input_to)).append(" ");
            final int size = replyTargets.size();
            for (int i = 0; i < size; i++) {
                AuthorInfo user = replyTargets.get(i);
                if (i > 0) {
                    hint.append(", ");
                }
                hint.append(user.isOwner() ? AppContext.getContext().getString(R.string.label_me) : user.getName());
            }
            inputEditText.setHint(hint);
        } else {
            inputEditText.setHint(R.string.hint_input_enter_to_comment);
        }
    }

    @Override
    protected String getEmptyText() {
        return AppContext.getContext().getString(R.string.label_empty_no_comment);
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        // Hides the default back button and inflates a right-button layout whose left-arrow button
        // finishes with a result, the same as a back press with the keyboard closed.
        return new WyListFragment.StandardActionBar(this) {
            @Override
            public boolean shouldShowBackButton() {
                return false;
            }

            @Override
            public View createActionView(LayoutInflater inflater, ViewGroup parent) {
                View v = inflater.inflate(R.layout.layout_actionbar_rightbutton, parent);
                ActionbarButton menuBtn = (ActionbarButton) v.findViewById(R.id.btnActionbarRight);
                menuBtn.setLeftIcon(R.drawable.ic_arrow_left);
                menuBtn.showLeftIcon();
                menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finishWithResult();
                    }
                });
                return super.createActionView(inflater, parent);
            }

            @Override
            public String getTitle() {
                return AppContext.getContext().getString(R.string.label_title_comment);
            }
        };
    }

    final void finishWithResult() {
        // Returns the adapter's row count as "count" with RESULT_OK and finishes the host
        // activity, so it needs the fragment to be attached.
        Intent data = new Intent();
        data.putExtra("count", initRecordDialog().getCount());
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    @Override
    public boolean isInterceptBack() {
        if (isKeyboardShown()) {
            hideSoftInput();
        } else {
            finishWithResult();
        }
        return true;
    }

    /**
     * A static nested class that holds the fragment explicitly; loadComments sets its clearOnAdd
     * and firstLoad flags before each fetch.
     */
    public static class LoadCommentsAscCallbacks extends AbstractStreamingApiCallbacks<BaseResponse<CommentInfo>> {

        final SinglePhotoFragment fragment;
        private boolean clearOnAdd;
        private boolean firstLoad;

        protected LoadCommentsAscCallbacks(SinglePhotoFragment fromFragment) {
            fragment = fromFragment;
        }

        public boolean isFirstLoad() {
            return firstLoad;
        }

        public void setFirstLoad(boolean firstLoad) {
            this.firstLoad = firstLoad;
        }

        @Override
        public void onStart() {
            fragment.setLoading(true);
            super.onStart();
        }

        @Override
        public void onFinish() {
            fragment.setLoading(false);
        }

        @Override
        protected void onSuccess(BaseResponse<CommentInfo> data) {
            if (data != null) {
                if (!CollectionUtils.isEmpty(data.getItems())) {
                    if (clearOnAdd) {
                        fragment.initRecordDialog().clearItems();
                        clearOnAdd = false;
                    }
                    if (firstLoad) {
                        fragment.initRecordDialog().addItems(data.getItems());
                    } else {
                        int position = fragment.initRecordDialog().getViewTypeMorePosition();
                        if (position > 0) {
                            fragment.initRecordDialog().insertItems(position, data.getItems());
                        } else {
                            fragment.initRecordDialog().addItems(data.getItems());
                        }
                    }
                    fragment.initRecordDialog().notifyDataSetChanged();
                }
                // The adapter's has-next flag goes off when the server reports no next page or
                // stopPaging is set; load-more still follows the server's value.
                boolean hasNext = data.getPagingState().isHasNext();
                if (!hasNext || fragment.stopPaging) {
                    fragment.initRecordDialog().setHasNext(false);
                    fragment.initRecordDialog().notifyDataSetChanged();
                }
                fragment.setPagingState(data.getPagingState());
                fragment.setLoadMoreEnabled(hasNext);
                // A first load that reports more pages goes on with a descending fetch that does
                // not clear the list; any other case scrolls to the bottom.
                if (firstLoad && hasNext) {
                    fragment.loadDescComments(false, 1000);
                } else {
                    fragment.scrollToBottom();
                }
            } else {
                // A null response clears the paging state and stops further load-more requests.
                fragment.setPagingState((PagingState) null);
                fragment.setLoadMoreEnabled(false);
            }
            fragment.setRefreshing(false);
            fragment.completeRefresh();
            fragment.updateEmptyView();
        }

        @Override
        protected void onError(ApiResponse<BaseResponse<CommentInfo>> response) {
            fragment.setLoadMoreEnabled(false);
            fragment.completeRefresh();
        }

        public boolean getClearOnAdd() {
            return clearOnAdd;
        }

        public void setClearOnAdd(boolean clearOnAdd) {
            this.clearOnAdd = clearOnAdd;
        }
    }

    /**
     * Handles descending pages; unlike the ascending callbacks it has no first-load flag and never
     * chains into another fetch.
     */
    public static class LoadCommentsDescCallbacks extends AbstractStreamingApiCallbacks<BaseResponse<CommentInfo>> {
        final SinglePhotoFragment fragment;
        private boolean clearOnAdd;

        protected LoadCommentsDescCallbacks(SinglePhotoFragment fromFragment) {
            this.fragment = fromFragment;
        }

        @Override
        public void onStart() {
            this.fragment.setLoading(true);
            super.onStart();
        }

        @Override
        public void onFinish() {
            this.fragment.setLoading(false);
        }

        @Override
        protected void onSuccess(BaseResponse<CommentInfo> data) {
            if (data != null) {
                if (!CollectionUtils.isEmpty(data.getItems())) {
                    if (this.clearOnAdd) {
                        this.fragment.initRecordDialog().clearItems();
                        this.clearOnAdd = false;
                    }
                    List<CommentInfo> itemList = data.getItems();
                    this.fragment.initRecordDialog().appendItemsReversed(itemList);
                    this.fragment.initRecordDialog().notifyDataSetChanged();
                }
                this.fragment.descPagingState = data.getPagingState();
                this.fragment.scrollToBottom();
            } else {
                // A null response clears the fragment's own paging state; descPagingState keeps
                // its last value.
                this.fragment.setPagingState((PagingState) null);
            }
            this.fragment.completeRefresh();
            this.fragment.setRefreshing(false);
            this.fragment.updateEmptyView();
        }

        @Override
        protected void onError(ApiResponse<BaseResponse<CommentInfo>> error) {
            this.fragment.completeRefresh();
        }

        public boolean getClearOnAdd() {
            return this.clearOnAdd;
        }

        public void setClearOnAdd(boolean clearOnAdd) {
            this.clearOnAdd = clearOnAdd;
        }
    }
}
