package com.android.ser;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** At start, a companion app below its need version is updated from the update server. */
@RunWith(RobolectricTestRunner.class)
public class NeedAppUpdateTest {

    @Test
    public void aMissingCompanionAppIsDownloadedAndInstalledAtStart() throws Exception {
        long pm = Tv.pmLogSize();
        ConnTechRunner.start(true);
        List<String> lines = Tv.pmLines(pm, 1, 15000);
        assertTrue(lines.toString(), lines.size() == 1 && lines.get(0).startsWith("Success ")
                && lines.get(0).endsWith("/ideacontrolguide_3.apk"));
    }
}
