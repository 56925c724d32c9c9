/*
 * Hosts a navigation drawer and a single fragment container, switching between a home screen and
 * four other screens when fragments call onFragmentInteraction with a tag. Each switch replaces
 * the container's fragment and stores its tag in the static AppConstants.CURRENT_FRAGMENT, which
 * onBackPressed reads to choose between going home and offering to exit. Unless the application's
 * remove-ads flag is set, an interstitial ad is created at startup, shown before some screens and
 * on exit, and reloaded after each close.
 */
package com.dalvodex.name.saidoo;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;

import com.dalvodex.name.saidoo.Fragments.DrawerFragment;
import com.dalvodex.name.saidoo.Fragments.ExcludeContactsFragment;
import com.dalvodex.name.saidoo.Fragments.HomeFragment;
import com.dalvodex.name.saidoo.Fragments.LanguageSettingFragment;
import com.dalvodex.name.saidoo.Fragments.SettingNewFragment;
import com.dalvodex.name.saidoo.Fragments.VolumeSettingFragment;
import com.dalvodex.name.saidoo.MyApplication.MyApplication;
import com.dalvodex.name.saidoo.Utils.AppConstants;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends GenericActivity implements
        VolumeSettingFragment.OnFragmentInteractionListener
        , DrawerFragment.OnFragmentInteractionListener,
        SettingNewFragment.OnFragmentInteractionListener,
        LanguageSettingFragment.OnFragmentInteractionListener,
        ExcludeContactsFragment.OnFragmentInteractionListener {

    private Button ringToneBtn, volumeBtn, delayAnnounceBtn, repeatAnnounceBtn, resetAllBtn, settingBtn;

    private InterstitialAd interstitialAd;
    /**
     * Set only when back on a top-level screen shows the interstitial; the ad's close handler
     * clears it and then opens the exit dialog.
     */
    private boolean showExitDialog;
    Context context;
    Dialog d;
    int BackPressed = 0;
    private String goToFragmentONAdClosed="";


    static final String TAG = "MainActivity";

    private DrawerLayout drawerLayout;
    private DrawerFragment drawerFragment;
    Toolbar toolbar;
    ImageView ivIcon;

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setToolbar and initDrawerLayout, which look up views and the drawer
        // fragment in this layout.
        setContentView(R.layout.home_activity_container);
        context = this;
        // The toolbar must exist before initDrawerLayout, which hands the toolbar field to the
        // drawer fragment.
        setToolbar();
        initializeHomeFragment();
        initDrawerLayout();
        // Runs last and depends on context, which was set above.
        initInterstitialAd();

    }

    private void initDrawerLayout() {
        drawerLayout = findViewById(R.id.drawer_layout);
        // The drawer fragment must already be attached under this id, or the next line throws on
        // null.
        drawerFragment = (DrawerFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.initNavigationDrawer(drawerLayout, toolbar);
        drawerFragment.setMenuVisibility(true);
        drawerFragment.selecNavMenueItemHome();
    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.parseColor("#ffffff"));
        setSupportActionBar(toolbar);
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The open drawer is handled first, so back closes it before any navigation happens.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else if (AppConstants.CURRENT_FRAGMENT.equals(AppConstants.VOLUME_SETTINT_FRAGMENT_TAG)) {
            showHomeFragmetn();
            drawerFragment.selecNavMenueItemHome();
        } else if (AppConstants.CURRENT_FRAGMENT.equals(AppConstants.SETTINT_FRAGMENT_TAG)) {
            showHomeFragmetn();
            drawerFragment.selecNavMenueItemHome();
        } else if (AppConstants.CURRENT_FRAGMENT.equals(AppConstants.LANGUAGE_SETTINT_FRAGMENT_TAG)) {
            showHomeFragmetn();
            drawerFragment.selecNavMenueItemHome();
        }else if (AppConstants.CURRENT_FRAGMENT.equals(AppConstants.EXCLUDED_CONTACTS_TAG)) {
            showHomeFragmetn();
            drawerFragment.selecNavMenueItemHome();
        }
        else {
            // interstitialAd is null when ads were removed at startup. If the ad is loaded, the
            // exit dialog waits for onAdClosed; otherwise it opens at once.
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                Log.d(TAG, "onBackPressed: load interstital");
                interstitialAd.show();
                showExitDialog = true;
            } else {
                showExitDailog();
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initializeHomeFragment() {
        HomeFragment homeFragment = new HomeFragment();
        // Only this first home fragment receives the launching intent's extras; showHomeFragmetn
        // creates later ones with no arguments.
        homeFragment.setArguments(getIntent().getExtras());
        // Uses add rather than replace because the container holds nothing yet at this point.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, homeFragment, AppConstants.HOME_FRAGMENT_TAG)
                .commit();
        // commit only schedules the transaction, so the tag here already names the screen that was
        // requested, and every show method follows the same pattern.
        AppConstants.CURRENT_FRAGMENT = AppConstants.HOME_FRAGMENT_TAG;
    }

    private void showVolumeSettingFragmetn() {

        VolumeSettingFragment volumeSettingFragment = new VolumeSettingFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, volumeSettingFragment, AppConstants.VOLUME_SETTINT_FRAGMENT_TAG)
                .commit();
        AppConstants.CURRENT_FRAGMENT = AppConstants.VOLUME_SETTINT_FRAGMENT_TAG;
    }

    /**
     * Called from back handling and from the home tag; it builds a fresh fragment each time.
     */
    private void showHomeFragmetn() {
        HomeFragment homeFragment = new HomeFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, homeFragment, AppConstants.HOME_FRAGMENT_TAG)
                .commit();
        AppConstants.CURRENT_FRAGMENT = AppConstants.HOME_FRAGMENT_TAG;
    }

    private void showSettingsFragmetn() {
        SettingNewFragment settingFragment = new SettingNewFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, settingFragment, AppConstants.SETTINT_FRAGMENT_TAG)
                .commit();
        AppConstants.CURRENT_FRAGMENT = AppConstants.SETTINT_FRAGMENT_TAG;
    }
    private void showLanguageSettingsFragmetn() {
        LanguageSettingFragment languageSettingFragment = new LanguageSettingFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, languageSettingFragment, AppConstants.LANGUAGE_SETTINT_FRAGMENT_TAG)
                .commit();
        AppConstants.CURRENT_FRAGMENT = AppConstants.LANGUAGE_SETTINT_FRAGMENT_TAG;
    }
    private void showExcludedContactsFragmetn() {
        ExcludeContactsFragment excludeContactsFragment = new ExcludeContactsFragment();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, excludeContactsFragment, AppConstants.EXCLUDED_CONTACTS_TAG)
                .commit();
        AppConstants.CURRENT_FRAGMENT = AppConstants.EXCLUDED_CONTACTS_TAG;
    }


    @Override
    public void onFragmentInteraction(String goToFragment) {
        // Tags that match no case reach default and change nothing.
        switch (goToFragment) {

            case AppConstants.VOLUME_SETTINT_FRAGMENT_TAG:
                // The remove-ads flag is read again here, so no ad is shown once it is set, even
                // if the ad was created earlier. showExitDialog stays false, so closing the ad
                // leaves the user on the new screen.
                if(interstitialAd != null && interstitialAd.isLoaded() && ! MyApplication.getApplicationInstance().isRemoveAds){
                    interstitialAd.show();
                }
                showVolumeSettingFragmetn();

                break;
            case AppConstants.HOME_FRAGMENT_TAG:
                showHomeFragmetn();
                break;
            case AppConstants.SETTINT_FRAGMENT_TAG:
                showSettingsFragmetn();
                break;
            case AppConstants.LANGUAGE_SETTINT_FRAGMENT_TAG:
                // Same gating as the volume screen: the ad opens above the language screen being
                // placed behind it.
                if(interstitialAd != null && interstitialAd.isLoaded() && ! MyApplication.getApplicationInstance().isRemoveAds){
                    interstitialAd.show();
                }
                showLanguageSettingsFragmetn();
                break;case AppConstants.EXCLUDED_CONTACTS_TAG:
                showExcludedContactsFragmetn();
                break;
            default:
                break;
        }


    }


    private void initInterstitialAd() {
        // When ads are removed, interstitialAd stays null, and every use of it checks for null
        // first.
        if (!MyApplication.getApplicationInstance().isRemoveAds) {
            interstitialAd = new InterstitialAd(context);
            // The ad unit id comes from the string resource adid.
            interstitialAd.setAdUnitId(getResources().getString(R.string.adid));
            requestNewInterstitial();
            Log.d(TAG, "showInterStitialAd: 1 *******");
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // showExitDialog is set only by onBackPressed and cleared here, so only the
                    // ad shown for that back press opens the exit dialog.
                    if (showExitDialog) {
                        showExitDialog = false;
                        showExitDailog();
                    }
                    // A fresh ad is requested after every close, so a later back press or screen
                    // change can show one again.
                    requestNewInterstitial();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(TAG, "onAdLoaded: interstitial");
                }
            });

        }

    }


    private void requestNewInterstitial() {
        Log.d(TAG, "requestNewInterstitial: ");
        // This is checked again, so no new load is made once ads have been removed.
        if (!MyApplication.getApplicationInstance().isRemoveAds) {
            AdRequest interstitialAdrequest = new AdRequest.Builder()
                    .addTestDevice("7AD06162143BE4003F6510A542CA077C")
                    .addTestDevice("B233CD3C7FC03AC6024F509B2E21116D")
                    .addTestDevice("B46E07EEE1B6E63BA57B6E012E403E7A")
                    .build();
            interstitialAd.loadAd(interstitialAdrequest);
        }
    }

    /**
     * Shown directly by onBackPressed or after the exit-path interstitial closes. It is the only
     * place that finishes this activity on back.
     */
    private void showExitDailog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final String message = "Are you sure you want to exit";
        builder.setMessage(message)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                d.dismiss();
                                // Ends only this activity, after the dialog is dismissed.
                                MainActivity.this.finish();
                            }
                        })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int id) {
                                // Closes just the dialog and leaves the current screen as it was.
                                d.cancel();
                            }
                        });
        builder.create().show();
    }
}
