/*
 * Tests that Glide taken from the application uses the app's Glide configuration, and that the
 * audio receiver in InterstitialHelperBase changes its shared static state only on a paused state,
 * and only while it is awaiting one.
 */
package com.mivorio.dev690668.app727849;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class GlideAndAudioTest {

    @Test
    public void glideFromTheAppAppliesGlideConfiguration() throws Exception {
        Glide glide = Glide.get(RuntimeEnvironment.getApplication());
        // getDecodeFormat is not public, so it is reached by reflection.
        Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        decodeFormat.setAccessible(true);
        // The configured decode format is what the app-level configuration sets and the default
        // would not give.
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(glide));
    }

    @Test
    public void audioReceiverKeepsTheItemOfAPausedStateWhileAwaitingIt() {
        // currentAudioItem and awaitingPause are static, so the test sets them directly before
        // each broadcast and reads them afterwards.
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.currentAudioItem = earlier;
        InterstitialHelperBase.awaitingPause = true;

        // A playing state changes neither the flag nor the item.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
        assertTrue(InterstitialHelperBase.awaitingPause);
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);

        // The state and the item share the one (empty) extra name, so the item read is none.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        // A paused state while awaiting clears the flag and stores the item read from the intent,
        // here none.
        assertFalse(InterstitialHelperBase.awaitingPause);
        assertNull(InterstitialHelperBase.currentAudioItem);

        InterstitialHelperBase.currentAudioItem = earlier;
        // With no pause awaited any more, a further paused state leaves the item as it is.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Paused"));
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);
    }
}
