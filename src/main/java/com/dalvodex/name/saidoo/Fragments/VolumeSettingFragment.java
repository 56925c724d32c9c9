/*
 * Shows three seek bars that read and set the device's ringtone, alarm and notification volumes,
 * each with a percentage label, plus a banner ad. After the view exists, onViewCreated looks up
 * the views and starts the ad request. It then runs the ringtone, alarm and notification setup in
 * that order. Each setup sizes its bar to the stream's maximum, copies the current volume in,
 * writes the label through findPercentage, and installs a listener that pushes every later bar
 * change straight to AudioManager. onAttach runs first and stores the context the ad callback uses
 * for its connectivity check.
 */
package com.dalvodex.name.saidoo.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.dalvodex.name.saidoo.MyApplication.MyApplication;
import com.dalvodex.name.saidoo.R;
import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.dalvodex.name.saidoo.Utils.ConnectionDetector;
import com.dalvodex.name.saidoo.Widgets.ExTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class VolumeSettingFragment extends GenericFragment

{

    private OnFragmentInteractionListener mListener;

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor prefEditor;


    ExTextView tv_ringtone_volume_percent, tv_alarm_volume_percent, tv_notification_volume_percent;

    SeekBar seekBar_ringtone_volume, seekBar_alarm_volume, seekBar_notification_volume;


    /**
     * Reassigned by each of the three control setups with the same audio system service; the seek
     * bar listeners read this field when they fire rather than holding their own copy.
     */
    private AudioManager audioManager = null;
    /**
     * Set in onAttach; the ad load callback passes it to the connectivity check.
     */
    Context mContext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,

                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_volume_setting,

                container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        sharedPreferences = getActivity().getSharedPreferences(SessionManager.PREFS_NAME, Context.MODE_PRIVATE);
        getStates();
        // Views must be found before the ad and volume setup below, which use these fields.
        initViews(view);
        initAdview(view);
        // Each of these three calls sets the activity's volume control stream, so the last to run,
        // notification, decides which stream the hardware volume keys change while this screen is
        // shown.
        RingToneControls();
        AlarmControls();
        NotificationControls();
    }

    private void getStates() {
    }


    private void initViews(View view) {
        tv_ringtone_volume_percent = view.findViewById(R.id.tv_ringtone_volume_percent);
        tv_alarm_volume_percent = view.findViewById(R.id.tv_alarm_volume_percent);
        tv_notification_volume_percent = view.findViewById(R.id.tv_notification_volume_percent);

        seekBar_ringtone_volume = view.findViewById(R.id.seekBar_ringtone_volume);
        seekBar_alarm_volume = view.findViewById(R.id.seekBar_alarm_volume);
        seekBar_notification_volume = view.findViewById(R.id.seekBar_notification_volume);
    }


    protected void initAdview(View view) {
        Log.d(TAG, "initAdview: ");
        // The banner is only made visible from the load callback below; nothing here hides it.
        final AdView adView = view.findViewById(R.id.adView);

        /**
         * code to initialize ads
         */
        AdRequest adRequestBuilder = new AdRequest.Builder()
                .addTestDevice("B46E07EEE1B6E63BA57B6E012E403E7A")
                .addTestDevice("7AD06162143BE4003F6510A542CA077C")
                .build();
        adView.loadAd(adRequestBuilder);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Visibility needs both the app-wide remove-ads flag off and a live connection at
                // the moment the ad loads; otherwise the view's visibility is left as it was.
                if (!MyApplication.getApplicationInstance().isRemoveAds) {
                    if (ConnectionDetector.isConnectingToInternet(mContext)) {
                        Log.d(TAG, "onAdLoaded: banner");
                        adView.setVisibility(View.VISIBLE);
                    }

                }
            }
        });


    }

    private void RingToneControls() {


        getActivity().setVolumeControlStream(AudioManager.STREAM_RING);
        // This try only guards the setup; exceptions thrown later inside the listener callbacks
        // are not caught by it, since those run after this method has returned.
        try {
            audioManager = (AudioManager) getActivity().getSystemService(

                    Context.AUDIO_SERVICE);


            // The bar's range is the stream's own index range, so progress values are volume
            // indexes that can go straight to setStreamVolume.
            seekBar_ringtone_volume.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_RING));
            seekBar_ringtone_volume.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_RING));


            // The change listener is installed after setProgress, so the initial progress does not
            // trigger it and the label has to be filled in here.
            int percentage = findPercentage(seekBar_ringtone_volume);

            Log.d(TAG, "RingToneControls: progressPercentage===>" + percentage);

            tv_ringtone_volume_percent.setText(percentage + " %");

            seekBar_ringtone_volume

                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekbar) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {


                        }

                        @Override
                        public void onProgressChanged(SeekBar seekbar,

                                                      int progress, boolean fromUser) {

                            // Runs for user drags and programmatic changes alike, since fromUser
                            // is not checked.
                            int percentage = findPercentage(seekbar);
                            Log.d(TAG, "onStopTrackingTouch: progressPercentage====>" + percentage);

                            tv_ringtone_volume_percent.setText(percentage + " %");


                            // Flags 0 means the system shows no volume UI and plays no sound for
                            // the change.
                            audioManager.setStreamVolume(

                                    AudioManager.STREAM_RING, progress, 0);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    private void AlarmControls() {


        // Same sequence as the ringtone setup, applied to the alarm stream and its own bar and
        // label.
        getActivity().setVolumeControlStream(AudioManager.STREAM_ALARM);
        try {
            audioManager = (AudioManager) getActivity().getSystemService(

                    Context.AUDIO_SERVICE);


            seekBar_alarm_volume.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_ALARM));
            seekBar_alarm_volume.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_ALARM));


            int progressPercentage = findPercentage(seekBar_alarm_volume);
            Log.d(TAG, "AlarmControls: progressPercentage====>" + progressPercentage);

            tv_alarm_volume_percent.setText(progressPercentage + " %");

            seekBar_alarm_volume

                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekbar) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {


                        }

                        @Override
                        public void onProgressChanged(SeekBar seekbar,

                                                      int progress, boolean fromUser) {

                            // Same rounding as the initial label, so dragging and first display
                            // show identical values for a given index.
                            int progressPercentage = findPercentage(seekbar);

                            tv_alarm_volume_percent.setText(progressPercentage + " %");


                            audioManager.setStreamVolume(

                                    AudioManager.STREAM_ALARM, progress, 0);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void NotificationControls() {


        // Runs last of the three, so this stream stays bound to the hardware volume keys.
        getActivity().setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
        try {
            audioManager = (AudioManager) getActivity().getSystemService(

                    Context.AUDIO_SERVICE);


            seekBar_notification_volume.setMax(audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION));
            seekBar_notification_volume.setProgress(audioManager
                    .getStreamVolume(AudioManager.STREAM_NOTIFICATION));

            int percentage = findPercentage(seekBar_notification_volume);

            Log.d(TAG, "NotificationControls: progress======>" + seekBar_notification_volume.getProgress());
            Log.d(TAG, "NotificationControls: max======>" + seekBar_notification_volume.getMax());
            Log.d(TAG, "NotificationControls: percentage======>" + percentage);

            tv_notification_volume_percent.setText(percentage + " %");

            seekBar_notification_volume

                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                        @Override
                        public void onStopTrackingTouch(SeekBar seekbar) {

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {


                        }

                        @Override
                        public void onProgressChanged(SeekBar seekbar,

                                                      int progress, boolean fromUser) {

                            // Label and stream volume are updated on every progress step, not only
                            // when the drag stops.
                            int percentage = findPercentage(seekbar);

                            tv_notification_volume_percent.setText(percentage + " %");

                            audioManager.setStreamVolume(

                                    AudioManager.STREAM_NOTIFICATION, progress, 0);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns progress as a whole percent of max, truncated by the int cast: progress 5 of max 7
     * gives 0.714..., then 71.43, then 71. With max 0 the progress is 0 too, 0/0 is NaN, and the
     * cast yields 0.
     */
    private int findPercentage(SeekBar seekBar) {

        int progressPercentage = 0;


        // Both values are converted to double so the division keeps its fraction; integer division
        // would give 0 for any progress below max.
        double decimal = Double.parseDouble(seekBar.getProgress() + "") / Double.parseDouble(seekBar.getMax() + "");

        double percentage = decimal * 100;


        progressPercentage = (int) percentage;

        return progressPercentage;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The host activity must implement the listener; otherwise attaching fails at once with a
        // RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {

            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()

                    + " must implement OnFragmentInteractionListener");
        }
    }


    /**
     * Callback the host activity has to implement for this fragment to attach.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(String title);
    }
}
