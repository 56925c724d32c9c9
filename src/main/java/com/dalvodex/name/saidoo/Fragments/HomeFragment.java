/*
 * Shows three switches, each set from a stored flag in the inherited sessionManager and each
 * writing its flag back when toggled. onCheckedChanged uses the switch's view id to pick which
 * setter to call. Once the switches are set up, the fragment runs Permissions.checkPermissions on
 * its activity, so the check repeats each time the view is created.
 */
package com.dalvodex.name.saidoo.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.dalvodex.name.saidoo.R;
import com.dalvodex.name.saidoo.Utils.Permissions;

/**
 * Home screen: turns announcing the caller's name, the SMS sender's name and the SMS text on and
 * off, and asks for the permissions those need.
 */
public class HomeFragment extends GenericFragment implements CompoundButton.OnCheckedChangeListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each switch starts from its stored value, so the screen shows the current settings when
        // it opens.
        initSwitch(view, R.id.switch_announce_caller_name, sessionManager.isAnnounceCallerName());
        initSwitch(view, R.id.switch_announce_sms_sender_name, sessionManager.isAnnounceSmsSenderName());
        initSwitch(view, R.id.switch_read_sms_content, sessionManager.isannounceSmsSenderContent());
        new Permissions(getActivity()).checkPermissions();
    }

    private void initSwitch(View view, int id, boolean checked) {
        Switch onOff = view.findViewById(id);
        // The value is set before the listener is attached, so loading the stored state does not
        // call onCheckedChanged and write the same value back.
        onOff.setChecked(checked);
        onOff.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A switch whose id is not listed changes nothing.
        switch (buttonView.getId()) {
            case R.id.switch_announce_caller_name:
                sessionManager.setannouncerCallerName(isChecked);
                break;
            case R.id.switch_announce_sms_sender_name:
                sessionManager.setannouncerSmsSenderName(isChecked);
                break;
            case R.id.switch_read_sms_content:
                sessionManager.setannounceSmsSenderContent(isChecked);
                break;
        }
    }
}
