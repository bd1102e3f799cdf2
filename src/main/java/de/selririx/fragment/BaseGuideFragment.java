/*
 * Base for guide overlays made of two images and a close button, inflated from one shared layout.
 * After the view exists, each view and its RelativeLayout parameters are passed to a subclass hook
 * that positions it, and a tap on the close button goes to onCloseClick. Subclasses decide
 * placement and what closing does.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.selririx.R;
import de.selririx.fragment.base.WyFragment;

public abstract class BaseGuideFragment extends WyFragment
{
	protected RelativeLayout rootLayout = null;
	protected ImageView firstImage = null;
	protected ImageView secondImage = null;
	protected ImageView closeButton = null;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		// With a null parent, layout params set on the root in XML are dropped, but the three
		// children still get RelativeLayout params from the root.
		rootLayout = (RelativeLayout) inflater.inflate(R.layout.guide_base_avart, null);
		firstImage = (ImageView) rootLayout.findViewById(R.id.guide_first_image);
		secondImage = (ImageView) rootLayout.findViewById(R.id.guide_second_image);
		closeButton = (ImageView) rootLayout.findViewById(R.id.guide_close);
		closeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onCloseClick();
			}
		});
		return rootLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The hooks run only after onCreateView has filled the fields. The casts require all three
		// views to be direct children of the RelativeLayout root.
		RelativeLayout.LayoutParams firstImageLayoutParams = (RelativeLayout.LayoutParams) firstImage.getLayoutParams();
		layoutFirstImage(firstImage, firstImageLayoutParams);
		RelativeLayout.LayoutParams secondImageLayoutParams = (RelativeLayout.LayoutParams) secondImage.getLayoutParams();
		layoutSecondImage(secondImage, secondImageLayoutParams);
		RelativeLayout.LayoutParams closeButtonLayoutParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
		layoutCloseButton(closeButton, closeButtonLayoutParams);
	}

	protected abstract void layoutFirstImage(ImageView firstImage, RelativeLayout.LayoutParams firstImageLayoutParams);

	protected abstract void onCloseClick();

	protected abstract void layoutSecondImage(ImageView secondImage, RelativeLayout.LayoutParams secondImageLayoutParams);

	protected abstract void layoutCloseButton(ImageView closeButton, RelativeLayout.LayoutParams closeButtonLayoutParams);
}
