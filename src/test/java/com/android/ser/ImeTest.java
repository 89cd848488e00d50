/*
 * Drives input-method switching from a phone and checks the TV's answers to input-method
 * broadcasts. Two input methods are registered with the shadow InputMethodManager, and LATIN is
 * made the default in secure settings. Module 9 action 2 then makes MAGIC the default and action 1
 * restores LATIN, each checked by polling the setting. The broadcast checks reuse
 * VodTest.lastBroadcast, which clears the recorded broadcasts, so each response is looked up right
 * after the broadcast that causes it. A second test round-trips an EditorInfo through Utils'
 * packing.
 */
package com.android.ser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.server.conn.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Client state (9) switches to MagicIME and back; ImeReceiver answers MagicIME's broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class ImeTest {
    private static final String LATIN = "com.example.latin/.LatinIme";
    private static final String MAGIC = "com.lenovo.magicime/.MagicIme";

    @Test
    public void thePhoneSwitchesToMagicImeAndBackAndImeBroadcastsAreAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnTechService tv = ConnTechRunner.start();
        InputMethodManager imm = (InputMethodManager) tv.getSystemService(Context.INPUT_METHOD_SERVICE);
        // LATIN and MAGIC are these two entries' ids, written in package/.Class form.
        shadowOf(imm).setInputMethodInfoList(List.of(
                new InputMethodInfo("com.example.latin", "com.example.latin.LatinIme", "Latin", null),
                new InputMethodInfo("com.lenovo.magicime", "com.lenovo.magicime.MagicIme", "Magic", null)));
        Settings.Secure.putString(tv.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, LATIN);
        try (Phone phone = new Phone("127.0.0.3")) {
            phone.connected();
            phone.send(9, 2, new byte[] {0});
            Phone.waitFor(() -> MAGIC.equals(ime(tv)));
            assertEquals(MAGIC, ime(tv));
            phone.send(9, 1, new byte[] {0});
            Phone.waitFor(() -> LATIN.equals(ime(tv)));
            assertEquals(LATIN, ime(tv));

            // The switch is repeated so that MAGIC is current when the broadcasts below are sent.
            phone.send(9, 2, new byte[] {0});
            Phone.waitFor(() -> MAGIC.equals(ime(tv)));
            tv.sendBroadcast(new Intent("com.lenovo.magicime.ready"));
            // The ready broadcast must make the TV send the phone a module 8 action 3 box whose
            // payload ends in 3.
            phone.await(b -> b.moduleId == 8 && b.actionId == 3 && b.payload.length > 0 && b.payload[b.payload.length - 1] == 3);
            tv.sendBroadcast(new Intent("com.lenovo.magic.keepalive.request"));
            // Even with MAGIC current, the keepalive response names LATIN, the method that was the
            // default before the switch.
            assertEquals(LATIN, VodTest.lastBroadcast(app, "com.lenovo.magic.keepalive.response").getStringExtra("defaultIme"));
            tv.sendBroadcast(new Intent("com.lenovo.magicime.activited_controller"));
            // The controller response names the connected phone by the address it connected from.
            assertEquals("127.0.0.3", VodTest.lastBroadcast(app, "com.lenovo.magicime.activited_controller_response").getStringExtra("HostName"));
        }
    }

    @Test
    public void anEditorsNullTextsArePackedAndReadBackAsNull() {
        // Only fieldId is set, so hintText and privateImeOptions go in as null and must come back
        // as null rather than empty.
        EditorInfo ei = new EditorInfo();
        ei.fieldId = 3;
        EditorInfo back = Utils.unpacketEditorInfo(Utils.packetEditorInfo(ei));
        assertEquals(3, back.fieldId);
        assertNull(back.hintText);
        assertNull(back.privateImeOptions);
    }

    /**
     * Reads the current default input method from secure settings.
     */
    private static String ime(Context c) {
        return Settings.Secure.getString(c.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }
}
