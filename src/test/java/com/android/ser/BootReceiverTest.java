/*
 * Drives BootCompleteReceiver directly. A boot broadcast starts ConnTechService. A package removal
 * is reported on the 8181 socket as an uninstall JSON line followed by END, but not when the
 * removal is part of a replace. A removed or added need app has its status, and on add its version
 * code, updated in ManageApplications.
 */
package com.android.ser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.android.server.conntech.applications.ManageApplications;
import com.android.server.conntech.config.NeedApp;
import com.lenovo.tvhelper.BootCompleteReceiver;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BootCompleteReceiver: boot starts the service; package events reach the phone and the need apps. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    private static final String GUIDE = "com.lenovo.ideaControlGuide.httpserver";

    @Test
    public void bootStartsTheServiceAndPackageEventsAreReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Phone.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(ConnTechService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        ConnTechRunner.start();
        Tv.install("com.example.tvgame", 5);
        try (Tv.AppManagerClient client = new Tv.AppManagerClient()) {
            // an update removes the old version first; the app stays installed
            new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.tvgame"))
                    .putExtra(Intent.EXTRA_REPLACING, true));
            // sent(1500) returning false means nothing reached the 8181 client within 1.5 s of the
            // replacing removal.
            assertFalse(client.sent(1500));
            new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.tvgame")));
            JSONObject removed = new JSONObject(client.next());
            assertEquals("com.example.tvgame", removed.getString("packageName"));
            assertEquals("uninstall", removed.getString("action"));
            assertEquals("END", client.in.readUTF());

            // The test keeps this one NeedApp object and polls it, so the receiver must update
            // that entry in place.
            NeedApp guide = ManageApplications.getInstance().getNeedAppsByPkgName(GUIDE);
            new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + GUIDE)));
            // Status 16 follows the removal and 20 the install; both are polled, which allows the
            // change to land after onReceive returns.
            Phone.waitFor(() -> guide.getStatus() == 16);
            Tv.install(GUIDE, 4);
            new BootCompleteReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + GUIDE)));
            Phone.waitFor(() -> guide.getStatus() == 20);
            assertEquals(20, guide.getStatus());
            // Version code 4 comes from the fresh install made just before the add event.
            assertEquals(4, guide.getVersionCode());
        }
    }
}
