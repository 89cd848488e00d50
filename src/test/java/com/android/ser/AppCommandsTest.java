/*
 * Sends module 14 commands from a phone and checks the activity the TV starts for each. With
 * action 0, a package with a class and an extras map names a component and copies the extras as
 * strings. A lone string with a null map becomes the intent's action, and an unknown package with
 * nothing else gets an error reply. Action 2 with a package opens the system uninstall screen for
 * it.
 */
package com.android.ser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.server.conn.AppHandleCommand;
import com.android.server.conn.ErrorResponseCmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Launch and uninstall from the phone (module 14). */
@RunWith(RobolectricTestRunner.class)
public class AppCommandsTest {

    @Test
    public void thePhoneLaunchesAndUninstallsApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (Phone phone = new Phone()) {
            phone.connected();
            phone.send(14, 0, AppHandleCommand.obtainAppLaunchCommand("com.example.tvgame", "com.example.tvgame.Play",
                    Map.of("level", "3")).writeDataToBytes());
            // The service starts the activity after handling the box, so the test polls for it
            // before taking the intent.
            Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent launched = shadowOf(app).getNextStartedActivity();
            assertEquals("com.example.tvgame.Play", launched.getComponent().getClassName());
            assertEquals("3", launched.getStringExtra("level"));

            phone.send(14, 0, AppHandleCommand.obtainAppLaunchCommand("com.example.settings.OPEN", (Map<String, String>) null).writeDataToBytes());
            Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals("com.example.settings.OPEN", shadowOf(app).getNextStartedActivity().getAction());

            // Only this command's reply is awaited, matched by its sequence id, and it carries
            // error code 0x100000a.
            int seq = phone.send(14, 0, AppHandleCommand.obtainAppLaunchCommand("com.example.missing", (String) null).writeDataToBytes());
            Phone.Box b = phone.reply(seq);
            assertEquals(0x100000a, ErrorResponseCmd.createFromBytes(b.payload, b.moduleId, b.actionId).getErrorCode());

            phone.send(14, 2, AppHandleCommand.obtainAppLaunchCommand("com.example.tvgame", (String) null).writeDataToBytes());
            Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent delete = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_DELETE, delete.getAction());
            assertEquals("package:com.example.tvgame", delete.getDataString());
        }
    }
}
