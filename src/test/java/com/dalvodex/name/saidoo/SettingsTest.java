/*
 * Checks the settings and volume screens, reached through the drawer. Option rows flip booleans in
 * the "SpeakCallerName" preferences, two bars store a delay and a repeat count, and three bars set
 * Android audio stream volumes directly.
 */
package com.dalvodex.name.saidoo;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dalvodex.name.saidoo.MainActivityTest.launch;
import static com.dalvodex.name.saidoo.MainActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void anOptionRowTogglesItsSettingAndShowsIt() {
        MainActivity activity = launch();
        View fragment = pick(activity, R.id.nav_settings).getView();
        SharedPreferences prefs = activity.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        View silent = fragment.findViewById(R.id.anounce_in_silent_mode);
        // Each option row is its own layout with the same inner ids, so the label and tick are
        // looked up inside the row, not the whole screen.
        TextView label = silent.findViewById(R.id.tv_language);
        assertEquals("Announce in Silent mode", label.getText().toString());
        // Announcing in silent mode starts switched on, shown by a visible tick.
        assertEquals(View.VISIBLE, silent.findViewById(R.id.iv_tick).getVisibility());

        silent.performClick();
        // A default of true makes the check pass only if false was actually stored.
        assertFalse(prefs.getBoolean("AnnouncewhileSilentMode", true));
        assertEquals(View.GONE, silent.findViewById(R.id.iv_tick).getVisibility());
        // Off is shown by hiding the tick and greying the label.
        assertEquals(activity.getResources().getColor(R.color.buttonTextGray), label.getCurrentTextColor());

        View lower = fragment.findViewById(R.id.lower_ringtone_while_announcing);
        lower.performClick();
        // Here the default is false, so only a stored true passes.
        assertTrue(prefs.getBoolean("allowVolumeLower", false));
        assertEquals(View.VISIBLE, lower.findViewById(R.id.iv_tick).getVisibility());

        silent.performClick();
        // A second tap switches it back on, so rows toggle.
        assertTrue(prefs.getBoolean("AnnouncewhileSilentMode", false));
        assertEquals(View.VISIBLE, silent.findViewById(R.id.iv_tick).getVisibility());
    }

    @Test
    public void delayAndRepeatBarsStoreTheirValues() {
        MainActivity activity = launch();
        View fragment = pick(activity, R.id.nav_settings).getView();
        SharedPreferences prefs = activity.getSharedPreferences("SpeakCallerName", Context.MODE_PRIVATE);
        SeekBar delay = fragment.findViewById(R.id.seekBar_delay_bw_announcments);
        SeekBar repeat = fragment.findViewById(R.id.seekBar_repeat_caller_announcmetns);
        // The screen shows the defaults that the call announcement uses: 3 s, 4 times.
        assertEquals("3", ((TextView) fragment.findViewById(R.id.tv_delay_bw_announcments)).getText().toString());
        assertEquals(3, repeat.getProgress());

        delay.setProgress(3);
        // Both bars count from one. Delay progress p stores (p + 1) * 1000 ms and shows p + 1, so
        // 3 gives 4000 and "4", and 0 gives 1000. Repeat progress 0 stores and shows 1, and the
        // default 3 means four times. The default delay label "3" thus stands for progress 2.
        assertEquals(4000, prefs.getInt("DelayInMilliSeconds", 0));
        assertEquals("4", ((TextView) fragment.findViewById(R.id.tv_delay_bw_announcments)).getText().toString());
        delay.setProgress(0);
        assertEquals(1000, prefs.getInt("DelayInMilliSeconds", 0));
        repeat.setProgress(0);
        assertEquals(1, prefs.getInt("RepeatSpeakCount", 0));
        assertEquals("1", ((TextView) fragment.findViewById(R.id.tv_repeat_caller_announments_count)).getText().toString());

        View again = pick(launch(), R.id.nav_settings).getView();
        // A new launch sets both bars back from the stored values.
        assertEquals(0, ((SeekBar) again.findViewById(R.id.seekBar_delay_bw_announcments)).getProgress());
        assertEquals(0, ((SeekBar) again.findViewById(R.id.seekBar_repeat_caller_announcmetns)).getProgress());
    }

    @Test
    public void volumeBarsSetTheirStreams() {
        MainActivity activity = launch();
        View fragment = pick(activity, R.id.nav_volume).getView();
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        SeekBar ring = fragment.findViewById(R.id.seekBar_ringtone_volume);
        // The ring bar's range is the stream's own range, so progress is a raw volume step.
        assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING), ring.getMax());

        ring.setProgress(ring.getMax());
        assertEquals(ring.getMax(), audioManager.getStreamVolume(AudioManager.STREAM_RING));
        // The label shows progress as a percentage of the maximum.
        assertEquals("100 %", ((TextView) fragment.findViewById(R.id.tv_ringtone_volume_percent)).getText().toString());
        ((SeekBar) fragment.findViewById(R.id.seekBar_alarm_volume)).setProgress(1);
        assertEquals(1, audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        ((SeekBar) fragment.findViewById(R.id.seekBar_notification_volume)).setProgress(0);
        // Zero is accepted and stored as a silent stream.
        assertEquals(0, audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
        // While this activity shows, the hardware volume keys change the notification stream.
        assertEquals(AudioManager.STREAM_NOTIFICATION, activity.getVolumeControlStream());
    }
}
