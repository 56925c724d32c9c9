/*
 * Provides a text-to-speech settings screen: it shows the chosen language, lets the user pick a
 * speech rate and a pitch on two seek bars, and plays typed text with those settings. Each seek
 * bar position falls into a 20-wide bucket, and the bucket's float value and display name are
 * committed to shared preferences under "rate"/"rateName" or "pitch"/"pitchName". The same
 * preferences are read back to restore the bars when the view is built and again at play time, so
 * preferences are the only state shared between the sliders and the test voice. Changing a setting
 * or playing a test stops the SMS and call services first. The TextToSpeech engine lives from
 * onViewCreated to onDestroyView, a banner ad is loaded once the activity exists, and the host
 * activity must implement the nested listener interface.
 */
package com.dalvodex.name.saidoo.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.dalvodex.name.saidoo.MyApplication.MyApplication;
import com.dalvodex.name.saidoo.R;
import com.dalvodex.name.saidoo.SessionManager.SessionManager;
import com.dalvodex.name.saidoo.SpeechLanguage;
import com.dalvodex.name.saidoo.Utils.ConnectionDetector;
import com.dalvodex.name.saidoo.Widgets.ExTextView;
import com.dalvodex.name.saidoo.services.CallServices;
import com.dalvodex.name.saidoo.services.SMSServices;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public class LanguageSettingFragment extends GenericFragment implements View.OnClickListener, TextToSpeech.OnInitListener {

    /**
     * Shows the language name stored under "lang", with English as the default; clicking it opens
     * the language picker.
     */
    ExTextView tv_languge_selected;
    ExTextView tv_speech_rate_sttus;
    ExTextView tv_pitch_rate_status;
    ImageView btn_play_test_voice;
    EditText et_test_voice;
    SeekBar seekBar_speachRate, seekBar_change_pitch;
    Context mContext;
    Toolbar toolbar;
    private OnFragmentInteractionListener mListener;
    private static final String TAG = "LanguageSettingFragment";
    View view;

    /**
     * Engine bound to this fragment as its init listener; it is created per view and shut down in
     * onDestroyView.
     */
    TextToSpeech tts;
    /**
     * Preferences file named by SessionManager.PREFS_NAME, read with the keys "lang", "key1",
     * "rate", "rateName", "pitch" and "pitchName".
     */
    private SharedPreferences sharedPref;
    /**
     * Holds a fresh editor for each write; it is reassigned by every choose method before use.
     */
    private SharedPreferences.Editor prefEditor;

    public LanguageSettingFragment() {
        // Required empty public constructor
    }


    /**
     * Only inflates, without attaching to the container; finding the views and attaching listeners
     * waits for onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_language_setting, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // Must be set before intiViews, because both seek bar setups read their saved values from
        // it.
        sharedPref = getActivity().getSharedPreferences(SessionManager.PREFS_NAME, Context.MODE_PRIVATE);
        // Creating the engine here makes it exist before any click can reach tts; onInit is called
        // back once the engine has bound.
        tts = new TextToSpeech(getActivity(), this);
        intiViews(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the view saved in onViewCreated, which runs before this callback, so the ad view
        // can be looked up.
        initAdview(view);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rereads the label on each resume, so a language picked in the opened activity shows when
        // the user returns here.
        tv_languge_selected.setText(sharedPref.getString("lang", "English"));
    }

    /**
     * Wires the label and the play button to this fragment's onClick and sets up both seek bars,
     * pitch first, from the saved preferences.
     */
    private void intiViews(View view) {
        tv_languge_selected = view.findViewById(R.id.tv_languge_selected);
        tv_languge_selected.setOnClickListener(this);

        tv_speech_rate_sttus = view.findViewById(R.id.tv_speech_rate_sttus);
        tv_pitch_rate_status = view.findViewById(R.id.tv_pitch_rate_status);

        et_test_voice = view.findViewById(R.id.et_test_voice);
        btn_play_test_voice = view.findViewById(R.id.btn_play_test_voice);
        btn_play_test_voice.setOnClickListener(this);

        seekBar_speachRate = view.findViewById(R.id.seekBar_speachRate);
        seekBar_change_pitch = view.findViewById(R.id.seekBar_change_pitch);
        initPitchSeekbar();
        initSpeechRateSeekbar();
    }

    private void initSpeechRateSeekbar() {
        // Five 20-wide buckets over 0 to 100, each restored to its midpoint: 10, 30, 50, 70 or 90.
        seekBar_speachRate.setMax(100);
        final float speachRate = sharedPref.getFloat("rate", 1.0f);
        // Exact comparison holds for the stored 0.5, 0.75, 1, 1.5 and 2, which float represents
        // exactly. Any other stored value leaves the bar at 0 and the label unset.
        if (speachRate == 0.5) {
            seekBar_speachRate.setProgress(10);
            tv_speech_rate_sttus.setText("Very Slow");
        } else if (speachRate == 0.75) {
            seekBar_speachRate.setProgress(30);
            tv_speech_rate_sttus.setText("Slow");
        } else if (speachRate == 1.00) {
            seekBar_speachRate.setProgress(50);
            tv_speech_rate_sttus.setText("Normal");
        } else if (speachRate == 1.5) {
            tv_speech_rate_sttus.setText("Fast");
            seekBar_speachRate.setProgress(70);
        } else if (speachRate == 2.0) {
            tv_speech_rate_sttus.setText("Very fast");
            seekBar_speachRate.setProgress(90);
        }
        // Attached after the restore above, so restoring does not write the preferences. There is
        // no fromUser check, so any later change of progress saves a rate.
        seekBar_speachRate.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Example: progress 55 falls in 41 to 60, giving position 2, which stores rate 1.0
                // with the normal name. Progress 0 matches no bucket and writes nothing.
                if (progress > 0 && progress <= 20) {
                    chooseSpeechRate(0);
                } else if (progress > 20 && progress <= 40) {
                    chooseSpeechRate(1);
                } else if (progress > 40 && progress <= 60) {
                    chooseSpeechRate(2);
                } else if (progress > 60 && progress <= 80) {
                    chooseSpeechRate(3);
                } else if (progress > 80 && progress <= 100) {
                    chooseSpeechRate(4);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initPitchSeekbar() {
        // Pitch has seven 20-wide buckets over 0 to 140, two more than the speech rate bar; this
        // listener is set before the saved progress is restored below, so it acts only on moves
        // by the user, not on the restore.
        seekBar_change_pitch.setMax(140);
        seekBar_change_pitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }

                getActivity().stopService(new Intent(getActivity(), SMSServices.class));
                getActivity().stopService(new Intent(getActivity(), CallServices.class));

                // Example: the user drags to 95, which falls in 81 to 100, giving position 4,
                // which stores pitch 2.0. Progress 0 matches no bucket and is ignored.
                if (progress > 0 && progress <= 20) {
                    choosePitchRate(0);
                } else if (progress > 20 && progress <= 40) {
                    choosePitchRate(1);
                } else if (progress > 40 && progress <= 60) {
                    choosePitchRate(2);
                } else if (progress > 60 && progress <= 80) {
                    choosePitchRate(3);
                } else if (progress > 80 && progress <= 100) {
                    choosePitchRate(4);
                } else if (progress > 100 && progress <= 120) {
                    choosePitchRate(5);
                } else if (progress > 120 && progress <= 140) {
                    choosePitchRate(6);
                }
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Restores the saved pitch to the middle of its bucket: 0.25 to 10, 0.5 to 30, 0.75 to 50,
        // 1 to 70, 2 to 90, 3 to 110 and 4 to 130. Exact float comparison works because every
        // stored value is a quarter, half or whole number that float holds exactly. Any other
        // stored value leaves the bar and label untouched.
        float speachPith = sharedPref.getFloat("pitch", 1.0f);
        // Logs the pitch read back from preferences before the bar is set from it.
        Log.d(TAG, "initPitchSeekbar: speachPith===>" + speachPith);
        if (speachPith == 0.25) {
            seekBar_change_pitch.setProgress(10);
            tv_pitch_rate_status.setText("Very low");
        } else if (speachPith == 0.5) {
            seekBar_change_pitch.setProgress(30);
            tv_pitch_rate_status.setText("lower");
        } else if (speachPith == 0.75) {
            seekBar_change_pitch.setProgress(50);
            tv_pitch_rate_status.setText("low");
        } else if (speachPith == 1.0) {
            tv_pitch_rate_status.setText("normal");
            seekBar_change_pitch.setProgress(70);
        } else if (speachPith == 2.0) {
            tv_pitch_rate_status.setText("fast");
            seekBar_change_pitch.setProgress(90);
        } else if (speachPith == 3.0) {
            tv_pitch_rate_status.setText("faster");
            seekBar_change_pitch.setProgress(110);
        } else if (speachPith == 4.0) {
            tv_pitch_rate_status.setText("Very fast");
            seekBar_change_pitch.setProgress(130);
        }
    }

    /**
     * Maps bucket position 0 to 6 onto the stored pitch 0.25, 0.5, 0.75, 1, 2, 3 or 4, and saves a
     * display name with it. Positions outside 0 to 6 write nothing. Both services are stopped
     * first on every call.
     */
    private void choosePitchRate(int position) {
        getActivity().stopService(new Intent(getActivity(), SMSServices.class));
        getActivity().stopService(new Intent(getActivity(), CallServices.class));

        if (position == 6) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 4.0f);
            prefEditor.putString("pitchName", getResources().getString(R.string.vhigh));
            // commit writes synchronously, so the read on the next line already returns the name
            // just stored rather than the normal fallback.
            prefEditor.commit();
            tv_pitch_rate_status.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        } else if (position == 5) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 3.0f);
            prefEditor.putString("pitchName", getResources().getString(R.string.higher));
            prefEditor.commit();
            tv_pitch_rate_status.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        } else if (position == 4) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 2.0f);
            prefEditor.putString("pitchName", getResources().getString(R.string.high));
            prefEditor.commit();
            tv_pitch_rate_status.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        } else if (position == 3) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 1.0f);
            prefEditor.putString("pitchName", getResources().getString(R.string.normal));
            prefEditor.commit();
            tv_pitch_rate_status.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        } else if (position == 2) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 0.75f);
            prefEditor.putString("pitchName", getResources().getString(R.string.low));
            prefEditor.commit();
            tv_pitch_rate_status.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        } else if (position == 1) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 0.5f);
            prefEditor.putString("pitchName", getResources().getString(R.string.lower));
            prefEditor.commit();
            tv_pitch_rate_status.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        } else if (position == 0) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("pitch", 0.25f);
            prefEditor.putString("pitchName", getResources().getString(R.string.vlow));
            prefEditor.commit();
            tv_pitch_rate_status.setText(String.valueOf(sharedPref.getString("pitchName", getResources().getString(R.string.normal))));
        }
    }

    /**
     * Maps bucket position 0 to 4 onto the stored rate 0.5, 0.75, 1, 1.5 or 2, saving a display
     * name with it. Positions outside 0 to 4 write nothing, and both services are stopped first on
     * every call.
     */
    private void chooseSpeechRate(int position) {
        getActivity().stopService(new Intent(getActivity(), SMSServices.class));
        getActivity().stopService(new Intent(getActivity(), CallServices.class));

        if (position == 4) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("rate", 2.0f);
            prefEditor.putString("rateName", getResources().getString(R.string.vfast));
            // The commit finishes before the label is set from the preference it has just written.
            prefEditor.commit();
            tv_speech_rate_sttus.setText(String.valueOf(sharedPref.getString("rateName", getResources().getString(R.string.normal))));
        } else if (position == 3) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("rate", 1.5f);
            prefEditor.putString("rateName", getResources().getString(R.string.fast));
            prefEditor.commit();
            tv_speech_rate_sttus.setText(String.valueOf(sharedPref.getString("rateName", getResources().getString(R.string.normal))));
        } else if (position == 2) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("rate", 1.0f);
            prefEditor.putString("rateName", getResources().getString(R.string.normal));
            prefEditor.commit();
            tv_speech_rate_sttus.setText(String.valueOf(sharedPref.getString("rateName", getResources().getString(R.string.normal))));
        } else if (position == 1) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("rate", 0.75f);
            prefEditor.putString("rateName", getResources().getString(R.string.slow));
            prefEditor.commit();
            tv_speech_rate_sttus.setText(String.valueOf(sharedPref.getString("rateName", getResources().getString(R.string.normal))));
        } else if (position == 0) {
            prefEditor = sharedPref.edit();
            prefEditor.putFloat("rate", 0.5f);
            prefEditor.putString("rateName", getResources().getString(R.string.vslow));
            prefEditor.commit();
            tv_speech_rate_sttus.setText(String.valueOf(sharedPref.getString("rateName", getResources().getString(R.string.normal))));
        }
    }

    /**
     * Handles only the two views given this listener in intiViews; any other id falls through the
     * switch with no effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_languge_selected:
                // Opens the language screen; on return, onResume refreshes the label from "lang".
                startActivity(new Intent(getActivity(), SpeechLanguage.class));
                break;
            case R.id.btn_play_test_voice:
                // Only an empty field is rejected; text made of spaces passes this check and is
                // spoken.
                if (!et_test_voice.getText().toString().equals("")) {
                    getActivity().stopService(new Intent(getActivity(), SMSServices.class));
                    getActivity().stopService(new Intent(getActivity(), CallServices.class));
                    Log.d(TAG, "onClick: pitch===>"+sharedPref.getFloat("pitch", 1.0f));
                    Log.d(TAG, "onClick: speechrate===>"+sharedPref.getFloat("rate", 1.0f));
                    // Language, rate and pitch are read from preferences at play time, so the
                    // latest slider positions apply without keeping state in fields. The language
                    // falls back to "eng", as the label does to English, when "key1" is unset.
                    tts.setLanguage(new Locale(sharedPref.getString("key1", "eng")));
                    tts.setSpeechRate(sharedPref.getFloat("rate", 1.0f));
                    tts.setPitch(sharedPref.getFloat("pitch", 1.0f));
                    // QUEUE_FLUSH drops whatever is speaking or queued, so pressing play again
                    // restarts with the current text and settings.
                    tts.speak(et_test_voice.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Toast.makeText(getActivity(), "Enter text to read", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onInit(int status) {
        String check = "";
        Locale[] locales = Locale.getAvailableLocales();
        ArrayList<String> localcountries = new ArrayList<>();
        String[] languages = new String[]{"afr", "ara", "bel", "ben", "bul", "zho", "hrv", "nld", "eng", "fil",
                "fra", "kat", "deu", "ell", "heb", "hin", "ita", "gle", "jpn", "kor", "lit", "mkd", "msa", "mya",
                "nep", "nob", "fas", "pol", "por", "rus", "spa", "sin", "slk", "slv", "swa", "tha", "tur",
                "urd", "vie"};
        for (Locale l : locales) {
            try {
                int res = tts.isLanguageAvailable(l);
                if (res == TextToSpeech.LANG_AVAILABLE) {
                    if (!check.contains(l.getDisplayLanguage().toString())) {
                        check = l.getDisplayLanguage().toString();
                        for (int s = 0; s < languages.length; s++) {
                            if (check.contains(new Locale(languages[s]).getDisplayLanguage())) {
                                localcountries.add(l.getDisplayLanguage().toString());
                            }
                        }
                    }
                } else if (res == TextToSpeech.LANG_MISSING_DATA) {
                    if (!check.contains(l.getDisplayLanguage().toString())) {
                        check = l.getDisplayLanguage().toString();
                        for (int s = 0; s < languages.length; s++) {
                            if (check.contains(new Locale(languages[s]).getDisplayLanguage())) {
                                localcountries.add(l.getDisplayLanguage().toString());
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // tts is created in onViewCreated, so it is released with the view; a rebuilt view binds
        // a new one. shutdown() releases the engine binding.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }

    /**
     * Loads a banner into the layout's ad view. The view is made visible only once an ad has
     * loaded, ads are not turned off in the application instance and a connection is present;
     * otherwise its visibility is left as it was.
     */
    protected void initAdview(View view) {
        Log.d(TAG, "initAdview: ");

        // Look up the AdView as a resource and load a request.
        final AdView adView = view.findViewById(R.id.adView);
        // Requests made from the two listed test devices are served test ads instead of live ones.
        AdRequest adRequestBuilder = new AdRequest.Builder()
                .addTestDevice("B46E07EEE1B6E63BA57B6E012E403E7A")
                .addTestDevice("7AD06162143BE4003F6510A542CA077C")
                .build();
        adView.loadAd(adRequestBuilder);
        // The listener is set after loadAd, but onAdLoaded arrives later through a callback and so
        // still reaches it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // mContext is the context stored in onAttach, which runs before the view exists
                // and so before any ad can load.
                if (!MyApplication.getApplicationInstance().isRemoveAds && ConnectionDetector.isConnectingToInternet(mContext)) {
                    Log.d(TAG, "onAdLoaded: banner");
                    adView.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Keeps the context for the connectivity check and requires the host to implement
     * OnFragmentInteractionListener; any other host makes attaching throw a RuntimeException.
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

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the host activity once the fragment is detached from it.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * The host receives a single String per interaction.
         */
        void onFragmentInteraction(String uri);
    }
}
