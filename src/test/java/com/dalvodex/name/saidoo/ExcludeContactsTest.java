/*
 * Robolectric tests for the excluded numbers screen, which MainActivity opens from its drawer
 * through MainActivityTest.pick with the needed permissions granted. Numbers come in four ways: a
 * dialog filled by hand, the system contact picker, the SMS sender list and the call log list.
 * Each test checks the rows of the screen's ListView and the JSON that SessionManager stores.
 * TestProvider answers content queries keyed by URI, and findByText walks the view tree to reach
 * the Delete action. The last test deletes several checked rows through a confirmation dialog.
 */
package com.dalvodex.name.saidoo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalvodex.name.saidoo.BlockAnnounceContacts.ContactListActivity;
import com.dalvodex.name.saidoo.BlockAnnounceContacts.SMSActivity;
import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.dalvodex.name.saidoo.model.Contact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExcludeContactsTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View screen;

    @Before
    public void openTheScreen() {
        TestProvider.register();
        // Granted up front so the screens can read contacts, the call log and SMS without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_SMS);
        // setup takes the activity through create, start and resume, so the drawer and its
        // fragment exist before the pick.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The excluded screen's root view, searched by every helper below.
        screen = MainActivityTest.pick(activity, R.id.nav_excluded).getView();
    }

    private ListView list() {
        return screen.findViewById(R.id.list);
    }

    private String numberAt(int position) {
        // The list's items are the Contact objects the adapter shows.
        return ((Contact) list().getItemAtPosition(position)).getNumber();
    }

    private String stored() {
        // Reads the stored string again on each call, so it shows the latest write.
        return new SessionManager(activity).getExcludedContactsList();
    }

    private void addByHand(String name, String number) {
        // Opens the add dialog, fills it and presses save. The dialog is left as it is, so the
        // test can check whether it stayed open.
        screen.findViewById(R.id.fabManually).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.cName)).setText(name);
        ((EditText) dialog.findViewById(R.id.cNumber)).setText(number);
        dialog.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void aNumberAddedByHandIsListedAndStoredOnce() {
        // Before anything is added, the list shows its empty view.
        assertEquals(View.VISIBLE, screen.findViewById(android.R.id.empty).getVisibility());
        addByHand("Nobody", "");
        // An empty number is rejected with a toast, and the dialog stays open for another try.
        assertEquals("Please enter contact number", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A valid entry shows up as a list row and in the stored JSON.
        addByHand("Bob", "555-1234");
        assertEquals("Contact number added to list", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list().getCount());
        assertEquals("555-1234", numberAt(0));
        assertTrue(stored().contains("555-1234"));

        // The test expects 5551234 to count as the same number as 555-1234, so nothing is added
        // and the dialog stays open.
        addByHand("Bob again", "5551234");
        assertEquals("Contact number already exists in list", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, list().getCount());
    }

    @Test
    public void aPickedContactIsAdded() {
        Uri alice = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        // The contact row answers the picked URI. The phone row is keyed by the id "7", which
        // retrieveContactNumber takes from the URI's last segment and passes as the selection
        // argument.
        TestProvider.answer(alice.toString(), new String[]{"_id", "display_name"}, new Object[]{7, "Alice"});
        TestProvider.answer(ContactsContract.CommonDataKinds.Phone.CONTENT_URI + "?7", new String[]{"data1"}, new Object[]{"555 0101"});

        screen.findViewById(R.id.fabContacts).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returns the picked contact as if the system picker had finished.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(alice));
        assertEquals(1, list().getCount());
        assertEquals("Alice", ((Contact) list().getItemAtPosition(0)).getName());
        assertEquals("555 0101", numberAt(0));

        // A contact with no number is not added.
        TestProvider.answer(ContactsContract.Contacts.CONTENT_URI + "/8", new String[]{"_id", "display_name"}, new Object[]{8, "Carol"});
        screen.findViewById(R.id.fabContacts).performClick();
        pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "8")));
        // Carol has no phone row, so retrieveContactNumber returns null and the screen shows a
        // toast instead of adding her.
        assertEquals("Number not found", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list().getCount());
    }

    @Test
    public void aTappedSmsSenderAndCallLogNumberComeBackInTheList() {
        // Two of the three SMS rows share a sender, so the senders screen lists two numbers,
        // +15550001 then +15550002.
        TestProvider.answer("content://sms/inbox", new String[]{"address"},
                new Object[]{"+15550001"}, new Object[]{"+15550001"}, new Object[]{"+15550002"});
        TestProvider.answer("content://call_log/calls", new String[]{"name", "number"},
                new Object[]{"Dave", "555 0303"}, new Object[]{null, "555 0404"});

        screen.findViewById(R.id.fabMessages).performClick();
        Intent messages = shadowOf(activity).getNextStartedActivity();
        assertEquals(SMSActivity.class.getName(), messages.getComponent().getClassName());
        SMSActivity senders = Robolectric.buildActivity(SMSActivity.class, messages).setup().get();
        ListView sendersList = senders.findViewById(R.id.list);
        assertEquals(2, sendersList.getCount());
        // Position 1 is +15550002, which is stored before the screen finishes.
        shadowOf(sendersList).performItemClick(1);
        assertTrue(senders.isFinishing());

        screen.findViewById(R.id.fabCallLog).performClick();
        Intent callLog = shadowOf(activity).getNextStartedActivity();
        assertEquals(ContactListActivity.class.getName(), callLog.getComponent().getClassName());
        ContactListActivity calls = Robolectric.buildActivity(ContactListActivity.class, callLog).setup().get();
        // Position 0 is Dave's 555 0303, the first call log row.
        shadowOf((ListView) calls.findViewById(R.id.list)).performItemClick(0);

        // Pausing and resuming lets the screen show what the two other activities stored.
        controller.pause().resume();
        assertEquals(2, list().getCount());
        // Rows follow the order of storing: the SMS sender first, then the call log number.
        assertEquals("+15550002", numberAt(0));
        assertEquals("555 0303", numberAt(1));
        assertEquals("Dave", ((Contact) list().getItemAtPosition(1)).getName());
    }

    @Test
    public void selectedNumbersAreDeletedAfterConfirming() {
        addByHand("A", "555 0001");
        addByHand("B", "555 0002");
        addByHand("C", "555 0003");
        // Closes the add dialog, which the last addByHand call left open.
        ShadowDialog.getLatestDialog().dismiss();
        // Checks the first and third rows. Idling lets the screen react and show its Delete
        // action.
        list().setItemChecked(0, true);
        list().setItemChecked(2, true);
        shadowOf(Looper.getMainLooper()).idle();
        // The Delete action is found by its label, because the test has no view id for it.
        findByText(activity.getWindow().getDecorView(), "Delete").performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming runs the deletion; idling lets the list update.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the unchecked middle row remains, both on screen and in the stored JSON.
        assertEquals(1, list().getCount());
        assertEquals("555 0002", numberAt(0));
        assertFalse(stored().contains("555 0001"));
        assertFalse(stored().contains("555 0003"));
        assertTrue(stored().contains("555 0002"));
    }

    /**
     * Searches depth first, returning the first match in child order, or null. contentEquals
     * compares the text's characters, since getText returns a CharSequence that may not be a
     * String.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
