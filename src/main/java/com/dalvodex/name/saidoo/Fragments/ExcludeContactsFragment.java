/*
 * Shows and edits a list of excluded contacts. The list is stored in SessionManager as a Gson JSON
 * array of Contact and is reloaded into contactsList when the view is created and on every resume.
 * Four floating buttons open the system contact picker, a manual-entry dialog, or the SMS and
 * contact-list screens. An add goes through saveToList, which rejects numbers that match an
 * existing entry, then rewrites the stored JSON and rebuilds the adapter. Deletion runs from a
 * multi-select action mode. Unless ads are removed, an interstitial is loaded and shown when the
 * list has grown since the last resume, or after an add or delete.
 */
package com.dalvodex.name.saidoo.Fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dalvodex.name.saidoo.Adapters.ListAdapter;
import com.dalvodex.name.saidoo.BlockAnnounceContacts.ContactListActivity;
import com.dalvodex.name.saidoo.BlockAnnounceContacts.SMSActivity;
import com.dalvodex.name.saidoo.MyApplication.MyApplication;
import com.dalvodex.name.saidoo.R;
import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.dalvodex.name.saidoo.Utils.Permissions;
import com.dalvodex.name.saidoo.Utils.Utils;
import com.dalvodex.name.saidoo.model.Contact;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ExcludeContactsFragment extends Fragment {
    private static final String TAG = "ExcludeContactsFragment";
    /**
     * Request code for the contact picker. onActivityResult matches on it to know the result came
     * from startContactActivity.
     */
    private static final int PICK_CONTACT = 2;

    private OnFragmentInteractionListener mListener;
    private ListAdapter listAdapter;
    /**
     * updateArrayList replaces this list with a newly parsed object whenever stored JSON exists.
     * The adapter has to be rebuilt by populateList afterwards to see the new list.
     */
    private ArrayList<Contact> contactsList = new ArrayList<>();
    private SessionManager sessionManager;
    private ListView list;
    FloatingActionMenu mFabMenu;

    View view;
    Dialog addContactDialog;
    private Permissions permissions;
    private InterstitialAd interstitialAd;

    public ExcludeContactsFragment() {
        // empty constructor
    }

    private Gson gson;

    /**
     * Size after the latest reload. onResume compares it with previousContactlistSize to detect
     * growth.
     */
    private int contactlistSize;
    /**
     * Size recorded at the last onResume or at an in-screen add or delete. For example, if it was
     * 3 and a resume reloads 4, onResume treats the list as grown and may show the ad.
     */
    private int previousContactlistSize;

    Toolbar toolbar;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exclude_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept so populateList can look up the empty-state view.
        this.view = view;
        // These must be set before updateArrayList, which reads the stored list and parses it with
        // gson.
        gson = new Gson();
        sessionManager = new SessionManager(getActivity());
        permissions = new Permissions(getActivity());


        initInterstitialAd();
        updateArrayList();


        mFabMenu = view.findViewById(R.id.add);
        FloatingActionButton mFabContacts = view.findViewById(R.id.fabContacts);
        FloatingActionButton mFabManually = view.findViewById(R.id.fabManually);
        FloatingActionButton mFabMessages = view.findViewById(R.id.fabMessages);
        FloatingActionButton mFabCallLogs = view.findViewById(R.id.fabCallLog);

        // Each floating button proceeds only when permissions are allowed. Otherwise the tap only
        // requests them, and the user has to tap again after granting.
        mFabContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (permissions.isPermissionAllowed()) {
                    mFabMenu.close(true);
                    // The picked contact comes back through onActivityResult with PICK_CONTACT.
                    startContactActivity();
                } else {
                    permissions.requestPermissions();
                }
            }
        });

        mFabManually.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (permissions.isPermissionAllowed()) {
                    mFabMenu.close(true);
                    showAddNumberDialog();
                } else {
                    permissions.requestPermissions();
                }
            }
        });

        mFabMessages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissions.isPermissionAllowed()) {
                    mFabMenu.close(true);
                    Intent intent = new Intent(getActivity(), SMSActivity.class);
                    startActivity(intent);
                } else {
                    permissions.requestPermissions();
                }
            }
        });
        mFabCallLogs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (permissions.isPermissionAllowed()) {
                    mFabMenu.close(true);
                    Intent intent = new Intent(getActivity(), ContactListActivity.class);
                    startActivity(intent);
                } else {
                    permissions.requestPermissions();
                }
            }
        });


        /* Init the list view and its functions */
        list = view.findViewById(R.id.list);

        // The ListView has to be found before populateList attaches the adapter and the selection
        // listener.
        populateList();
        // Both counters start equal, so the first onResume after view creation sees no growth and
        // shows no ad.
        contactlistSize = contactsList.size();
        previousContactlistSize = contactsList.size();

    }//onViewCreated


    @Override
    public void onResume() {
        // Reloads from storage to pick up changes saved while this screen was not in front, then
        // rebuilds the adapter over the new list.
        updateArrayList();
        populateList();
        contactlistSize = contactsList.size();
        Log.d(TAG, "onResume: contactlistSize=====>" + contactlistSize + "     previousContactlistSize====> " + previousContactlistSize);
        if (contactlistSize > 0) {
            // The ad is shown only when the count rose, for example from 2 to 3. An unchanged or
            // shrunken list never triggers it here.
            if (contactlistSize > previousContactlistSize) {

                Log.d(TAG, "onResume: show interstitial");


                if (interstitialAd != null && interstitialAd.isLoaded() && !MyApplication.getApplicationInstance().isRemoveAds) {

                    Log.d(TAG, "onResume: add is loaded");
                    interstitialAd.show();

                }

            }
        }


        // Records the current count as the baseline for the next resume.
        previousContactlistSize = contactlistSize;
        super.onResume();
        Log.d(TAG, "onResume: ");
    }

    private void updateArrayList() {
        // An empty stored string means nothing has been saved, so the current list (initially
        // empty) is kept.
        if (!sessionManager.getExcludedContactsList().equals("")) {
            // A TypeToken is needed because the element type of ArrayList<Contact> is erased at
            // runtime, and Gson needs it to build Contact objects.
            Type type = new TypeToken<ArrayList<Contact>>() {
            }.getType();
            contactsList = gson.fromJson(sessionManager.getExcludedContactsList(), type);
        }
        contactlistSize = contactsList.size();


    }

    /**
     * Builds a new dialog on every call. Cancel only dismisses it, and Save adds the contact
     * through saveToList.
     */
    private void showAddNumberDialog() {
        addContactDialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        addContactDialog.setContentView(R.layout.dialog_add_contact);
        addContactDialog.setCancelable(true);

        final EditText cName = addContactDialog.findViewById(R.id.cName);
        final EditText cNumber = addContactDialog.findViewById(R.id.cNumber);
        Button btnCancel = addContactDialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addContactDialog.dismiss();
            }
        });

        Button btnSave = addContactDialog.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the number is required; an empty name is accepted.
                if (cNumber.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please enter contact number", Toast.LENGTH_SHORT).show();
                } else {
                    Contact contact = new Contact();
                    contact.setName(cName.getText().toString());
                    contact.setNumber(cNumber.getText().toString());
                    // saveToList returns false for a duplicate number. In that case the dialog
                    // stays open so the number can be edited.
                    if (saveToList(contact)) {
                        addContactDialog.dismiss();
                        if (interstitialAd != null && interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }

                    }
                }
            }
        });

        addContactDialog.show();


    }

    /**
     * Creates a new adapter on each call because contactsList may be a different object after
     * updateArrayList. It also re-registers the multi-select listener.
     */
    private void populateList() {
        listAdapter = new ListAdapter(getActivity(), R.layout.contact_list, contactsList);
        list.setEmptyView(view.findViewById(android.R.id.empty));
        list.setAdapter(listAdapter);

        // With the modal multiple-choice mode, a long press starts the action mode with the delete
        // menu.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);


        list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                // The title uses the ListView's own checked count. The adapter keeps a separate
                // selection, toggled on each change, and that selection is what delete reads.
                int checkedCount = list.getCheckedItemCount();
                mode.setTitle(String.valueOf(checkedCount) + " Selected");
                listAdapter.toggleSelection(position);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.list_menu, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false means the menu needs no update after creation.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
                boolean result;
                switch (item.getItemId()) {
                    case R.id.delete:
                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getActivity());
                        alertBuilder.setTitle("Confirm");
                        alertBuilder.setMessage("Are you sure want to delete these contacts?");
                        alertBuilder.setCancelable(true);
                        alertBuilder.setPositiveButton("Confirm",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SparseBooleanArray selected = listAdapter.getSelectedIds();
                                        // Keys in a SparseBooleanArray are ascending, so this
                                        // walks selected positions from highest to lowest.
                                        // Removing a higher position first leaves the lower
                                        // positions still pointing at the right items.
                                        for (int i = (selected.size() - 1); i >= 0; i--) {
                                            if (selected.valueAt(i)) {
                                                Contact selectedItem = listAdapter.getItem(selected.keyAt(i));
                                                deleteContact(selectedItem);
                                                listAdapter.remove(selectedItem);
                                            }
                                        }

                                        // The list is serialized and stored once, after all
                                        // removals.
                                        String list = gson.toJson(contactsList);
                                        sessionManager.setExcludedContactsList(list);
                                        // Finishing the mode triggers onDestroyActionMode, which
                                        // clears the adapter's selection.
                                        mode.finish();
                                    }
                                });
                        alertBuilder.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                        // Cancelling also ends the action mode, so the selection
                                        // is dropped without deleting anything.
                                        mode.finish();
                                    }
                                });

                        AlertDialog alertDialog = alertBuilder.create();
                        alertDialog.show();


                        result = true;
                        break;

                    default:
                        result = false;
                        break;
                }
                return result;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs however the mode ends, so no stale selection carries over to the next
                // action mode.
                listAdapter.removeSelection();
            }
        });


        listAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true only when the contact was appended and the stored JSON was rewritten. It
     * returns false, after a toast, when isExists finds a matching number.
     */
    private boolean saveToList(Contact contact) {
        boolean result = false;
        if (isExists(contact)) {
            Toast.makeText(getActivity(), "Contact number already exists in list", Toast.LENGTH_SHORT).show();
        } else {
            contactsList.add(contact);
            // Raised with the list, as deleteContact does, so the next onResume does not count an
            // add made on this screen as growth.
            previousContactlistSize = contactsList.size();
            String list = gson.toJson(contactsList);
            sessionManager.setExcludedContactsList(list);

            // Rebuilds the adapter so the new entry shows at once.
            populateList();
            Toast.makeText(getActivity(), "Contact number added to list", Toast.LENGTH_SHORT).show();
            result = true;
        }
        return result;
    }

    /**
     * Removes only from contactsList. Both counters are lowered to the new size so a later
     * onResume does not compare against a larger, stale count.
     */
    private void deleteContact(Contact selectedItem) {
        contactsList.remove(selectedItem);
        previousContactlistSize = contactsList.size();
        contactlistSize = contactsList.size();


        if (interstitialAd != null && interstitialAd.isLoaded() && !MyApplication.getApplicationInstance().isRemoveAds) {
            interstitialAd.show();
        }
    }

    /**
     * Uses a linear scan with PhoneNumberUtils.compare, which matches numbers loosely rather than
     * by exact string equality. Differently formatted forms of the same number can therefore count
     * as duplicates.
     */
    private boolean isExists(Contact c) {
        for (Contact check : contactsList) {
            if (PhoneNumberUtils.compare(check.getNumber(), c.getNumber())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        switch (reqCode) {
            // Only the picker result is handled; other request codes fall through the switch
            // unchanged.
            case (PICK_CONTACT):
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    // Queries the picked contact's URI to read its row ID and display name.
                    Cursor phone = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    assert phone != null;
                    // If the cursor is empty, nothing is added, but the cursor is still closed
                    // below.
                    if (phone.moveToFirst()) {
                        Contact contact = new Contact();
                        contact.setC_ID(phone.getLong(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)));
                        contact.setName(phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));

                        // The number is looked up separately through Utils. A null result means
                        // the contact has no number, so nothing is saved.
                        String contactNumber = Utils.retrieveContactNumber(contactData, getActivity());
                        if (contactNumber == null) {
                            Toast.makeText(getActivity(), "Number not found", Toast.LENGTH_SHORT).show();
                        } else {
                            contact.setNumber(contactNumber);
                            saveToList(contact);
                        }
                    }
                    phone.close();
                }
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws and the fragment
        // cannot be shown.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so the detached activity is not held.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String text);
    }

    private void startContactActivity() {
        // Opens the system contact picker; the chosen contact's URI arrives in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, PICK_CONTACT);
    }


    private void initInterstitialAd() {
        // When ads are removed, interstitialAd stays null, which every show site checks before
        // showing.
        if (!MyApplication.getApplicationInstance().isRemoveAds) {
            interstitialAd = new InterstitialAd(getActivity());
            interstitialAd.setAdUnitId(getResources().getString(R.string.adid));
            requestNewInterstitial();
            Log.d(TAG, "showInterStitialAd: 1 *******");


            interstitialAd.setAdListener(new AdListener() {


                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    Log.d(TAG, "onAdClosed: ");
                    // Loads a new ad after one is closed, so a later show call finds a loaded ad.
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
        if (!MyApplication.getApplicationInstance().isRemoveAds) {
            // Marks the listed devices as test devices for this request.
            AdRequest interstitialAdrequest = new AdRequest.Builder()
                    .addTestDevice("7AD06162143BE4003F6510A542CA077C")
                    .addTestDevice("B233CD3C7FC03AC6024F509B2E21116D")
                    .addTestDevice("B46E07EEE1B6E63BA57B6E012E403E7A")
                    .build();

            interstitialAd.loadAd(interstitialAdrequest);
        }
    }


}//class
