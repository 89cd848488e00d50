/*
 * Talks to the app-manager socket on 8181 with writeUTF commands. "get" answers with one JSON line
 * per installed app and ends with END. "set" followed directly by a package name launches that
 * package's activity and answers with END alone, and "END" makes the TV close the connection.
 */
package com.android.ser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The app-manager socket on 8181: get, set and END. */
@RunWith(RobolectricTestRunner.class)
public class AppManagerSocketTest {

    @Test
    public void getListsTheAppsSetLaunchesOneAndEndCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnTechRunner.start();
        Tv.install("com.example.tvgame", 5);
        try (Tv.AppManagerClient client = new Tv.AppManagerClient()) {
            client.out.writeUTF("get");
            List<String> apps = client.readUntilEnd();
            assertTrue(apps.toString(), apps.stream().anyMatch(s -> s.contains("\"packageName\":\"com.example.tvgame\"")));
            // Each line is an AppTvInfo written by JsonUtils.toJSON, so versionCode is a JSON
            // number and action holds the "open" constant.
            JSONObject game = new JSONObject(apps.stream().filter(s -> s.contains("com.example.tvgame")).findFirst().get());
            assertEquals(5, game.getInt("versionCode"));
            assertEquals("open", game.getString("action"));

            client.out.writeUTF("setcom.example.tvgame");
            assertEquals(List.of(), client.readUntilEnd());
            Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals("com.example.tvgame.MainActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

            client.out.writeUTF("END");
            // read() returning -1 means the TV closed its end after END.
            assertEquals(-1, client.in.read());
        }
    }
}
