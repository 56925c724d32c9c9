/*
 * Binds each Contact to a row from the given layout, filling the name and number views, and keeps
 * the selected row positions in a SparseBooleanArray. toggleSelection and removeSelection change
 * that set and then call notifyDataSetChanged. The redraw that follows lets getView paint each row
 * with the highlight colour or a transparent background, and callers read the set through
 * getSelectedIds.
 */
package com.dalvodex.name.saidoo.Adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalvodex.name.saidoo.R;
import com.dalvodex.name.saidoo.model.Contact;

import java.util.List;

/**
 * Shows contacts by name and number and keeps which rows are selected for deletion; a selected
 * row is highlighted.
 */
public class ListAdapter extends ArrayAdapter<Contact> {

    private int resource;
    /**
     * Keys are row positions, not contact ids, so a key refers to whatever contact sits at that
     * position; only selected positions are stored, and get returns false for any absent key.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public ListAdapter(Context context, int resource, List<Contact> contacts) {
        super(context, resource, contacts);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is refilled rather than inflated again, so every field and the background
        // must be set on each call.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        Contact contact = getItem(position);
        ((TextView) view.findViewById(R.id.tv_name)).setText(contact.getName());
        ((TextView) view.findViewById(R.id.tv_number)).setText(contact.getNumber());
        // The background is set in both cases so a recycled row that was highlighted loses the
        // colour when its new position is not selected.
        view.setBackgroundResource(mSelectedItemsIds.get(position) ? R.color.rowSelected : android.R.color.transparent);
        return view;
    }

    public void toggleSelection(int position) {
        // Deleting instead of storing false keeps only true entries, so the array's size equals
        // the number of selected rows.
        if (mSelectedItemsIds.get(position)) {
            mSelectedItemsIds.delete(position);
        } else {
            mSelectedItemsIds.put(position, true);
        }
        notifyDataSetChanged();
    }

    public void removeSelection() {
        // The field gets a new array, so a reference a caller took earlier from getSelectedIds
        // still holds the old selection.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the adapter's own array, so changes a caller makes to it show up in the
        // highlight on the next redraw.
        return mSelectedItemsIds;
    }
}
