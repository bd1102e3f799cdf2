/*
 * Hosts the registration steps in a pager the user cannot swipe, and holds the RegisterInfo for
 * the whole flow. A phone number passed in the arguments seeds that info. Back presses move to the
 * previous page, and selecting page 1 starts the verify step's countdown. register() checks every
 * required field in a fixed order and only then sends a RegisterRequest with a RegisterCallback
 * built from the mobile number and password. Activity results are forwarded to the school edit
 * step.
 */
package de.selririx.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.api.request.RegisterRequest;
import de.selririx.fragment.base.WyFragment;
import de.selririx.listener.OnBackListener;
import de.selririx.login.callback.RegisterCallback;
import de.selririx.model.Gender;
import de.selririx.model.RegisterInfo;
import de.selririx.utils.Toaster;
import de.selririx.widget.HolderViewPager;

public class RegisterHolderFragment extends WyFragment implements OnBackListener {

    HolderViewPager viewPager;
    /**
     * A new instance is created in each onCreate; only the mobile number from the arguments is set
     * here.
     */
    RegisterInfo registerInfo;

    /**
     * Dereferenced in onActivityResult without a null check, so it must be assigned before any
     * result arrives.
     */
    RegisterSchoolEditFragment schoolEditFragment;
    /**
     * Dereferenced when page 1 is selected, so it must be assigned by then.
     */
    RegisterVerifyFragment verifyFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerInfo = new RegisterInfo();

        if (getArguments() != null) {
            String mobile = getArguments().getString("phone_nub");
            // A missing or empty number leaves mobile unset, and validateInfo later reports
            // empty_phone.
            if (!TextUtils.isEmpty(mobile)) {
                registerInfo.setMobile(mobile);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.register_pager_holder, null);
        viewPager = (HolderViewPager) root.findViewById(R.id.viewPager);
        viewPager.setAdapter(new RegisterPagerAdapter(this, getChildFragmentManager()));
        // With touch disabled, pages change only through setCurrentItem calls.
        viewPager.setDisableTouch(true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The countdown starts each time page 1 becomes selected, including when coming
                // back from page 2 with the back key.
                if (position == 1) {
                    verifyFragment.startCountDown();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return root;
    }

    final void register() {
        if (validateInfo(registerInfo)) {
            RegisterCallback callback = new RegisterCallback(RegisterHolderFragment.this, registerInfo.getMobile(),
                    registerInfo.getPassword());
            new RegisterRequest(getActivity(), getLoaderManager(), callback).register(registerInfo);
        }
    }

    @Override
    public boolean isInterceptBack() {
        boolean handled = false;
        // On the first page it returns false, leaving the back press unhandled here.
        if (viewPager.getCurrentItem() > 0) {//跳转到上一页
            goToPreviousPage();
            handled = true;
        }
        return handled;
    }

    /**
     * The finish branch is reached only through direct calls, because isInterceptBack calls this
     * only when the index is above 0.
     */
    final void goToPreviousPage() {
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else {
            getActivity().finish();
        }
    }

    /**
     * Checks fields in a fixed order and toasts only the first one missing; for example, with both
     * name and code empty only empty_username is shown. A null info returns false with no toast.
     */
    private boolean validateInfo(RegisterInfo info) {
        if (info != null) {
            if (TextUtils.isEmpty(info.getName())) {
                Toaster.show(AppContext.getContext(), R.string.empty_username);
            } else if (TextUtils.isEmpty(info.getMobile())) {
                Toaster.show(AppContext.getContext(), R.string.empty_phone);
            } else if (TextUtils.isEmpty(info.getPassword())) {
                Toaster.show(AppContext.getContext(), R.string.empty_pwd);
            } else if (TextUtils.isEmpty(info.getCode())) {
                Toaster.show(AppContext.getContext(), R.string.empty_veri_code);
            } else if (TextUtils.isEmpty(info.getAcademyUuid())) {
                Toaster.show(AppContext.getContext(), R.string.toast_select_school);
            } else if (!(info.getGender() == Gender.Female.getValue()) && !(info.getGender() == Gender.Male.getValue())) {
                Toaster.show(AppContext.getContext(), R.string.empty_sex);
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on; the school step itself filters by request code.
        schoolEditFragment.onActivityResult(requestCode, resultCode, data);
    }
}
