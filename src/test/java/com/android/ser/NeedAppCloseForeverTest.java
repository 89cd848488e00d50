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
public class NeedAppCloseForeverTest {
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
    public void closeForeverKeepsTheDialogAway() throws Exception {
        StandInServer.UPDATES.put("ideacontrolguide", new StandInServer.Update(3, "ideacontrolguide.apk", 1));
        ConnTechRunner.start(true);
        dialogButton(R.id.closeforever).performClick();
        assertEquals(1, DownLoadUIHandler.getData(ConnTechService.mContext));
        DialogUtils.isFirst = true;
        ManageApplications.getInstance().updateNeedApp(false);
        assertNull(dialogButton(R.id.ok));
    }
}
