/*
 * Lists footprint entries, each tied to a user, loaded by a FootprintListRequest driven by the
 * base list fragment. A header row above the list holds an upload prompt. updateHeader shows it
 * only when the list has rows and the current user is not a star, and runs again after loads, a
 * clear-all and later resumes. The action bar's clear-all button is enabled only while the adapter
 * list has items; after confirmation it posts "footprint/delete/all". A long press on a row offers
 * deleting that one footprint through "footprint/delete" with the user's id. Both deletions change
 * the adapter locally on success instead of reloading, and each appended page sets shared
 * Variables flag 4.
 */
package de.selririx.fragment;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonParser;

import de.selririx.R;
import de.selririx.Variables;
import de.selririx.adapter.AbstractAdapter;
import de.selririx.adapter.FootprintAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.AbstractStreamingRequest;
import de.selririx.api.HttpMethod;
import de.selririx.api.StreamingApiResponse;
import de.selririx.api.request.AbstractRequest;
import de.selririx.api.request.FootprintListRequest;
import de.selririx.fragment.base.BaseListFragment;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.BaseResponse;
import de.selririx.model.FootprintInfo;
import de.selririx.model.Meta;
import de.selririx.model.UserInfo;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.FragmentUtils;
import de.selririx.utils.ResponseMessage;
import de.selririx.utils.ViewUtils;
import de.selririx.widget.WuyaDialogBuilder;

public class FootprintFragment extends BaseListFragment<FootprintInfo>
        implements View.OnClickListener, OnRowAdapterClickListener {

    private FootprintAdapter adapter;
    private LinearLayout headerLayout;
    private FootprintListRequest listRequest;

    /**
     * Assigned only when the action bar title view is built, so updateClearButton must tolerate
     * null before then.
     */
    TextView clearButton;
    private View uploadView;
    /**
     * Lets onResume skip the first resume, when the initial load has not finished yet.
     */
    private boolean firstResume = true;

    @Override
    public void onRowClick(View v, Object aObj, int position) {
        // Casts the row object to FootprintInfo and delegates to the typed overload below.
        onRowClick(v, (FootprintInfo) aObj, position);
    }

    @Override
    public void onRowLongClick(View v, Object aObj, int position) {
        // A long press opens the single-item delete menu.
        showRowMenu(v, (FootprintInfo) aObj, position);
    }

    @Override
    protected AbstractAdapter getAdapter() {
        return getFootprintAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume && getView() != null) {
            // On later resumes the rows and header are redrawn from the current adapter data
            // without fetching again.
            getFootprintAdapter().notifyDataSetChanged();
            updateHeader();
        }
        firstResume = false;
    }

    @Override
    protected AbstractRequest<BaseResponse<FootprintInfo>> createRequest(
            AbstractApiCallbacks<BaseResponse<FootprintInfo>> apiCallbacks) {
        // The request is created once with a generated loader id and reused for every later call.
        if (listRequest == null) {
            listRequest = new FootprintListRequest(this,
                    getLoaderManager(), ViewUtils.generateViewId(),getApiCallbacks());
        }
        return listRequest;
    }

    @Override
    public String getCacheFilename() {
        return "footprintfragment.json";
    }

    protected FootprintAdapter getFootprintAdapter() {
        if (adapter == null) {
            adapter = new FootprintAdapter(getActivity(), this);
        }
        return adapter;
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
                return getString(R.string.footprints);
            }

            @Override
            public View createTitleView(LayoutInflater inflator,
                                        ViewGroup container) {
                // Inflating with a root returns the container itself, so the button is found
                // within the whole title area.
                View title = inflator.inflate(R.layout.actionbar_with_button,
                        container);
                clearButton = (TextView) title.findViewById(R.id.title_image);
                clearButton.setText(R.string.footprint_clear_all);
                clearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clearing asks for confirmation first; only the positive button runs
                        // deleteAll.
                        new WuyaDialogBuilder(getActivity())
                                .setTitle(R.string.confirm_clear_footprint)
                                .setPositiveButton(R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                deleteAll();
                                            }

                                        })
                                .setNegativeButton(R.string.cancel, null)
                                .getDialog().show();
                    }
                });
                updateClearButton();
                return title;
            }
        };
    }

    final void updateClearButton() {
        if (clearButton != null) {
            // Enabled exactly when the adapter's list has items, e.g. after a clear-all it becomes
            // disabled.
            if (CollectionUtils.isEmpty(getFootprintAdapter().getList())) {
                clearButton.setEnabled(false);
            } else {
                clearButton.setEnabled(true);
            }
        }
    }

    final void deleteAll() {
        // Each call builds a new request with a fresh loader id and starts it at once through
        // restartLoader.
        new AbstractStreamingRequest<Meta>(getActivity(),
                getLoaderManager(), ViewUtils.generateViewId(), new AbstractApiCallbacks<Meta>() {
            @Override
            protected void onSuccess(Meta meta) {
                // On success the adapter is emptied locally, and the button, empty view and header
                // are brought in line with the empty list.
                getFootprintAdapter().clearItems();
                getFootprintAdapter().notifyDataSetChanged();
                updateClearButton();
                updateEmptyView();
                updateHeader();
            }
        }) {
            @Override
            public void processResponse(String id,
                          JsonParser p, StreamingApiResponse<Meta> response) {
                // The server's response message is shown to the user.
                ResponseMessage.showResponseMessage(getActivity(),
                        response);
            }

            @Override
            public HttpMethod getMethod() {
                return HttpMethod.POST;
            }

            @Override
            protected String getPath() {
                return "footprint/delete/all";
            }

        }.restartLoader();
    }

    @Override
    protected void onPrepareView(LayoutInflater inflater) {
        // The container is added once, hidden and non-selectable; updateHeader later swaps its
        // contents and size.
        headerLayout = new LinearLayout(getActivity());
        headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        headerLayout.setVisibility(View.GONE);
        getPullToRefreshListView().getRefreshableView()
                .addHeaderView(headerLayout, null, false);
    }

    private void clearHeader() {
        if (headerLayout != null) {
            headerLayout.removeAllViews();
        }
    }

    private void showUploadHeader() {
        if (headerLayout != null) {
            // Old contents are removed first, so repeated calls never stack more than one upload
            // prompt.
            headerLayout.removeAllViews();
            View upload = LayoutInflater.from(getActivity()).inflate(
                    R.layout.upload_text, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            uploadView = upload.findViewById(R.id.upload_text);
            // Taps on the prompt arrive in this fragment's onClick, which matches on the
            // upload_text id.
            uploadView.setOnClickListener(this);
            headerLayout.addView(upload, layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_text:
                FragmentUtils.startFragmentFromView(getActivity(),
                        GuideUploadImageFragment.class, null, v);
                break;
        }
    }

    public void showRowMenu(View view, final FootprintInfo aData,
                            final int position) {
        // Rows without a user are ignored, since the delete request needs the user's id.
        if (aData == null || aData.getUser() == null) {
            return;
        }
        // Only one option exists, so the chosen index is not checked.
        final String[] opts = new String[] {
                getString(R.string.footprint_delete)
        };
        new WuyaDialogBuilder(getActivity()).setItems(opts,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each deletion uses its own request with a new loader id.
                        new AbstractStreamingRequest<Meta>(
                                getActivity(), getLoaderManager(), ViewUtils.generateViewId(),
                                new AbstractApiCallbacks<Meta>() {
                                    @Override
                                    protected void onSuccess(Meta meta) {
                                        // Removes the row at the position captured when the menu
                                        // was opened.
                                        getFootprintAdapter().removeFootprintAt(
                                                position);
                                        getFootprintAdapter().notifyDataSetChanged();
                                        updateClearButton();
                                        updateEmptyView();
                                    }
                                }) {
                            @Override
                            public void processResponse(String id,
                                          JsonParser p, StreamingApiResponse<Meta> response) {
                                ResponseMessage.showResponseMessage(getActivity(), response);
                            }

                            @Override
                            public HttpMethod getMethod() {
                                return HttpMethod.POST;
                            }

                            @Override
                            protected String getPath() {
                                return "footprint/delete";
                            }

                            public void deleteFootprint(String userId) {
                                // The user id is sent as the "user" parameter before the loader
                                // restarts.
                                getParams().put("user", userId);
                                super.restartLoader();
                            }
                        }.deleteFootprint(aData.getUser().getId());
                    }
                }).getDialog().show();
    }

    public void onRowClick(View view, FootprintInfo aData, int position) {

    }

    @Override
    protected void appendItems(
            BaseListFragment<FootprintInfo>.ApiCallBack callback,
            BaseResponse<FootprintInfo> page, boolean replace) {
        super.appendItems(callback, page, replace);
        // After the base class appends the page, flag 4 is set in the shared Variables.
        Variables.setFlag(4);
    }

    @Override
    protected void onLoadFinished() {
        super.onLoadFinished();
        // After every load the header and clear button are refreshed against the new rows.
        updateHeader();
        updateClearButton();
    }

    final void updateHeader() {
        // Nothing happens until the container has layout params from being placed in the list.
        if (headerLayout != null
                && headerLayout.getLayoutParams() != null) {
            // E.g. 0 rows, or a star user, collapses the header to height 0 and hides it; 3 rows
            // for a non-star user use WRAP_CONTENT and show the upload prompt.
            if (getFootprintAdapter().getCount() == 0
                    || UserInfo.isCurrentUserStar()) {
                headerLayout.getLayoutParams().height = 0;
                headerLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                clearHeader();
                headerLayout.setVisibility(View.GONE);
            } else {
                headerLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                headerLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                showUploadHeader();
                headerLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
