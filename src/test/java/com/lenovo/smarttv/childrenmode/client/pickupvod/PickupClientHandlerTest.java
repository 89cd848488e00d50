package com.lenovo.smarttv.childrenmode.client.pickupvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.StandInServer;

/** The pickup client against the stand-in pickup server (plain Java, as its main runs). */
public class PickupClientHandlerTest {
    private static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start(18081, "target/apks");
        System.setProperty("pickup.servers", "127.0.0.1:18081");
    }

    @Test
    public void aNewerTaskBringsItsIndexAndTheSameVersionDoesNot() throws Exception {
        PickupClientMode updated = new PickupClientHandler().createPickupClientMode(1, "20150304173058");
        assertTrue(updated.isUpdated());
        assertEquals("20150401120000", updated.getCurVersion());
        assertTrue(updated.getJsonStr().contains("Counting songs"));
        // With the version already current, no index is fetched, so the JSON stays null.
        PickupClientMode same = new PickupClientHandler().createPickupClientMode(1, "20150401120000");
        assertFalse(same.isUpdated());
        assertNull(same.getJsonStr());
    }
}
