/*
 * Shows the first login screen and routes its two buttons: login swaps the login form into this
 * fragment's own container and records the swap on the back stack, while registration opens a
 * separate fragment screen from the tapped view.
 */
package de.selririx.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.selririx.R;
import de.selririx.fragment.base.WyFragment;
import de.selririx.login.fragment.LoginFragment;
import de.selririx.login.fragment.RegisterHolderFragment;
import de.selririx.utils.FragmentUtils;

/**
 * First screen of the login activity: leads to the login form (in the same activity, Back returns
 * here) or to registration.
 */
public class LandingPageFragment extends WyFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_landing_page, container, false);
        root.findViewById(R.id.landing_login).setOnClickListener(this);
        root.findViewById(R.id.landing_register).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.landing_login:
            // getId() is the id of the container this fragment was added to, so the login form
            // takes exactly its place.
            getFragmentManager().beginTransaction().replace(getId(), new LoginFragment())
                    .addToBackStack(null).commit();
            break;
        case R.id.landing_register:
            FragmentUtils.startFragmentFromView(getActivity(), RegisterHolderFragment.class, null, v);
            break;
        }
    }
}
