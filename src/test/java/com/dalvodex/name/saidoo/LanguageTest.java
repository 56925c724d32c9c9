/*
 * Drives the language screen, reached through the drawer with the launch and pick helpers of
 * MainActivityTest, and the SpeechLanguage picker it opens, all under Robolectric. Each check
 * reads back one of three things: what the screens wrote to the "SpeakCallerName" preferences,
 * what Robolectric's shadow text-to-speech engine was asked to say, or which activity was started.
 * Languages reach the picker only through ShadowTextToSpeech.addLanguageAvailability, so its list
 * holds just the ones a test registers.
 */
package com.dalvodex.name.saidoo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalvodex.name.saidoo.model.Languages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import static com.dalvodex.name.saidoo.MainActivityTest.launch;
import static com.dalvodex.name.saidoo.MainActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @Test
    public void rateAndPitchBarsStoreTheirValuesAndNames() {
        MainActivity activity = launch();
        View fragment = pick(activity, R.id.nav_language).getView();
        // Within one process Android hands out a single shared instance per preferences file, so
        // this object sees each write the screen makes, whether applied or committed.
        SharedPreferences prefs = activity.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        assertEquals(50, ((SeekBar) fragment.findViewById(R.id.seekBar_speachRate)).getProgress());

        ((SeekBar) fragment.findViewById(R.id.seekBar_speachRate)).setProgress(90);
        // The delta of 0 demands an exact match; 2.0 and 0.75 are exact in binary floating point,
        // so this holds.
        assertEquals(2.0f, prefs.getFloat("rate", 0), 0);
        assertEquals("Very fast", prefs.getString("rateName", ""));
        assertEquals("Very fast", ((TextView) fragment.findViewById(R.id.tv_speech_rate_sttus)).getText().toString());
        ((SeekBar) fragment.findViewById(R.id.seekBar_speachRate)).setProgress(25);
        assertEquals(0.75f, prefs.getFloat("rate", 0), 0);

        // A touch, unlike setProgress, reports the change as coming from the user.
        slide((SeekBar) fragment.findViewById(R.id.seekBar_change_pitch), 10);
        // The engine takes only a positive pitch.
        assertEquals(0.25f, prefs.getFloat("pitch", 0), 0);
        assertEquals("Very low", ((TextView) fragment.findViewById(R.id.tv_pitch_rate_status)).getText().toString());
        // A fresh launch puts the bar back at the stored position, 10, rather than at a default.
        assertEquals(10, ((SeekBar) pick(launch(), R.id.nav_language).getView().findViewById(R.id.seekBar_change_pitch)).getProgress());
        slide((SeekBar) fragment.findViewById(R.id.seekBar_change_pitch), 130);
        assertEquals(4.0f, prefs.getFloat("pitch", 0), 0);
        assertEquals("Very high", prefs.getString("pitchName", ""));
    }

    /** Taps the bar where the given progress lies, as a user does. */
    private static void slide(SeekBar bar, int progress) {
        // Maps the progress onto the track between the paddings: with width 200, padding 10 on
        // each side, max 100 and progress 10, x = 10 + 180 * 10 / 100 = 28. The float divisor
        // keeps the fraction from being truncated.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        // The up event at the same point ends the gesture, so the bar's stop-tracking callback
        // runs as after a real tap.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void testVoiceSpeaksTheTypedTextOrAsksForSome() {
        MainActivity activity = launch();
        View fragment = pick(activity, R.id.nav_language).getView();
        // Stores a three-letter code under "key1" as the picker would; the test voice reads it
        // when clicked, as the language check below shows.
        activity.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE).edit().putString("key1", "fra").commit();
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();

        fragment.findViewById(R.id.btn_play_test_voice).performClick();
        assertEquals("Enter text to read", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(tts).getLastSpokenText());

        ((EditText) fragment.findViewById(R.id.et_test_voice)).setText("Hello there");
        fragment.findViewById(R.id.btn_play_test_voice).performClick();
        assertEquals("Hello there", shadowOf(tts).getLastSpokenText());
        // The language set on the engine is a Locale built from the stored code.
        assertEquals(new Locale("fra"), shadowOf(tts).getCurrentLanguage());
    }

    @Test
    public void languagePickerListsTheEngineLanguagesAndStoresTheChoice() {
        MainActivity activity = launch();
        View fragment = pick(activity, R.id.nav_language).getView();
        assertEquals("English", ((TextView) fragment.findViewById(R.id.tv_languge_selected)).getText().toString());
        fragment.findViewById(R.id.tv_languge_selected).performClick();
        // Robolectric records the started intent without opening the activity, so the picker is
        // built from this same intent below.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SpeechLanguage.class.getName(), started.getComponent().getClassName());

        ShadowTextToSpeech.addLanguageAvailability(new Locale("es"));
        ShadowTextToSpeech.addLanguageAvailability(Locale.ITALIAN);
        SpeechLanguage picker = Robolectric.buildActivity(SpeechLanguage.class, started).setup().get();
        // Calls the picker's init listener with SUCCESS by hand, as the engine would once ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ListView list = picker.findViewById(R.id.listView1);
        assertTrue(list.getCount() > 0);
        int spanish = -1;
        for (int i = 0; i < list.getCount(); i++) {
            String name = ((Languages) list.getItemAtPosition(i)).getLanguage_name();
            // Every entry must be one of the two registered languages; the index of Spanish is
            // kept for the click.
            assertTrue(name, name.equals("Spanish") || name.equals("Italian"));
            if (name.equals("Spanish")) {
                spanish = i;
            }
        }

        shadowOf(list).performItemClick(spanish);
        SharedPreferences prefs = picker.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        // Choosing an entry stores two codes and the display name in the shared preferences file.
        assertEquals("spa", prefs.getString("key1", ""));
        assertEquals("ESP", prefs.getString("key2", ""));
        assertEquals("Spanish", prefs.getString("lang", ""));
        // The list item itself is also marked as selected.
        assertTrue(((Languages) list.getItemAtPosition(spanish)).isSeleted());

        ((EditText) picker.findViewById(R.id.et_search_view)).setText("ital");
        // The lower-case query still matches "Italian", which then heads the filtered list.
        assertEquals("Italian", ((Languages) list.getItemAtPosition(0)).getLanguage_name());

        // The up arrow goes to the parent that the manifest names.
        assertTrue((picker.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(picker).getComponent().getClassName());
    }
}
