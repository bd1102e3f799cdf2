/*
 * Hosts the two wall lists in a ViewPager and keeps the tab views' selected states in step with
 * it: tab clicks move the pager, and each page change, from a click or a swipe, marks the matching
 * tab.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.AppContext;
import de.selririx.R;
import de.selririx.fragment.base.WyFragment;

/**
 * The walls screen (from Settings): two pages, all walls and the walls joined, switched by the
 * two tabs or by swiping.
 */
public class WuyaWallHolderFragment extends WyFragment implements View.OnClickListener {

    WuyaWallAllFragment allFragment;
    WuyaWallMineFragment mineFragment;

    private ViewPager pager;
    private View allTab;
    private View mineTab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wuya_wall_holder, container, false);
        allTab = view.findViewById(R.id.wall_tab_all);
        mineTab = view.findViewById(R.id.wall_tab_mine);
        allTab.setOnClickListener(this);
        mineTab.setOnClickListener(this);
        pager = (ViewPager) view.findViewById(R.id.pager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        pager.setAdapter(new WuyaWallPagerAdapter(this, getChildFragmentManager()));
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Called directly because the page-change listener does not fire for the initial page.
        selectTab(0);
        return view;
    }

    private void selectTab(int position) {
        allTab.setSelected(position == 0);
        mineTab.setSelected(position == 1);
    }

    @Override
    public void onClick(View v) {
        // Any click other than on the all tab goes to page 1; only the two tabs use this listener.
        pager.setCurrentItem(v == allTab ? 0 : 1);
    }

    @Override
    public ActionBarConfigurer getActionBarConfigurer() {
        return new StandardActionBar() {
            @Override
            public boolean shouldShowBackButton() {
                return true;
            }

            @Override
            public String getTitle() {
                return AppContext.getContext().getString(R.string.title_wuya_wall);
            }
        };
    }
}
