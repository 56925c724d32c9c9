/*
 * Launches MainActivity under Robolectric and checks three things: the drawer's navigation, the
 * home screen's switches, and the order the back button follows (drawer, then home, then an exit
 * dialog). Its launch and pick helpers are package-visible, so the other screen tests reach their
 * screens the same way: through a drawer tap and the fragment then placed in fragment_container.
 */
package com.dalvodex.name.saidoo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.Switch;

import com.dalvodex.name.saidoo.Fragments.ExcludeContactsFragment;
import com.dalvodex.name.saidoo.Fragments.HomeFragment;
import com.dalvodex.name.saidoo.Fragments.LanguageSettingFragment;
import com.dalvodex.name.saidoo.Fragments.SettingNewFragment;
import com.dalvodex.name.saidoo.Fragments.VolumeSettingFragment;
import com.dalvodex.name.saidoo.SessionManager.SessionManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static MainActivity launch() {
        // setup() runs the activity through create, start and resume so its views exist; every
        // call builds a new activity, and only what the app stored carries over between them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Picks a drawer entry as a user taps it and returns the screen that is then shown. */
    static Fragment pick(MainActivity activity, int entry) {
        activity.findViewById(entry).performClick();
        // Runs the main looper's queued work, such as a committed fragment transaction, so the
        // lookup below sees the new screen rather than the old one.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void eachDrawerEntryShowsItsScreen() {
        MainActivity activity = launch();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertTrue(pick(activity, R.id.nav_settings) instanceof SettingNewFragment);
        assertTrue(pick(activity, R.id.nav_volume) instanceof VolumeSettingFragment);
        assertTrue(pick(activity, R.id.nav_language) instanceof LanguageSettingFragment);
        assertTrue(pick(activity, R.id.nav_excluded) instanceof ExcludeContactsFragment);
        // The tapped entry stays marked as selected.
        assertTrue(activity.findViewById(R.id.nav_excluded).isSelected());
        assertTrue(pick(activity, R.id.nav_home) instanceof HomeFragment);
        // After a pick the drawer is left closed.
        assertFalse(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    @Test
    public void homeSwitchesAreStoredAndSurviveANewLaunch() {
        MainActivity activity = launch();
        ((Switch) activity.findViewById(R.id.switch_announce_caller_name)).performClick();
        ((Switch) activity.findViewById(R.id.switch_read_sms_content)).performClick();
        SessionManager sessionManager = new SessionManager(activity);
        assertFalse(sessionManager.isAnnounceCallerName());
        assertTrue(sessionManager.isAnnounceSmsSenderName());
        // Each click flips its switch, so the defaults were caller name on and SMS content off,
        // while the untouched sender-name switch is on.
        assertTrue(sessionManager.isannounceSmsSenderContent());

        MainActivity again = launch();
        // A new activity shows the stored values, not the defaults.
        assertFalse(((Switch) again.findViewById(R.id.switch_announce_caller_name)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_announce_sms_sender_name)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.switch_read_sms_content)).isChecked());
    }

    @Test
    public void backClosesTheDrawerThenGoesHomeThenAsksToExit() {
        MainActivity activity = launch();
        pick(activity, R.id.nav_volume);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation and settled by idling, so the first back press finds it open.
        drawer.openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        // The drawer slides shut as frames are drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        // The first back press only closes the drawer; the volume screen stays.
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VolumeSettingFragment);

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // From any other screen, back returns to home and reselects its drawer entry.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertTrue(activity.findViewById(R.id.nav_home).isSelected());

        activity.onBackPressed();
        // On home, back asks before leaving; the negative button only dismisses the dialog.
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
