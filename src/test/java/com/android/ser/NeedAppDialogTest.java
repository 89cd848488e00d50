/*
 * Runs the companion-app check twice against the update server. The first run offers nothing, and
 * then no install and no download may follow. The second run offers an update, and the dialog's OK
 * must lead to an install.
 */
package com.android.ser;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.server.conntech.R;
import com.android.server.conntech.applications.ManageApplications;
import com.android.server.conntech.download.tvappdownload.DownloadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

/** The update server's LATESTVERSION and NOTFOUND change nothing; needDialog 1 shows the upgrade dialog, whose OK installs. */
@RunWith(RobolectricTestRunner.class)
public class NeedAppDialogTest {

    @Test
    public void noUpdateOfferedChangesNothingAndTheDialogsOkInstalls() throws Exception {
        StandInServer.UPDATES.put("ideacontrolguide", new StandInServer.Update(0, "ideacontrolguide.apk", 0));
        long pm = Tv.pmLogSize();
        ConnTechRunner.start(true); // LATESTVERSION for the guide, NOTFOUND for everything else
        // A condition that never holds turns waitFor into a 2 s idle of the main looper, which
        // gives the start-up check time to act.
        Phone.waitFor(() -> false, 2000);
        assertTrue(Tv.pmLines(pm, 1, 100).isEmpty());
        assertTrue(DownloadHelper.getInstance(ConnTechService.mContext).getDownloadInfos().isEmpty());

        StandInServer.UPDATES.put("ideacontrolguide", new StandInServer.Update(3, "ideacontrolguide.apk", 1));
        // Changing the offer and calling updateNeedApp directly reruns the check without
        // restarting the service.
        ManageApplications.getInstance().updateNeedApp(true);
        View ok = Tv.windowView(R.id.ok);
        // Showing the dialog installs nothing; only the click below may.
        assertTrue(Tv.pmLines(pm, 1, 100).isEmpty());
        ok.performClick();
        // The install must appear within 15 s and name a file ending in _3.apk.
        assertTrue(Tv.pmLines(pm, 1, 15000).get(0).endsWith("/ideacontrolguide_3.apk"));
    }
}
