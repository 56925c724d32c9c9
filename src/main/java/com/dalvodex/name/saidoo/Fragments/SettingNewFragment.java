/*
 * Shows a settings screen for announcement behaviour and keeps it in step with the shared
 * preferences file named by SessionManager.PREFS_NAME. When the view is created it prepares an
 * interstitial ad, reads the stored values into fields, wires five tap-to-toggle rows and two
 * six-step seek bars to them, then requests a banner ad. Each row tap re-reads preferences, flips
 * one boolean, updates that row's tick icon and label colour, and commits the new value; each seek
 * bar move maps its position to a delay or a repeat count and commits it. Releasing either seek
 * bar may show the interstitial, counted separately per bar. The host context must implement
 * OnFragmentInteractionListener and is also kept for the ad and connectivity calls.
 */
package com.dalvodex.name.saidoo.Fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvodex.name.saidoo.MyApplication.MyApplication;
import com.dalvodex.name.saidoo.R;
import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.dalvodex.name.saidoo.Utils.ConnectionDetector;
import com.dalvodex.name.saidoo.Widgets.ExTextView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Acts as the click listener for all five toggle rows, so onClick tells them apart by view id.
 */
public class SettingNewFragment extends Fragment implements View.OnClickListener{
    private static final String TAG = "SettingNewFragment";

    /**
     * Host callback taken from the context in onAttach and cleared in onDetach, so it is non-null
     * only while attached.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Assigned in onViewCreated before any method that reads it, so getStates, the listeners and
     * onClick all rely on that call having run.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Shared scratch editor, reassigned from sharedPreferences.edit() before every write and
     * committed straight away.
     */
    private SharedPreferences.Editor prefEditor;

    /**
     * Tick icons, one per toggle row; VISIBLE means the setting is on, GONE means off.
     */
    ImageView iv_anounce_in_silent_mode,iv_vibrate_mode,iv_stop_sms_announcments_with_volume_key,
            iv_announce_while_call_is_active,iv_lower_ringtone_while_announcing;
    /**
     * Row labels; their colour mirrors the tick, dark when on and gray when off.
     */
    ExTextView tv_anounce_in_silent_mode,tv_anounce_in_vibrate_mode,tv_stop_sms_announcments_with_volume_key_up_down,
            tv_announce_while_call_is_active,tv_lower_ringtone_while_announcing;
    /**
     * In-memory copies of the boolean preferences, refreshed by getStates; onClick decides which
     * way to flip from these values.
     */
    boolean announceSilentMode,announceVibrateMode,announceWhenCallReceived,stopAnnouncmentWithVolumeKeyUpdDown,allowVolumeLower;
    SeekBar seekBar_delay_bw_announcments,seekBar_repeat_caller_announcmetns;
    TextView tv_anouncer_caller_name_off,tv_repeat_caller_announments_count,tv_delay_bw_announcments;
    /**
     * Delay is kept in milliseconds as stored; the repeat count is kept as the number shown, one
     * more than the seek bar position.
     */
    int delayBwAnnouncments,repeatCallerAnnouncment;
    /**
     * Context from onAttach; it is set before onViewCreated, which is what lets initInterstitialAd
     * build the ad with it.
     */
    Context mContext;

    /**
     * Stays null when ads are removed, which is why the seek bar handlers check for null before
     * showing it.
     */
    InterstitialAd interstitialAd;
    /**
     * Release counters for the two seek bars; they start at zero for each new fragment instance.
     */
    private int interstitial_on_seekBar_delay = 0, interstitial_on_seekBar_repeat = 0;
    /**
     * With a value of 4 the interstitial is offered on the 1st, 5th, 9th release of a bar, since
     * the counter is tested before it is incremented.
     */
    private static final int FULLSCREEN_AD_COUNTER = 4;

    public SettingNewFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.setting_new_fragment, container, false);
    }

    /**
     * Order matters here: preferences must exist before getStates reads them, and getStates must
     * run before initViews so the ticks, colours and seek bar positions start from stored values.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences(SessionManager.PREFS_NAME, Context.MODE_PRIVATE);
        initInterstitialAd();
        getStates();
        initViews(view);
        initAdview(view);
    }

    /**
     * Builds the interstitial only when the application-wide isRemoveAds flag is false; otherwise
     * the field stays null and no ad is ever loaded or shown from this screen.
     */
    private void initInterstitialAd() {
        if (!MyApplication.getApplicationInstance().isRemoveAds) {
            interstitialAd = new InterstitialAd(mContext);
            interstitialAd.setAdUnitId(getResources().getString(R.string.adid));
            requestNewInterstitial();
            Log.d(TAG, "showInterStitialAd: 1 *******");

            // The listener reloads after each close, so by the next qualifying seek bar release a
            // fresh ad may already be loaded.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    //when interstitial ad closed reload ad for next show
                    Log.d(TAG, "onAdClosed: ");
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

    /**
     * Checks isRemoveAds again because it is also called from onAdClosed, after the flag may have
     * changed.
     */
    private void requestNewInterstitial() {
        Log.d(TAG, "requestNewInterstitial: ");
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
     * Reads every setting with a default for first launch: both announce-mode toggles and the
     * volume-key stop default to on, the call-active and lower-ringtone toggles to off, the delay
     * to 3000 ms and the repeat count to 4.
     */
    private void getStates() {
        announceSilentMode = sharedPreferences.getBoolean("AnnouncewhileSilentMode", true);
        announceVibrateMode = sharedPreferences.getBoolean("AnnouncewhileVibrationMode", true);
        announceWhenCallReceived = sharedPreferences.getBoolean("announceWhenCallReceived", false);
        stopAnnouncmentWithVolumeKeyUpdDown = sharedPreferences.getBoolean("volumeUpDown", true);
        allowVolumeLower = sharedPreferences.getBoolean("allowVolumeLower", false);
        delayBwAnnouncments = sharedPreferences.getInt("DelayInMilliSeconds", 3000);
        repeatCallerAnnouncment = sharedPreferences.getInt("RepeatSpeakCount", 4);

        Log.d(TAG, "getStates: announceSilentMode=======>" + announceSilentMode);
        Log.d(TAG, "getStates: announceVibrateMode=======>" + announceVibrateMode);
        Log.d(TAG, "getStates: announceWhenCallReceived=======>" + announceWhenCallReceived);
        Log.d(TAG, "getStates: stopAnnouncmentWithVolumeKeyUpdDown=======>" + stopAnnouncmentWithVolumeKeyUpdDown);
        Log.d(TAG, "getStates: allowVolumeLower=======>" + allowVolumeLower);
        Log.d(TAG, "getStates: delayBwAnnouncments=======>" + delayBwAnnouncments);
        Log.d(TAG, "getStates: repeatCallerAnnouncment=======>" + repeatCallerAnnouncment);
    }

    /**
     * Each row view is an include of the same item layout, so the tick, left icon and label are
     * found inside the row by shared ids; only the left icon image and label text differ per row.
     */
    private void initViews(final View view) {

        View anounce_in_silent_mode=view.findViewById(R.id.anounce_in_silent_mode);
        View anounce_in_vibrate_mode=view.findViewById(R.id.anounce_in_vibrate_mode);
        View stop_sms_announcments_with_volume_key_up_down=view.findViewById(R.id.stop_sms_announcments_with_volume_key_up_down);
        View announce_while_call_is_active=view.findViewById(R.id.announce_while_call_is_active);
        View lower_ringtone_while_announcing=view.findViewById(R.id.lower_ringtone_while_announcing);

        anounce_in_silent_mode.setOnClickListener(this);
        anounce_in_vibrate_mode.setOnClickListener(this);
        stop_sms_announcments_with_volume_key_up_down.setOnClickListener(this);
        announce_while_call_is_active.setOnClickListener(this);
        lower_ringtone_while_announcing.setOnClickListener(this);
        
        iv_anounce_in_silent_mode=anounce_in_silent_mode.findViewById(R.id.iv_tick);
        iv_vibrate_mode=anounce_in_vibrate_mode.findViewById(R.id.iv_tick);
        iv_stop_sms_announcments_with_volume_key=stop_sms_announcments_with_volume_key_up_down.findViewById(R.id.iv_tick);
        iv_announce_while_call_is_active=announce_while_call_is_active.findViewById(R.id.iv_tick);
        iv_lower_ringtone_while_announcing=lower_ringtone_while_announcing.findViewById(R.id.iv_tick);

        ImageView iv_anounce_in_silent_mode_left=anounce_in_silent_mode.findViewById(R.id.lefImage);
        ImageView iv_vibrate_mode_left=anounce_in_vibrate_mode.findViewById(R.id.lefImage);
        ImageView iv_stop_sms_announcments_with_volume_key_left=stop_sms_announcments_with_volume_key_up_down.findViewById(R.id.lefImage);
        ImageView iv_announce_while_call_is_active_left=announce_while_call_is_active.findViewById(R.id.lefImage);
        ImageView iv_lower_ringtone_while_announcing_left=lower_ringtone_while_announcing.findViewById(R.id.lefImage);

        iv_anounce_in_silent_mode_left.setImageResource(R.drawable.announce_in_silent_mode);
        iv_vibrate_mode_left.setImageResource(R.drawable.announce_in_vibrate_mode);
        iv_stop_sms_announcments_with_volume_key_left.setImageResource(R.drawable.stop_sms);
        iv_announce_while_call_is_active_left.setImageResource(R.drawable.announce_call_is_active);
        iv_lower_ringtone_while_announcing_left.setImageResource(R.drawable.lower_ringtone);

        tv_anounce_in_silent_mode=anounce_in_silent_mode.findViewById(R.id.tv_language);
        tv_anounce_in_silent_mode.setText(R.string.callerNameAnnounceWhileSilent);

        tv_anounce_in_vibrate_mode=anounce_in_vibrate_mode.findViewById(R.id.tv_language);
        tv_anounce_in_vibrate_mode.setText("Announce in Vibrate mode");

        tv_stop_sms_announcments_with_volume_key_up_down=stop_sms_announcments_with_volume_key_up_down.findViewById(R.id.tv_language);
        tv_stop_sms_announcments_with_volume_key_up_down.setText("Stop Sms Announcement with Volume Key");

        tv_announce_while_call_is_active=announce_while_call_is_active.findViewById(R.id.tv_language);
        tv_announce_while_call_is_active.setText("Announce while call is active");

        tv_lower_ringtone_while_announcing=lower_ringtone_while_announcing.findViewById(R.id.tv_language);
        tv_lower_ringtone_while_announcing.setText("Lower Ringtone Volume while announcing");

        // The five blocks below paint the starting state of each row from the fields that
        // getStates just filled.
        if(announceSilentMode) {
            iv_anounce_in_silent_mode.setVisibility(View.VISIBLE);
            tv_anounce_in_silent_mode.setTextColor(getResources().getColor(R.color.buttonTextDark));
        }else{
            iv_anounce_in_silent_mode.setVisibility(View.GONE);
            tv_anounce_in_silent_mode.setTextColor(getResources().getColor(R.color.buttonTextGray));
        }

        if(announceVibrateMode) {
            iv_vibrate_mode.setVisibility(View.VISIBLE);
            tv_anounce_in_vibrate_mode.setTextColor(getResources().getColor(R.color.buttonTextDark));
        }else {
            iv_vibrate_mode.setVisibility(View.GONE);
            tv_anounce_in_vibrate_mode.setTextColor(getResources().getColor(R.color.buttonTextGray));
        }

        if(announceWhenCallReceived) {
            iv_announce_while_call_is_active.setVisibility(View.VISIBLE);
            tv_announce_while_call_is_active.setTextColor(getResources().getColor(R.color.buttonTextDark));
        }else {
            iv_announce_while_call_is_active.setVisibility(View.GONE);
            tv_announce_while_call_is_active.setTextColor(getResources().getColor(R.color.buttonTextGray));
        }

        if(stopAnnouncmentWithVolumeKeyUpdDown) {
            iv_stop_sms_announcments_with_volume_key.setVisibility(View.VISIBLE);
            tv_stop_sms_announcments_with_volume_key_up_down.setTextColor(getResources().getColor(R.color.buttonTextDark));
        }else {
            iv_stop_sms_announcments_with_volume_key.setVisibility(View.GONE);
            tv_stop_sms_announcments_with_volume_key_up_down.setTextColor(getResources().getColor(R.color.buttonTextGray));
        }

        if(allowVolumeLower) {
            iv_lower_ringtone_while_announcing.setVisibility(View.VISIBLE);
            tv_lower_ringtone_while_announcing.setTextColor(getResources().getColor(R.color.buttonTextDark));
        }else {
            iv_lower_ringtone_while_announcing.setVisibility(View.GONE);
            tv_lower_ringtone_while_announcing.setTextColor(getResources().getColor(R.color.buttonTextGray));
        }

        //**********************SEEKBAR DELAY BW ANNOUNCMENT ************************

        tv_delay_bw_announcments = view.findViewById(R.id.tv_delay_bw_announcments);
        Log.d(TAG, "iniViews: delayBwAnnouncments=====>" + delayBwAnnouncments);

        // Turns the stored milliseconds into a seek bar position and a label. Whole seconds come
        // from integer division, so 3000 gives 3, position 2, label "3"; 1000 gives position 0
        // with label "0"; 2000 gives position 1 with label "2"; 6000 gives position 5.
        int seekbarProgress;
        String seekbarProgressText;
        if(delayBwAnnouncments/1000 == 1){
            seekbarProgress = 0;
            seekbarProgressText = "0";
        }else if(delayBwAnnouncments/1000 == 2){
            seekbarProgress = 1;
            seekbarProgressText = "2";
        }else {
            seekbarProgress = (delayBwAnnouncments/1000) - 1;
            seekbarProgressText = String.valueOf(delayBwAnnouncments/1000);
        }

        tv_delay_bw_announcments.setText(seekbarProgressText);
        seekBar_delay_bw_announcments = view.findViewById(R.id.seekBar_delay_bw_announcments);
        // Six positions, 0 to 5, which the switch in onProgressChanged covers one by one.
        seekBar_delay_bw_announcments.setMax(5);
        // The change listener is attached only after this call, so restoring the saved position
        // does not run the handler and does not write preferences.
        seekBar_delay_bw_announcments.setProgress(seekbarProgress);

        // Runs for user drags and programmatic changes alike, since fromUser is not checked; every
        // step change commits straight away rather than waiting for release.
        seekBar_delay_bw_announcments.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                switch (progress) {
                    // Position 0 shows "0" and sets the field to 0, yet commits 1000 to
                    // preferences; reopening the screen maps 1000 back to position 0 through the
                    // first branch above.
                    case 0:
                        tv_delay_bw_announcments.setText("0");
                        delayBwAnnouncments = 0;
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelayInMilliSeconds", 1000);
                        prefEditor.commit();

                        break;

                    // Positions 1 to 5 store (position + 1) seconds in milliseconds, for example
                    // position 3 stores 4000 and shows "4".
                    case 1:
                        tv_delay_bw_announcments.setText("2");
                        delayBwAnnouncments = 2000;
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelayInMilliSeconds", 2000);
                        prefEditor.commit();
                        break;

                    case 2:
                        tv_delay_bw_announcments.setText("3");
                        delayBwAnnouncments = 3000;
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelayInMilliSeconds", 3000);
                        prefEditor.commit();
                        break;

                    case 3:
                        tv_delay_bw_announcments.setText("4");
                        delayBwAnnouncments = 4000;
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelayInMilliSeconds", 4000);
                        prefEditor.commit();
                        break;

                    case 4:
                        tv_delay_bw_announcments.setText("5");
                        delayBwAnnouncments = 5000;
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelayInMilliSeconds", 5000);
                        prefEditor.commit();
                        break;

                    case 5:
                        tv_delay_bw_announcments.setText("6");
                        delayBwAnnouncments = 6000;
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("DelayInMilliSeconds", 6000);
                        prefEditor.commit();
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Test first, increment after: with counts 0, 1, 2, 3, 4 only releases at counts 0 and
            // 4 pass the modulo test. The counter still advances when no ad is loaded, so a missed
            // chance is skipped rather than retried on the next release.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //show interstitial after sometimes
                if (interstitial_on_seekBar_delay % FULLSCREEN_AD_COUNTER == 0) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
                interstitial_on_seekBar_delay++;
            }
        });

        //*************************SEEKBAR REPEAT CALLER ANNOUNCMENTS*****************************************

        Log.d(TAG, "initViews: repeatCallerAnnouncment=====>" + repeatCallerAnnouncment);
        // The repeat bar is offset by one: count 4 from defaults sets position 3, and position p
        // always stores and shows p + 1, from 1 up to 6.
        seekBar_repeat_caller_announcmetns =view.findViewById(R.id.seekBar_repeat_caller_announcmetns);
        tv_repeat_caller_announments_count =view.findViewById(R.id.tv_repeat_caller_announments_count);

        seekBar_repeat_caller_announcmetns.setMax(5);
        // As with the delay bar, the listener is attached only after this, so the initial position
        // is not written back.
        seekBar_repeat_caller_announcmetns.setProgress(repeatCallerAnnouncment - 1);
        tv_repeat_caller_announments_count.setText(String.valueOf(repeatCallerAnnouncment));

        seekBar_repeat_caller_announcmetns.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Every position both updates repeatCallerAnnouncment and commits RepeatSpeakCount
                // at once, so the stored value follows the drag step by step.
                switch (progress){
                    case 0:
                        tv_repeat_caller_announments_count.setText("1");
                        repeatCallerAnnouncment = 1;
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakCount", 1);
                        prefEditor.commit();
                        break;

                    case 1:
                        tv_repeat_caller_announments_count.setText("2");
                        repeatCallerAnnouncment = 2;
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakCount", 2);
                        prefEditor.commit();
                        break;

                    case 2:
                        tv_repeat_caller_announments_count.setText("3");
                        repeatCallerAnnouncment = 3;
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakCount", 3);
                        prefEditor.commit();
                        break;

                    case 3:
                        tv_repeat_caller_announments_count.setText("4");
                        repeatCallerAnnouncment = 4;
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakCount", 4);
                        prefEditor.commit();
                        break;

                    case 4:
                        tv_repeat_caller_announments_count.setText("5");
                        repeatCallerAnnouncment = 5;
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakCount", 5);
                        prefEditor.commit();
                        break;

                    case 5:
                        tv_repeat_caller_announments_count.setText("6");
                        repeatCallerAnnouncment = 6;
                        prefEditor = sharedPreferences.edit();
                        prefEditor.putInt("RepeatSpeakCount", 6);
                        prefEditor.commit();
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Same schedule as the delay bar but with its own counter, so releases on the two bars
            // are counted apart.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (interstitial_on_seekBar_repeat % FULLSCREEN_AD_COUNTER == 0) {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }
                interstitial_on_seekBar_repeat++;
            }
        });

    }

    /**
     * The banner is requested every time, whatever the remove-ads flag; it is only made visible
     * here, on load, when ads are not removed and ConnectionDetector reports a connection.
     */
    protected void initAdview(View view) {
        Log.d(TAG, "initAdview: ");
        // Declared final so the anonymous listener below can make it visible.
        final AdView adView = view.findViewById(R.id.adView);
        AdRequest adRequestBuilder = new AdRequest.Builder()
                .addTestDevice("B46E07EEE1B6E63BA57B6E012E403E7A")
                .addTestDevice("7AD06162143BE4003F6510A542CA077C")
                .build();
        adView.loadAd(adRequestBuilder);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!MyApplication.getApplicationInstance().isRemoveAds && ConnectionDetector.isConnectingToInternet(mContext)){
                    Log.d(TAG, "onAdLoaded: banner");
                    adView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Re-reads preferences first so the flip is based on the stored value, not on a field that may
     * be out of date; the stored boolean is then written as its inverse and the tick and colour
     * are switched to match.
     */
    @Override
    public void onClick(View v) {
        getStates();
        switch (v.getId()){

            // No getStates follows in this branch, but the call at the top of the next onClick
            // refreshes announceSilentMode before it is read again.
            case R.id.anounce_in_silent_mode:

                if(announceSilentMode){
                    iv_anounce_in_silent_mode.setVisibility(View.GONE);
                    tv_anounce_in_silent_mode.setTextColor(getResources().getColor(R.color.buttonTextGray));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileSilentMode", false);
                    prefEditor.commit();
                }

                else {
                    iv_anounce_in_silent_mode.setVisibility(View.VISIBLE);
                    tv_anounce_in_silent_mode.setTextColor(getResources().getColor(R.color.buttonTextDark));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileSilentMode", true);
                    prefEditor.commit();
                }
                break;

            case R.id.anounce_in_vibrate_mode:

                if(announceVibrateMode){
                    iv_vibrate_mode.setVisibility(View.GONE);
                    tv_anounce_in_vibrate_mode.setTextColor(getResources().getColor(R.color.buttonTextGray));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileVibrationMode", false);
                    prefEditor.commit();
                }
                else{
                    iv_vibrate_mode.setVisibility(View.VISIBLE);
                    tv_anounce_in_vibrate_mode.setTextColor(getResources().getColor(R.color.buttonTextDark));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("AnnouncewhileVibrationMode", true);
                    prefEditor.commit();
                }
                // Refreshes the fields after the commit so they match what was just written.
                getStates();
                break;

            case R.id.stop_sms_announcments_with_volume_key_up_down:
                if (stopAnnouncmentWithVolumeKeyUpdDown) {
                    iv_stop_sms_announcments_with_volume_key.setVisibility(View.GONE);
                    tv_stop_sms_announcments_with_volume_key_up_down.setTextColor(getResources().getColor(R.color.buttonTextGray));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("volumeUpDown", false);
                    prefEditor.commit();
                } else {
                    iv_stop_sms_announcments_with_volume_key.setVisibility(View.VISIBLE);
                    tv_stop_sms_announcments_with_volume_key_up_down.setTextColor(getResources().getColor(R.color.buttonTextDark));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("volumeUpDown", true);
                    prefEditor.commit();
                }
                getStates();
                break;

            case R.id.announce_while_call_is_active:
                if (announceWhenCallReceived) {
                    tv_announce_while_call_is_active.setTextColor(getResources().getColor(R.color.buttonTextGray));
                    iv_announce_while_call_is_active.setVisibility(View.GONE);
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("announceWhenCallReceived", false);
                    prefEditor.commit();
                } else {
                    tv_announce_while_call_is_active.setTextColor(getResources().getColor(R.color.buttonTextDark));
                    iv_announce_while_call_is_active.setVisibility(View.VISIBLE);
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("announceWhenCallReceived", true);
                    prefEditor.commit();
                }
                getStates();
                break;

            case R.id.lower_ringtone_while_announcing:
                if (allowVolumeLower) {
                    iv_lower_ringtone_while_announcing.setVisibility(View.GONE);
                    tv_lower_ringtone_while_announcing.setTextColor(getResources().getColor(R.color.buttonTextGray));
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("allowVolumeLower", false);
                    prefEditor.commit();
                } else {
                    tv_lower_ringtone_while_announcing.setTextColor(getResources().getColor(R.color.buttonTextDark));
                    iv_lower_ringtone_while_announcing.setVisibility(View.VISIBLE);
                    prefEditor = sharedPreferences.edit();
                    prefEditor.putBoolean("allowVolumeLower", true);
                    prefEditor.commit();
                }
                getStates();
                break;
        }
    }

    /**
     * Passes the string to the host only while attached; after onDetach mListener is null and the
     * call does nothing.
     */
    public void onButtonPressed(String uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Fails fast with a RuntimeException when the host does not implement
     * OnFragmentInteractionListener; mContext is stored first, so it is set even in that case.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Dropping the host reference here keeps onButtonPressed from calling a detached host.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Contract the host context must implement for this fragment to attach; it receives the string
     * given to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String uri);
    }
}
