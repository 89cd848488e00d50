/*
 * Starts the service with an update offered for the guide app so that the upgrade dialog shows. It
 * then clicks close-forever and checks that the choice is stored and honoured on a second check.
 */
package com.android.ser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.server.conntech.R;
import com.android.server.conntech.applications.ManageApplications;
import com.android.server.conntech.download.tvappdownload.DownLoadUIHandler;
import com.android.server.conntech.utils.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

/** The upgrade dialog's "close forever" keeps it from showing again. */
@RunWith(RobolectricTestRunner.class)
public class NeedAppCloseForeverTest {

    @Test
    public void closeForeverKeepsTheDialogAway() throws Exception {
        StandInServer.UPDATES.put("ideacontrolguide", new StandInServer.Update(3, "ideacontrolguide.apk", 1));
        ConnTechRunner.start(true);
        // windowView waits up to 8 s for the dialog to appear.
        Tv.windowView(R.id.closeforever).performClick();
        assertEquals(1, DownLoadUIHandler.getData(ConnTechService.mContext));
        // isFirst is reset so that only the stored flag is left to keep the dialog away.
        DialogUtils.isFirst = true;
        ManageApplications.getInstance().updateNeedApp(false);
        // null means no window with an OK button showed within 8 s.
        assertNull(Tv.windowView(R.id.ok));
    }
}
