/*
 * Sends search datagrams to the discovery listener on UDP 5001. A request with the LENOVO prefix
 * must get the TV's JSON description back, and one without it must get nothing.
 */
package com.android.ser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

/** DiscoverServer answers a phone's search on UDP 5001. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

    /**
     * Sends the message up to three times, waiting 1.5 s for an answer each time, and returns null
     * if all three time out, so a null result takes about 4.5 s.
     */
    private static String ask(String message) throws Exception {
        ConnTechRunner.start();
        try (DatagramSocket phone = new DatagramSocket()) {
            phone.setSoTimeout(1500);
            byte[] out = message.getBytes("UTF-8");
            byte[] in = new byte[1024];
            for (int i = 0; i < 3; i++) {
                phone.send(new DatagramPacket(out, out.length, InetAddress.getLoopbackAddress(), 5001));
                try {
                    DatagramPacket reply = new DatagramPacket(in, in.length);
                    phone.receive(reply);
                    // Only getLength() bytes are decoded, since the reply can be shorter than the
                    // 1024-byte buffer.
                    return new String(reply.getData(), 0, reply.getLength(), "UTF-8");
                } catch (SocketTimeoutException e) {
                    // the listener may still be starting
                }
            }
            return null;
        }
    }

    @Test
    public void aSearchRequestGetsTheTvsDescriptionAndOtherDatagramsNone() throws Exception {
        String reply = ask("LENOVO{\"TYPE\":\"REQUEST\"}");
        assertTrue(reply, reply.startsWith("LENOVO"));
        // substring(6) drops the six letters of the LENOVO prefix.
        JSONObject tv = new JSONObject(reply.substring(6));
        assertEquals("RESPONSE", tv.getString("TYPE"));
        assertEquals("127.0.0.1", tv.getString("IP"));
        assertEquals("1", tv.getString("VERSION"));
        assertTrue(tv.has("MODEL") && tv.has("ID") && tv.has("DEVICE_NAME"));
        assertEquals(null, ask("{\"TYPE\":\"REQUEST\"}"));
    }
}
