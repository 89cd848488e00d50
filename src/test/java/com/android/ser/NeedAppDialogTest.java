package com.android.ser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.server.conn.AppConstans;
import com.android.server.conn.ErrorCode;
import com.android.server.conntech.R;
import com.android.server.conntech.applications.ManageApplications;
import com.android.server.conntech.download.tvappdownload.DownLoadUIHandler;
import com.android.server.conntech.download.tvappdownload.DownloadHelper;
import com.android.server.conntech.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

/** The update server's answers, the upgrade dialog, and dealExpreAppWhenOpen. */
@RunWith(RobolectricTestRunner.class)
public class NeedAppDialogTest {
    private static final String GUIDE = "com.lenovo.ideaControlGuide.httpserver";

    private static View dialogButton(int id) {
        View[] found = new View[1];
        Phone.waitFor(() -> {
            for (View v : Tv.windows()) {
                if (v.findViewById(id) != null) {
                    found[0] = v.findViewById(id);
                }
            }
            return found[0] != null;
        }, 8000);
        return found[0];
    }

    @Test
    public void noUpdateOfferedChangesNothingAndTheDialogsOkInstalls() throws Exception {
        StandInServer.UPDATES.put("ideacontrolguide", new StandInServer.Update(0, "ideacontrolguide.apk", 0));
        long pm = Tv.pmLogSize();
        ConnTechRunner.start(true); // LATESTVERSION for the guide, NOTFOUND for everything else
        Phone.waitFor(() -> false, 2000);
        assertTrue(Tv.pmLines(pm, 1, 100).isEmpty());
        assertTrue(DownloadHelper.getInstance(ConnTechService.mContext).getDownloadInfos().isEmpty());

        StandInServer.UPDATES.put("ideacontrolguide", new StandInServer.Update(3, "ideacontrolguide.apk", 1));
        ManageApplications.getInstance().updateNeedApp(true);
        View ok = dialogButton(R.id.ok);
        assertTrue(Tv.pmLines(pm, 1, 100).isEmpty());
        ok.performClick();
        assertTrue(Tv.pmLines(pm, 1, 15000).get(0).endsWith("/ideacontrolguide_3.apk"));
    }
}
