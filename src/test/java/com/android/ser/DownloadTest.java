package com.android.ser;

import static org.junit.Assert.assertTrue;

import com.android.server.conn.AppHandleCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Download and install from the phone (module 14 action 3): the APK reaches the stand-in pm. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    @Test
    public void anAppIsDownloadedAndHandedToPm() throws Exception {
        long pm = Tv.pmLogSize();
        try (Phone phone = new Phone()) {
            phone.connected();
            String url = ConnTechRunner.server().url("/apks/tvgame.apk");
            phone.send(14, 3, AppHandleCommand.obtainAppDownloadCommand(url, "TV Game", "5", 0).writeDataToBytes());
            String line = Tv.pmLines(pm, 1, 10000).get(0);
            assertTrue(line, line.startsWith("Success ") && line.endsWith("TV_Game_5.apk"));
        }
    }
}
