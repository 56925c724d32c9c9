/*
 * Builds the navigation drawer and maps each menu view id to a screen tag by index. A click marks
 * only that entry as selected, closes the drawer and passes the matching tag to the host activity.
 * The host must implement OnFragmentInteractionListener, because onAttach casts the context to it.
 * initNavigationDrawer must run before any click, since onClick uses the DrawerLayout it stores.
 * selectItem needs onCreateView to have run, because it searches the stored root view.
 */
package com.dalvodex.name.saidoo.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalvodex.name.saidoo.R;
import com.dalvodex.name.saidoo.Utils.AppConstants;

/**
 * The navigation drawer. Each entry closes the drawer, marks itself and hands the host the tag of
 * the screen to show.
 */
public class DrawerFragment extends Fragment implements View.OnClickListener {

    /**
     * MENU_ITEMS and SCREENS are parallel arrays: an entry at index 2, nav_volume, sends
     * VOLUME_SETTINT_FRAGMENT_TAG. A new entry must go at the same index in both.
     */
    private static final int[] MENU_ITEMS = {R.id.nav_home, R.id.nav_settings, R.id.nav_volume, R.id.nav_language, R.id.nav_excluded};
    private static final String[] SCREENS = {AppConstants.HOME_FRAGMENT_TAG, AppConstants.SETTINT_FRAGMENT_TAG,
            AppConstants.VOLUME_SETTINT_FRAGMENT_TAG, AppConstants.LANGUAGE_SETTINT_FRAGMENT_TAG, AppConstants.EXCLUDED_CONTACTS_TAG};

    private OnFragmentInteractionListener mListener;
    private DrawerLayout mDrawerLayout;
    /**
     * The inflated root is kept so selectItem can find the entries outside onCreateView.
     */
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        // Every entry shares this fragment as its click listener; onClick tells them apart by view
        // id.
        for (int id : MENU_ITEMS) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    public void initNavigationDrawer(DrawerLayout drawerLayout, Toolbar toolbar) {
        mDrawerLayout = drawerLayout;
        // The toggle links the toolbar's navigation button to the drawer. syncState sets the
        // button's indicator to match the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar,
                R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }

    /**
     * Marks Home as selected without closing the drawer or notifying the listener.
     */
    public void selecNavMenueItemHome() {
        selectItem(R.id.nav_home);
    }

    private void selectItem(int selectedId) {
        for (int id : MENU_ITEMS) {
            // Passing the comparison's result clears the mark on every other entry in the same
            // pass.
            view.findViewById(id).setSelected(id == selectedId);
        }
    }

    @Override
    public void onClick(View v) {
        selectItem(v.getId());
        mDrawerLayout.closeDrawers();
        // Finds the clicked id's index to pick its tag. Clicking nav_language at index 3 sends
        // LANGUAGE_SETTINT_FRAGMENT_TAG; an id that is not in MENU_ITEMS sends nothing.
        for (int i = 0; i < MENU_ITEMS.length; i++) {
            if (MENU_ITEMS[i] == v.getId()) {
                mListener.onFragmentInteraction(SCREENS[i]);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement the interface.
        mListener = (OnFragmentInteractionListener) context;
    }

    public interface OnFragmentInteractionListener {
        /**
         * The argument carries a screen tag from SCREENS, not a URI.
         */
        void onFragmentInteraction(String uri);
    }
}
