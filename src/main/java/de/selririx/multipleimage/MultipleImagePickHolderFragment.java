/*
 * Hosts the image picker and the preview as two pages of a pager with touch swiping disabled, so
 * only goToNextPage, goToPreviousPage and back presses move between them. Each time a page is
 * selected, the selection is copied across: the preview receives the picker's chosen paths, and
 * the picker gets either the publisher's images and text or the preview's current selection. When
 * images are confirmed through onImagePicked, entries that do not resolve to an existing file are
 * dropped. The rest either open the upload screen or are set as the activity result, after which
 * the activity finishes.
 */
package de.selririx.multipleimage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.R;
import de.selririx.activity.UploadPhotosActivity;
import de.selririx.fragment.base.WyFragment;
import de.selririx.listener.OnBackListener;
import de.selririx.model.PhotoInfo;
import de.selririx.utils.CollectionUtils;
import de.selririx.utils.FileUtils;
import de.selririx.utils.Toaster;
import de.selririx.widget.HolderViewPager;
import de.selririx.widget.photoview.GestureMultipleImagePreviewFragment;

import java.io.File;
import java.util.ArrayList;

public class MultipleImagePickHolderFragment extends WyFragment implements OnBackListener,OnImagePickLinsener {

    private HolderViewPager viewPager;

    //fragment
    MultipleImagePickFragment pickFragment;
    /**
     * Like pickFragment above, set by HolderPagerAdapter the first time its page is requested and
     * null until then.
     */
    GestureMultipleImagePreviewFragment previewFragment;
    /**
     * When true, confirmed paths go back to the calling activity as a result; when false, they
     * open the upload screen.
     */
    boolean forResult;
    private int maxCount;

    /**
     * Paths passed in by the caller; when non-empty and forResult is false, they seed the picker
     * each time page 0 is selected.
     */
    ArrayList<String> publisherImages;
    String publisherText;
    private HolderPagerAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, forResult stays false and both publisher fields stay null.
        if(getArguments() != null)
        {
            forResult = getArguments().getBoolean("ARGUMENT_FOR_RESULT", false);
            maxCount = getArguments().getInt("ARGUMENT_MAX_COUNT", 20);
            publisherImages = getArguments().getStringArrayList("argument_publisher_images");
            publisherText = getArguments().getString("argument_publisher_text");
        }
    }

    private HolderPagerAdapter getAdapter() {
        // Built once and cached, so goToNextPage reads the count of the same adapter the pager
        // uses.
        if(adapter == null)adapter = new HolderPagerAdapter(this,getChildFragmentManager());
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_multiple_image_pick_holder,null);
        viewPager = (HolderViewPager)rootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(getAdapter());
        // With swiping off, page changes come only from code.
        viewPager.setDisableTouch(true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0) {
                    pickFragment.setForResult(forResult);
                    // Publisher images win unless a result was requested; otherwise the picker is
                    // synced with whatever the preview reports as selected.
                    if (!forResult && !CollectionUtils.isEmpty(publisherImages)) {
                        pickFragment.setOriginData(publisherImages, publisherText);
                    } else {
                        pickFragment.refreshSelection(previewFragment.getSelectImagesPaths());
                    }
                }else if(position == 1) {
                    previewFragment.setForResult(forResult);
                    // Wraps each selected path in a PhotoInfo that carries only that path, so the
                    // preview shows the picker's selection in the same order.
                    if(pickFragment != null) {
                        ArrayList<PhotoInfo> list = new ArrayList<PhotoInfo>();
                        for (String str : pickFragment.getSelectImagesPaths()) {
                            PhotoInfo photoInfo = new PhotoInfo();
                            photoInfo.setPath(str);
                            list.add(photoInfo);
                        }
                        previewFragment.setPhotos(list);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return rootView;
    }

    @Override
    public boolean isInterceptBack() {
        // On the preview page, back steps to the picker and consumes the event; on the picker it
        // returns false so default back handling runs.
        if(viewPager.getCurrentItem() > 0) {
            goToPreviousPage();
            return true;
        }
        return false;
    }

    final void goToPreviousPage()
    {
        // On the first page, going back finishes the whole activity.
        if(viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            getActivity().finish();
        }
    }

    final void goToNextPage()
    {
        // Does nothing on the last page, so with two pages only the move from 0 to 1 happens.
        if(viewPager.getCurrentItem() < getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if(pickFragment != null)
        {
            // Results delivered to the holder are passed on to the picker page, which handles them
            // itself.
            pickFragment.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    public void onImagePicked(ArrayList<String> paths) {
        if(!CollectionUtils.isEmpty(paths))
        {
            String warning = "";
            //判断图片是否可以读取
            for(int i = 0;i < paths.size();i++) {
                String uristr = paths.get(i);
                String imagePath = FileUtils.getRealPathFromUri(Uri.parse(uristr));
                if (TextUtils.isEmpty(imagePath) || !new File(imagePath).exists())
                {
                    paths.remove(i);
                    i--;
                    warning = getActivity().getString(R.string.one_pick_image_on_exsit);
                }
            }
            if(CollectionUtils.isEmpty(paths))//如果图片都不可以读取啊，则提醒.
            {
                String warning1 = getActivity().getString(R.string.publisher_photo_input_error);
                // The all-failed message stands alone, or follows any earlier warning after a
                // separator.
                warning = warning + (TextUtils.isEmpty(warning)?warning1:"；"+warning1);
                Toaster.show(getActivity(), warning);
            }else{
                // Partial failure still proceeds with the readable images, after showing the
                // warning.
                if(!TextUtils.isEmpty(warning))
                {
                    Toaster.show(getActivity(), warning);
                }
                if(!forResult)
                {
                    UploadPhotosActivity.start(getActivity(),paths,publisherText);
                }else {
                    Intent intent = new Intent();
                    // Uses the same key the holder reads its publisher images from.
                    intent.putStringArrayListExtra(
                            "argument_publisher_images",
                            paths);
                    getActivity().setResult(Activity.RESULT_OK,intent);
                }
                // Reached in both the upload and the result case.
                getActivity().finish();
            }
        }else{
            // A null or empty selection only shows a toast and leaves the screen open.
            Toaster.show(getActivity(),R.string.have_no_image);
        }
    }

}
