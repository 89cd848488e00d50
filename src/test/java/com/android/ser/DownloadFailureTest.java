/*
 * Sends two module 14 action 3 download commands, one for an APK path the test server lacks and
 * one for a file that is not an APK. It checks the failure overlay text, the package manager log
 * line, and that 8181 reports no install.
 */
package com.android.ser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.android.server.conn.AppHandleCommand;
import com.android.server.conntech.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Download and install from the phone (module 14 action 3), with its overlay and the 8181 report. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFailureTest {

    @Test
    public void aFailedDownloadOrARefusedInstallEndsWithTheFailureText() throws Exception {
        // Taking the log size first lets pmLines read only the lines written after this point.
        long pm = Tv.pmLogSize();
        try (Phone phone = new Phone(); Tv.AppManagerClient manager = new Tv.AppManagerClient()) {
            phone.connected();
            String missing = ConnTechRunner.server().url("/apks/missing.apk");
            phone.send(14, 3, AppHandleCommand.obtainAppDownloadCommand(missing, "Lost App", "1", 0).writeDataToBytes());
            String failed = "Lost App failed";
            assertTrue("no failure text", Phone.waitFor(() -> Tv.windows().stream().map(v -> v.findViewById(R.id.textView1))
                    .anyMatch(t -> t instanceof TextView && ((TextView) t).getText().toString().equals(failed))));
            String notApk = ConnTechRunner.server().url("/apks/manifests/tvgame/AndroidManifest.xml");
            phone.send(14, 3, AppHandleCommand.obtainAppDownloadCommand(notApk, "Broken App", "1", 0).writeDataToBytes());
            String line = Tv.pmLines(pm, 1, 10000).get(0);
            // The saved file name joins the app name, with its space turned into an underscore,
            // and the version: "Broken App" and "1" give Broken_App_1.apk.
            assertTrue(line, line.startsWith("Failure") && line.endsWith("Broken_App_1.apk"));
            assertFalse("something was reported as installed", manager.sent(2000));
        }
    }
}
