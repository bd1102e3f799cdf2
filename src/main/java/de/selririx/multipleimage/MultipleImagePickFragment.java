/*
 * Hosts the image picker: on view creation it scans device images, puts a take-photo entry first,
 * flags images whose paths are in originPhotos, hands the list to the adapter and builds a folder
 * popup with an all-photos entry at the top. Choosing a folder filters allImages by parent
 * directory and swaps the adapter data. Confirm, preview and the camera result all send their
 * paths through mergeOriginPhotos, and confirm and the camera result then pass them to the pick
 * listener. originPhotos is shared state that gets used up: matchOriginPhotos empties it and
 * mergeOriginPhotos sets it to null, so later merges add nothing from it. Handlers built on
 * MultipleOnClickListener first close an open folder popup and skip their action in that case.
 */
package de.selririx.multipleimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.selririx.R;
import de.selririx.fragment.base.WyFragment;
import de.selririx.listener.OnBackListener;
import de.selririx.service.ActionBarService;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.OnSelectImageResultCallback;
import de.selririx.utils.PublisherHelper;
import de.selririx.utils.StringUtils;
import de.selririx.utils.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultipleImagePickFragment extends WyFragment implements OnBackListener, ListImageDirPopupWindow.OnImageDirSelected, OnSelectImageResultCallback {

    private View rootView;
    private TextView confirmButton;
    /**
     * The full scanned list including the take-photo entry; for the all-photos view the adapter
     * holds this same list object, for a folder it holds a filtered list.
     */
    List<MultipleImageInfo> allImages;
    private MultipleImageAdapter adapter;
    private GridView gridView;
    private TextView previewButton;
    private TextView folderNameText;
    private View folderBar;
    private View backButton;
    private boolean forResult;
    /**
     * Gets the saved state when created and in onSaveInstanceState, opens the camera, and supplies
     * the temp file path used when the camera returns no data URI.
     */
    PublisherHelper publisherHelper;
    ArrayList<String> originPhotos;//保存到新选择的图片内
    String originText;
    View loadingView;
    ListImageDirPopupWindow dirPopupWindow;
    /**
     * Default 20, replaced by the ARGUMENT_MAX_COUNT argument or setMaxCount.
     */
    int maxCount = 20;
    private OnImagePickLinsener pickListener;

    public OnImagePickLinsener getOnImagePickLinsener() {
        return pickListener;
    }

    public void setOnImagePickLinsener(OnImagePickLinsener listener) {
        this.pickListener = listener;
    }

    public MultipleImageAdapter getAdapter() {
        // Created lazily because the adapter's constructor calls getActivity, so the first call
        // must come once the fragment is attached; onCreateView is the first caller here.
        if (adapter == null) {
            adapter = new MultipleImageAdapter(this);
        }
        return adapter;
    }

    //加载图片的选项
    DisplayImageOptions displayOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarService.getInstance(getActivity()).refresh();

        // Shows a placeholder while loading and a fallback icon for an empty URI or failure,
        // caches in memory and on disk, honours EXIF orientation and decodes to RGB_565, which
        // takes half the memory of ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_default)
                .showImageForEmptyUri(R.drawable.ico_default)
                .showImageOnFail(R.drawable.ico_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        publisherHelper = new PublisherHelper(savedInstanceState, this);
        // Arguments are optional; without them forResult stays false, originPhotos null and
        // maxCount 20.
        if (getArguments() != null) {
            forResult = getArguments().getBoolean("ARGUMENT_FOR_RESULT", false);
            originPhotos = getArguments().getStringArrayList("argument_publisher_images");
            originText = getArguments().getString("argument_publisher_text");
            maxCount = getArguments().getInt("ARGUMENT_MAX_COUNT", 20);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The helper writes its own state so its constructor can read it back from
        // savedInstanceState.
        publisherHelper.onSaveInstanceState(outState);
    }

    protected String getAllPhotoLabel() {
        return getString(R.string.recent_photo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_multiple_image_pick, container, false);
        gridView = (GridView) rootView.findViewById(R.id.gridview);
        loadingView = rootView.findViewById(R.id.loadingview);
        // Attached before the scan starts, so the grid is empty until onPostExecute fills it.
        gridView.setAdapter(getAdapter());

        previewButton = (TextView) rootView.findViewById(R.id.text_preview);
        previewButton.setOnClickListener(new MultipleOnClickListener(this) {


            @Override
            public void onClick(View view) {
                super.onClick(view);
                if (!clicked)
                    return;
                // Preview only calls the onSelectionConfirmed hook when merged paths exist;
                // merging also consumes originPhotos.
                ArrayList<String> imgs = getAdapter().getSelectedMultipleImagesPath();
                imgs = mergeOriginPhotos(imgs);
                if (!CollectionUtils.isEmpty(imgs)) {
                    onSelectionConfirmed();
                } else {
                    Toaster.show(getActivity(), R.string.none_image_selected);
                }
            }
        });
        setupScrollListener();
        confirmButton = (TextView) rootView.findViewById(R.id.text_ok);
        folderNameText = (TextView) rootView.findViewById(R.id.text_folder_name);
        folderNameText.setText(getAllPhotoLabel());
        backButton = rootView.findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // On first creation this is usually 0, since the scan has not delivered any data yet.
        updateSelectedCount(getAdapter().getSelectedMultipleImages().size());
        confirmButton.setOnClickListener(new MultipleOnClickListener(this) {
            @Override
            public void onClick(View view) {
                super.onClick(view);
                if (!clicked)
                    return;
                ArrayList<String> imgs = getAdapter().getSelectedMultipleImagesPath();
                // notifyResult uses only the path list; view and originText are passed through
                // unused.
                notifyResult(view, mergeOriginPhotos(imgs), originText);
            }
        });

        ScanImageAsyncTask task = new ScanImageAsyncTask(getActivity()) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(MultipleImageModel result) {
                // Each null part is replaced by an empty value so the steps below need no null
                // checks.
                if (result == null) {
                    result = new MultipleImageModel();
                }
                if (result.getMultipleImage() == null) {
                    result.setMultipleImage(new ArrayList<MultipleImageInfo>());
                }
                if (result.getImageFloder() == null) {
                    result.setImageFloder(new ArrayList<ImageFolder>());
                }
                allImages = result.getMultipleImage();
                // Order matters: the take-photo entry is inserted and origin paths are flagged
                // before setDatas, so setDatas collects those flagged items into the adapter's
                // selection and count.
                ensureTakePhotoItem(allImages);
                matchOriginPhotos();
                getAdapter().setDatas(result.getMultipleImage());
                getAdapter().notifyDataSetChanged();
                // The all-photos pseudo-folder takes its cover from the first real folder and goes
                // in front; with no folders it is the only entry.
                ImageFolder fd = new ImageFolder(true);
                if (!CollectionUtils.isEmpty(result.getImageFloder())) {
                    fd.setFirstImagePath(result.getImageFloder().get(0).getFirstImagePath());
                    result.getImageFloder().add(0, fd);
                } else {
                    result.getImageFloder().add(fd);
                }
                showFolderPopup(result.getImageFloder());
                loadingView.setVisibility(View.GONE);
            }

        };
        task.execute();

        folderBar = rootView.findViewById(R.id.folder_bar);
        return rootView;
    }

    /**
     * Puts a take-photo entry at index 0 unless one is already there, e.g. [] becomes [T], [A, B]
     * becomes [T, A, B], [T, A] is unchanged; data must be a non-null mutable list.
     */
    private void ensureTakePhotoItem(List<MultipleImageInfo> data) {
        if (CollectionUtils.isEmpty(data)) {
            data.add(0, new MultipleImageInfo(true));
        } else {
            if (!data.get(0).isTakePhoto()) {
                data.add(0, new MultipleImageInfo(true));
            }
        }
    }

    public int getMaxCount() {

        // Treats 0 as the default 20 for the confirm label.
        return maxCount == 0 ? 20 : maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public void onImageSelected(Bitmap bitmap, Uri uri) {
        ArrayList<String> tem = new ArrayList<String>();
        tem.add(uri.toString());
        // A single camera photo is merged with originPhotos and reported at once, without touching
        // the grid selection.
        notifyResult(null, mergeOriginPhotos(tem), originText);
    }

    public void notifyResult(View view, ArrayList<String> imgs, String text) {

        if (pickListener != null) {
            pickListener.onImagePicked(imgs);
        }
    }

    public ArrayList<String> getSelectImagesPaths() {
        return mergeOriginPhotos(getAdapter().getSelectedMultipleImagesPath());
    }

    private ArrayList<String> mergeOriginPhotos(ArrayList<String> imgs) {
        // With a non-empty imgs, origin paths not already present are appended, e.g. imgs [a, b]
        // with originPhotos [b, c] gives [a, b, c]; with empty or null imgs the originPhotos list
        // itself is returned, possibly null.
        if (!CollectionUtils.isEmpty(imgs)) {
            if (!CollectionUtils.isEmpty(originPhotos)) {
                for (String item : originPhotos) {
                    if (!imgs.contains(item)) {
                        imgs.add(item);
                    }
                }

            }
        } else {
            imgs = originPhotos;
        }

        // Cleared after one merge, so a second merge contributes nothing from it.
        originPhotos = null;
        return imgs;
    }


    @Override
    public boolean shouldCrop() {

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        Uri uri;
        switch (requestCode) {
            // Both request codes take the same path: the returned data URI if there is one,
            // otherwise the helper's temp file as a file URI.
            case 11:
            case 12:
                uri = data == null || data.getData() == null
                        ? Uri.parse("file://" + publisherHelper.getCurrentTempFile())
                        : data.getData();
                onImageSelected(null, uri);

                break;
        }

    }

    @Override
    public boolean isInterceptBack() {
        boolean isIntercept = false;
        // Back closes the folder popup if it is open and is consumed; otherwise it is left to the
        // default handling.
        if (dirPopupWindow != null && dirPopupWindow.isShowing()) {
            dirPopupWindow.dismiss();
            isIntercept = true;
        }
        return isIntercept;
    }

    void updateSelectedCount(int count) {
        // Null checks let this run before onCreateView has created the views.
        if (confirmButton != null) {
            if (count > 0) {
                // e.g. count 3 with the default max fills confirm_with_count with 3 and 20; with 0
                // the plain confirm label is shown.
                confirmButton.setText(getString(R.string.confirm_with_count, count, getMaxCount()));
            } else {
                confirmButton.setText(R.string.confirm);
            }

        }
        if (previewButton != null) {
            if (count > 0) {
                previewButton.setTextColor(getResources().getColor(R.color.font_color_orange));
            } else {
                previewButton.setTextColor(Color.WHITE);
            }

        }
    }

    private void setupScrollListener() {
        // With pauseOnScroll false and pauseOnFling true, thumbnails keep loading while dragging
        // and pause during a fling.
        PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
        gridView.setOnScrollListener(listener);
    }

    private void showFolderPopup(final List<ImageFolder> folders) {
        // The popup needs an attached activity; when detached, neither the popup nor the folder
        // bar click is set up.
        if (getActivity() != null) {
            dirPopupWindow = new ListImageDirPopupWindow(
                    getActivity(), folders);
            dirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the full opacity that was dimmed to 0.5 when the popup opened.
                    WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
                    lp.alpha = 1.0f;
                    getActivity().getWindow().setAttributes(lp);
                }
            });
            dirPopupWindow.setOnImageDirSelected(this);
            folderBar.setOnClickListener(new MultipleOnClickListener(this) {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    if (!clicked)
                        return;
                    // allImages always holds the take-photo entry after the scan, so a size of 1
                    // or less means no real images to group.
                    if (CollectionUtils.isEmpty(allImages) || allImages.size() <= 1) {
                        Toaster.show(getActivity(), R.string.none_image_opened);
                    } else {
                        dirPopupWindow
                                .setAnimationStyle(R.style.DirOptionsAnimation);
                        dirPopupWindow.showAsDropDown(view);
                        WindowManager.LayoutParams lp = getActivity().getWindow()
                                .getAttributes();
                        lp.alpha = .5f;
                        getActivity().getWindow()
                                .setAttributes(lp);
                    }
                }

            });
        }

    }


    @Override
    public void onFolderSelected(ImageFolder folder) {
        // The popup is closed before the grid data is swapped.
        if (dirPopupWindow != null && dirPopupWindow.isShowing()) {
            dirPopupWindow.dismiss();
        }
        if (folder != null) {
            List<MultipleImageInfo> imgs = new ArrayList<MultipleImageInfo>();
            if (folder.isAllPhoto()) {
                folderNameText.setText(getAllPhotoLabel());
                ActionBarService.getInstance(getActivity()).refresh();
                // The all-photos view reuses allImages itself, so its take-photo entry is made
                // sure of again.
                imgs = allImages;
                ensureTakePhotoItem(imgs);
            } else {
                folderNameText.setText(folder.getName());
                ActionBarService.getInstance(getActivity()).refresh();
                // Folder membership compares the parent directory of getMediaPath with
                // folder.getDir; the take-photo entry is skipped, so folder views have no camera
                // tile.
                for (MultipleImageInfo img : allImages) {
                    if (img.isTakePhoto()) {
                        continue;
                    }
                    File dir = new File(img.getMediaPath()).getParentFile();
                    if (dir != null
                            && StringUtils.isEqual(
                            dir.getAbsolutePath(), folder.getDir())) {
                        imgs.add(img);
                    }
                }
            }
            // setDatas ignores an empty list, so a folder with no matching images leaves the
            // previous grid shown.
            getAdapter().setDatas(imgs);
            getAdapter().notifyDataSetChanged();
        }
    }


    public boolean isForResult() {
        return forResult;
    }


    public void setForResult(boolean forResult) {
        this.forResult = forResult;
    }


    public ArrayList<String> getOriginPhotos() {
        return originPhotos;
    }


    /**
     * Needs the view to exist; matching flags entries in allImages, and the count is read through
     * getSelectedMultipleImagesPath, which also purges unflagged entries from the adapter's
     * selection.
     */
    public void setOriginData(ArrayList<String> originPhotos, String originText) {
        this.originPhotos = originPhotos;
        this.originText = originText;
        matchOriginPhotos();
        getAdapter().notifyDataSetChanged();
        folderNameText.setText(getAllPhotoLabel());
        updateSelectedCount(getAdapter().getSelectedMultipleImagesPath().size());
    }

    /**
     * Only items already in the adapter's selection can stay selected: e.g. selected A, B, C with
     * paths of A and C leaves B unflagged, it is purged by getSelectedMultipleImagesPath, and the
     * count becomes 2.
     */
    public void refreshSelection(ArrayList<String> selected) {

        markSelectedImages(selected);
        getAdapter().notifyDataSetChanged();
        folderNameText.setText(getAllPhotoLabel());
        updateSelectedCount(getAdapter().getSelectedMultipleImagesPath().size());
    }

    public void setOriginPhotos(ArrayList<String> originPhotos) {
        this.originPhotos = originPhotos;
    }


    public String getOriginText() {
        return originText;
    }


    public void setOriginText(String originText) {
        this.originText = originText;
    }


    /**
     * Empty hook for subclasses; the preview button calls it when there is at least one path.
     */
    protected void onSelectionConfirmed() {

    }

    private void markSelectedImages(ArrayList<String> selected) {
        // Works only on the adapter's selection list: every item is cleared first, then the ones
        // whose path is in selected are flagged again.
        List<MultipleImageInfo> datas = getAdapter().getSelectedMultipleImages();
        if (!CollectionUtils.isEmpty(datas)) {
            for (MultipleImageInfo item : datas) {
                item.setSelected(false);
            }
        }

        if (!CollectionUtils.isEmpty(selected)) {//设置已经选中了的图片
            for (int i = 0; i < selected.size(); i++) {
                for (MultipleImageInfo item : datas) {
                    if (StringUtils.isEqual(item.getPath(), selected.get(i))) {
                        item.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    // Marks scanned images whose paths are in originPhotos as selected, then empties originPhotos
    final void matchOriginPhotos() {

        // Matching is by getPath; the inner break means each origin path flags at most one image.
        List<MultipleImageInfo> datas = allImages;
        if (!CollectionUtils.isEmpty(originPhotos)) {
            for (int i = 0; i < originPhotos.size(); i++) {
                if (CollectionUtils.isEmpty(datas)) {
                    break;
                }
                for (MultipleImageInfo item : datas) {
                    if (StringUtils.isEqual(item.getPath(), originPhotos.get(i))) {
                        item.setSelected(true);
                        // Stepping i back keeps the next path, shifted into slot i, from being
                        // skipped.
                        originPhotos.remove(i);
                        i--;
                        break;
                    }
                }

            }
            // Empties the list object itself, which is the same reference passed in through the
            // arguments or setOriginPhotos.
            originPhotos.clear();
        }
    }
}
