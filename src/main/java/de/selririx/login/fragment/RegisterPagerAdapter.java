/*
 * Supplies the three registration pages to the holder's view pager: account edit, code
 * verification and school edit. Each page is an anonymous subclass wired back to the holder. Every
 * page reads the shared holder.registerInfo, and skipping calls holder.goToPreviousPage(). Saving
 * moves the pager to the next position, except on the last page, where saving calls
 * holder.register(). The verify and school pages are also stored in holder.verifyFragment and
 * holder.schoolEditFragment.
 */
package de.selririx.login.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import de.selririx.fragment.SelectSchoolFragment;
import de.selririx.model.RegisterInfo;
import de.selririx.utils.FragmentUtils;

class RegisterPagerAdapter extends FragmentPagerAdapter {
	
	final RegisterHolderFragment holder;

	public RegisterPagerAdapter(RegisterHolderFragment holder, FragmentManager fm) {
		super(fm);
		this.holder = holder;
	}

	@Override
	public Fragment getItem(int position) {
		// A position outside 0 to 2 matches no case, so null is returned; getCount keeps the pager
		// inside that range.
		RegisterBaseFragment fragment = null;
		switch (position) {
		case 0:
			fragment = new RegisterAccountEditFragment() {
				
				
				@Override
				protected void onDataSaved() {
					holder.viewPager.setCurrentItem(1);
					
				}

				@Override
				public RegisterInfo getRegisterInfo() {
					return holder.registerInfo;
				}

				@Override
				void onSkipClick() {
					holder.goToPreviousPage();
				}
			};
			break;
		case 1:
			holder.verifyFragment = new RegisterVerifyFragment() {
				
				@Override
				protected void onDataSaved() {
					holder.viewPager.setCurrentItem(2);
					
				}
				
				@Override
				public RegisterInfo getRegisterInfo() {
					return holder.registerInfo;
				}

				@Override
				void onSkipClick() {
					holder.goToPreviousPage();
				}
			};
			fragment = holder.verifyFragment;
			break;
		case 2:
			holder.schoolEditFragment = new RegisterSchoolEditFragment() {
				
				
				@Override
				protected void onDataSaved() {
					holder.register();
				}

				@Override
				void onSkipClick() {
					holder.goToPreviousPage();
				}
				
				@Override
				public RegisterInfo getRegisterInfo() {
					return holder.registerInfo;
				}

				@Override
				public void onSchoolClick() {
					// The holder, not this page, is passed as the starting fragment, with request
					// code 256 and ANIMATION_UP set to true in the arguments.
					Bundle args = new Bundle();
					args.putBoolean("ANIMATION_UP", true);
					FragmentUtils.startFragmentForResult(holder,
								new SelectSchoolFragment(), args,
								256);
				}
			};
			fragment = holder.schoolEditFragment;
			break;
		}

		return fragment;
	}

	@Override
	public int getCount() {
		// This count must match the cases handled in getItem, or the pager would ask for a
		// position that returns null.
		return 3;
	}
	
	

}
