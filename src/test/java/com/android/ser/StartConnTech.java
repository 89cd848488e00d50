package com.android.ser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The launcher (not part of the test run): starts the service and keeps its main looper running. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TargetSdkContextImpl.class)
public class StartConnTech {

    @Test
    public void run() throws Exception {
        ConnTechRunner.start(true);
        System.out.println("ConnTechService is running: TCP 30001, TCP 8181, UDP 5001, TCP 5555");
        long seconds = Long.getLong("start.seconds", 0);
        long end = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : Long.MAX_VALUE;
        while (System.currentTimeMillis() < end) {
            Phone.waitFor(() -> false, 200);
        }
    }
}
