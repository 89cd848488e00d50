/*
 * Plays a phone that asks the TV to download one app twice while a client waits on the 8181
 * socket, then checks that exactly one install reaches pm and the client hears of it once. The pm
 * log size is taken first, so only lines written during this test count.
 */
package com.android.ser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.server.conn.AppHandleCommand;

import org.json.JSONObject;

import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Download and install from the phone (module 14 action 3): the APK reaches the stand-in pm and its info the 8181 socket. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void anAppIsDownloadedAndHandedToPm() throws Exception {
        long pm = Tv.pmLogSize();
        try (Phone phone = new Phone(); Tv.AppManagerClient client = new Tv.AppManagerClient()) {
            phone.connected();
            String url = ConnTechRunner.server().url("/apks/tvgame.apk");
            phone.send(14, 3, AppHandleCommand.obtainAppDownloadCommand(url, "TV's Game", "5", 0).writeDataToBytes());
            // the same app again while it downloads is dropped
            phone.send(14, 3, AppHandleCommand.obtainAppDownloadCommand(url, "tv's game", "5", 0).writeDataToBytes());
            String line = Tv.pmLines(pm, 1, 10000).get(0);
            // The pm line is "Success " followed by a path. The path must end in the app name,
            // with its space turned into an underscore, and then the version: "TV's Game" and "5"
            // give TV's_Game_5.apk.
            assertTrue(line, line.startsWith("Success ") && line.endsWith("TV's_Game_5.apk"));
            JSONObject installed = new JSONObject(client.next());
            assertEquals("com.example.tvgame", installed.getString("packageName"));
            assertEquals(5, installed.getInt("versionCode"));
            assertEquals("END", client.in.readUTF());
            // substring(8) skips the eight characters of "Success " to get the APK path, and that
            // file must be gone after the install.
            assertFalse("the installed APK is kept", new File(line.substring(8)).exists());
            assertFalse("installed twice", client.sent(1500));
            // With 0 ms, pmLines checks the log once without waiting, so this counts only the
            // lines already written.
            assertEquals(1, Tv.pmLines(pm, 2, 0).size());
        }
    }
}
