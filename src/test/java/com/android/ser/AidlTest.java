/*
 * Exercises the binder API that TV apps reach through the ConnTech wrapper, with a Phone client on
 * the socket as the other side. State pushes reach the phone as module 8 boxes. Application data
 * travels as module 13 boxes holding a DataSendCommand, is delivered to the callback registered
 * under the target package name, and goes back to the phone the same way.
 */
package com.android.ser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.o.ConnTech;
import android.o.IConnTechCallback;

import com.android.server.conn.DataParser;
import com.android.server.conn.DataSendCommand;
import com.android.server.conn.SubDataPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The AIDL API that other TV apps bind to, through the ConnTech client wrapper. */
@RunWith(RobolectricTestRunner.class)
public class AidlTest {

    static class Callback extends IConnTechCallback.Stub {
        /**
         * Deliveries can come from a thread other than the test's, which polls size() in
         * Phone.waitFor; a copy-on-write list lets it read while items are added.
         */
        final List<byte[]> got = new CopyOnWriteArrayList<>();

        @Override
        public void onApplicationDataReceived(byte[] data) {
            got.add(data);
        }
    }

    @Test
    public void appsPushStateAndExchangeDataWithThePhone() throws Exception {
        // onBind yields the service's binder, so the calls below take the same route a bound app's
        // would.
        ConnTech api = new ConnTech(ConnTechRunner.start().onBind(new Intent()));
        try (Phone phone = new Phone()) {
            phone.connected();
            api.notifyTvState(ConnTech.TV_STATE_VOD_FULLSCREEN);
            // The TV state is read from the last payload byte, which the test expects to be 1 for
            // the fullscreen VOD state.
            phone.await(b -> b.moduleId == 8 && b.actionId == 3 && b.payload[b.payload.length - 1] == 1);
            api.setCustomState("com.example.tvapp", ConnTech.PAD_STATE_RC_MODE_2, "com.example.padapp");
            phone.await(b -> b.moduleId == 8 && b.actionId == 5 && new String(b.payload).contains("com.example.padapp"));

            Callback cb = new Callback();
            api.registerCallback("com.example.tvapp", cb);
            phone.send(13, 0, DataSendCommand.obtainDataSendCmd("com.example.tvapp", "hello".getBytes(), 5).writeDataToBytes());
            assertTrue(Phone.waitFor(() -> cb.got.size() == 1));
            assertEquals("hello", new String(cb.got.get(0)));
            // the app restarted and registers a new callback under its package name
            Callback restarted = new Callback();
            // A second registration under the same package replaces the first: "hi" reaches only
            // the new callback, and the old one stays at one item.
            api.registerCallback("com.example.tvapp", restarted);
            phone.send(13, 0, DataSendCommand.obtainDataSendCmd("com.example.tvapp", "hi".getBytes(), 2).writeDataToBytes());
            assertTrue(Phone.waitFor(() -> restarted.got.size() == 1));
            assertEquals(1, cb.got.size());

            api.sendDataToApplication("com.example.tvapp", "to phone".getBytes(), 8);
            Phone.Box b = phone.await(x -> x.moduleId == 13);
            assertEquals("to phone", new String(DataSendCommand.createFromBytes(b.payload, 13, 0).getData()));

            api.unregisterCallback("com.example.tvapp");
            phone.send(13, 0, DataSendCommand.obtainDataSendCmd("com.example.tvapp", "again".getBytes(), 5).writeDataToBytes());
            // A fixed one-second wait, since the absence of a delivery cannot be polled for.
            Phone.waitFor(() -> false, 1000);
            assertEquals(1, cb.got.size());
        }
    }

    @Test
    public void dataAbove1400BytesIsSplitAndJoinedBothWays() throws Exception {
        ConnTech api = new ConnTech(ConnTechRunner.start().onBind(new Intent()));
        byte[] big = new byte[3000];
        for (int i = 0; i < big.length; i++) {
            // The cast repeats the values every 256 bytes, so an array joined from pieces in the
            // wrong order or at the wrong offset would differ from the original.
            big[i] = (byte) i;
        }
        try (Phone phone = new Phone()) {
            phone.connected();
            Callback cb = new Callback();
            api.registerCallback("com.example.bigapp", cb);
            phone.send(13, 0, DataSendCommand.obtainDataSendCmd("com.example.bigapp", big, big.length).writeDataToBytes());
            assertTrue(Phone.waitFor(() -> cb.got.size() == 1));
            assertArrayEquals(big, cb.got.get(0));
            // a clear drops the pieces received so far, and the box sent again joins whole
            int seq = 0x0A00FE01;
            // The sequence id is set by hand so that the partial piece, the clear and the resent
            // box all share it; the box wraps the same 3000-byte command as above.
            byte[] box = DataParser.data2Byte(seq, 3, 13, 0, (byte) 3, DataSendCommand.obtainDataSendCmd("com.example.bigapp", big, big.length).writeDataToBytes(), 0);
            // Only the first 1400 bytes of the box go out, which leaves an unfinished join on the
            // TV for the clear to drop.
            phone.writePiece(new SubDataPackage(seq, 3, 2, 0, box.length, Arrays.copyOf(box, 1400)));
            phone.writePiece(new SubDataPackage(seq, 5, -1, 0, 1, new byte[] {1}));
            phone.sendBox(seq, box);
            assertTrue(Phone.waitFor(() -> cb.got.size() == 2));
            assertArrayEquals(big, cb.got.get(1));

            // The reverse direction: 3000 bytes from the app must reach the phone and decode to
            // the original.
            api.sendDataToApplication("com.example.bigapp", big, big.length);
            Phone.Box b = phone.await(x -> x.moduleId == 13);
            assertArrayEquals(big, DataSendCommand.createFromBytes(b.payload, 13, 0).getData());
        }
    }
}
