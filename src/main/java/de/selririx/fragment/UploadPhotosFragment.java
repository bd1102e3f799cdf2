/*
 * Shows the user's chosen photos in a list with an added take-photo cell and a text field capped
 * at 500 characters, then hands the photo paths and text to UploadPhotoService. Photo paths and
 * text come in as fragment arguments in onCreate, become PhotoInfo items, and are loaded into the
 * adapter in onViewCreated. On every resume after the first, paths named in the shared
 * Variables.pendingTags list are removed from the adapter and that list is cleared. Row clicks
 * either open the multi-image picker (position -1) or a gesture viewer, and the action bar's Send
 * button submits.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.selririx.R;
import de.selririx.Variables;
import de.selririx.adapter.AbstractAdapter;
import de.selririx.adapter.ProfilePhotoAdapter;
import de.selririx.api.AbstractApiCallbacks;
import de.selririx.api.request.AbstractRequest;
import de.selririx.fragment.base.BaseListFragment;
import de.selririx.listener.OnRowAdapterClickListener;
import de.selririx.model.BaseResponse;
import de.selririx.model.PhotoInfo;
import de.selririx.multipleimage.MultipleImagePickActivity;
import de.selririx.service.UploadPhotoService;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.MaxLengthTextWatcher;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;
import de.selririx.widget.photoview.GestureMultipleImageFragment;
import de.selririx.widget.pulltorefresh.PullToRefreshBase.Mode;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick photos, add a text and send them for upload.
 */
public class UploadPhotosFragment extends BaseListFragment<PhotoInfo> implements OnRowAdapterClickListener {

    /**
     * Cleared at the end of the first onResume, so pending tags seen on that first resume are only
     * cleared and never remove photos.
     */
    private boolean firstResume = true;
    private EditText contentEditText;
    private ProfilePhotoAdapter photoAdapter;
    /**
     * Filled in onCreate from the argument paths and copied into the adapter in onViewCreated;
     * onResume removes photos only when this list is non-empty.
     */
    private List<PhotoInfo> initialPhotos = new ArrayList<PhotoInfo>();
    private String publisherText;

    /**
     * Short clicks go to onPhotoAction, while long clicks go to onPhotoClick, which does nothing.
     */
    @Override
    public void onRowClick(View v, Object obj, int position) {
        onPhotoAction(v, (PhotoInfo) obj, position);
    }

    @Override
    public void onRowLongClick(View v, Object obj, int position) {
        onPhotoClick(v, (PhotoInfo) obj, position);
    }

    @Override
    protected AbstractAdapter getAdapter() {
        // Routes the base list to the same lazily built adapter that this class uses.
        return getPhotoAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // For each pending tag, only the first adapter item with an equal path is removed, because
        // the inner loop breaks after one removal. Example: with paths [a, b, c] plus the
        // take-photo cell and tags [b, x], only b is removed and x matches nothing.
        if (!CollectionUtils.isEmpty(Variables.pendingTags)) {
            if (!firstResume && !CollectionUtils.isEmpty(initialPhotos)) {
                for (int i = 0; i < Variables.pendingTags.size(); i++) {
                    List<PhotoInfo> photos = getPhotoAdapter().getList();
                    for (int j = 0; j < photos.size(); j++) {
                        if (StringUtils.isEqual(Variables.pendingTags.get(i), photos.get(j).getPath())) {
                            getPhotoAdapter().removePhotoAt(j);
                            j--;
                            break;
                        }
                    }
                }
                getPhotoAdapter().notifyDataSetChanged();
            }
            // Cleared whether or not anything matched, so the same tags are never applied on a
            // later resume.
            Variables.pendingTags.clear();
        }
        firstResume = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; with no arguments, both the pending paths and
        // publisherText stay null.
        List<String> pendingPhotos = null;
        if (getArguments() != null) {
            pendingPhotos = getArguments().getStringArrayList(
                    "argument_publisher_images");
            publisherText = getArguments().getString("argument_publisher_text");
        }
        super.onCreate(savedInstanceState);
        if (!CollectionUtils.isEmpty(pendingPhotos)) {
            for (String path : pendingPhotos) {
                // Each path becomes a PhotoInfo that has only its path set.
                final PhotoInfo pi = new PhotoInfo();
                pi.setPath(path);
                initialPhotos.add(pi);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_upload_photos;
    }

    @Override
    protected AbstractRequest<BaseResponse<PhotoInfo>> createRequest(
            AbstractApiCallbacks<BaseResponse<PhotoInfo>> apiCallback) {
        // No request is built here; the list is filled from the argument photos instead.
        return null;
    }

    @Override
    public String getCacheFilename() {
        return null;
    }

    protected ProfilePhotoAdapter getPhotoAdapter() {
        // Created on first use and reused afterwards, so onViewCreated, onResume and the click
        // handlers all work on one adapter.
        if (photoAdapter == null) {
            photoAdapter = new ProfilePhotoAdapter(getActivity(), true, true, this,
                    4);
        }
        return photoAdapter;
    }

    @Override
    protected void onViewInflated(View view) {
        super.onViewInflated(view);
        contentEditText = (EditText) view.findViewById(R.id.content);
        contentEditText.addTextChangedListener(new MaxLengthTextWatcher(contentEditText,
                500));
        if (!TextUtils.isEmpty(publisherText)) {
            // The text is set after the watcher is attached, so the watcher also sees the
            // prefilled text.
            contentEditText.setText(publisherText);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Refresh is disabled and paging state is cleared because the list only holds local
        // photos.
        getPullToRefreshListView().setMode(Mode.DISABLED);
        getPullToRefreshListView().setNeedFixOnLayout(false);
        getPullToRefreshListView().setNeedRefreshOnSizeChanged(true);
        setPagingState(null);
        // Cleared first so that a re-created view does not add the initial photos a second time.
        getPhotoAdapter().clearItems();
        getPhotoAdapter().addItems(initialPhotos);
        getPhotoAdapter().addTakePhotoCell();
        getPhotoAdapter().notifyDataSetChanged();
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
                return getString(R.string.profile_my_photos);
            }

            @Override
            public View createTitleView(LayoutInflater inflater, ViewGroup container) {
                View actionbar = inflater.inflate(R.layout.actionbar_listview_cancel_done, container);
                TextView tvDone = (TextView) actionbar.findViewById(R.id.done);
                tvDone.setText(R.string.common_send);
                tvDone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitPhotos();
                    }
                });
                return actionbar;
            }
        };
    }

    /**
     * With at least one photo, the paths and text go to UploadPhotoService, the keyboard is hidden
     * and the activity finishes. With no photos, only a toast is shown.
     */
    final void submitPhotos() {
        final ArrayList<String> selectedPhotos = collectPhotoPaths();
        if (!CollectionUtils.isEmpty(selectedPhotos)) {
            UploadPhotoService.savePhotos(selectedPhotos, contentEditText.getText().toString());
            hideSoftInput();
            getActivity().finish();
        } else {
            Toaster.show(getActivity(), R.string.upload_at_least_one_avatar);
        }
    }

    /**
     * Paths of the chosen photos; the adapter's last cell is left out.
     */
    private ArrayList<String> collectPhotoPaths() {
        final List<PhotoInfo> photoList = getPhotoAdapter().getList();
        // Drops the adapter's last item, then skips any remaining take-photo items, so only real
        // photo paths are returned.
        final List<PhotoInfo> contactPhotos = photoList.subList(0, photoList.size() - 1);
        final ArrayList<String> photos = new ArrayList<String>();
        for (int i = 0; i < contactPhotos.size(); i++) {
            if (!contactPhotos.get(i).isTakePhoto()) {
                photos.add(contactPhotos.get(i).getPath());
            }
        }
        return photos;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the soft keyboard whenever the fragment leaves the foreground.
        hideSoftInput();
    }

    public void onPhotoClick(View v, PhotoInfo obj, int position) {
        // Nothing to do.
    }

    public void onPhotoAction(View v, PhotoInfo obj, int position) {
        // Position -1 opens the picker. The size check counts the take-photo cell too, so 20
        // photos plus the cell (21 items) already exceeds 20 and shows the limit toast.
        if (position == -1) {
            if (!CollectionUtils.isEmpty(getPhotoAdapter().getList())
                    && getPhotoAdapter().getList().size() > 20) {
                Toaster.show(getActivity(), getString(R.string.image_pick_max_photo_limit, 20));
            } else {
                // The current paths and the typed text are passed to the picker so they carry into
                // its new selection.
                final ArrayList<String> photos = collectPhotoPaths();
                MultipleImagePickActivity.start(getActivity(), photos, contentEditText.getText()
                        .toString());
            }
        } else {
            // Any other position opens the gesture viewer over all items except the last cell,
            // starting at the clicked position.
            final List<PhotoInfo> photoList = getPhotoAdapter().getList();
            final List<PhotoInfo> contactPhotos = photoList.subList(0, photoList.size() - 1);
            GestureMultipleImageFragment.launchWithUser(getActivity(), "", contactPhotos, true,
                    position, true, v);
        }
    }

}
