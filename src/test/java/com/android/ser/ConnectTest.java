/*
 * Connects Phone clients on TCP 30001 and checks what the TV sends and how the state machine's net
 * state moves: 1 while a phone keeps heartbeating, 2 after heartbeats stop, then 0. A connect from
 * a new address takes over and closes the old phone, while a reconnect from the same address just
 * replaces the socket.
 */
package com.android.ser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.server.conn.StateMachineHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service as the program starts it, and a phone's connection on TCP 30001. */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Test
    public void aPhoneOn30001GetsTheConnectPackagesAndHeartbeatsKeepItConnected() throws Exception {
        try (Phone phone = new Phone()) {
            // The first packet has 5 both in the top byte of its packet id and as its module id.
            Phone.Box clear = phone.await(b -> b.pid >> 24 == 5);
            assertEquals(5, clear.moduleId);
            phone.await(b -> b.moduleId == 8 && b.actionId == 3);
            phone.await(b -> b.moduleId == 8 && b.actionId == 5);
            // the phone's heartbeats keep the connection past the TV's 6 s heartbeat timeout
            Phone.waitFor(() -> false, 7000);
            assertEquals(1, ConnTechService.mStateHandler.getmNetState());
            assertFalse(phone.isClosedByTv());
        }
    }

    @Test
    public void anotherAddressTakesOverAndTheOldPhoneIsDisconnected() throws Exception {
        // Different loopback source addresses make the two sockets look like two phones.
        try (Phone first = new Phone("127.0.0.1")) {
            first.connected();
            try (Phone second = new Phone("127.0.0.2")) {
                first.await(b -> b.pid == 0x01000000);
                assertTrue(Phone.waitFor(first::isClosedByTv));
                second.connected();
            }
        }
    }

    @Test
    public void aReconnectFromTheSameAddressReplacesTheOldSocket() throws Exception {
        try (Phone first = new Phone()) {
            first.connected();
            try (Phone again = new Phone()) {
                again.await(b -> b.pid >> 24 == 5);
                assertTrue(Phone.waitFor(first::isClosedByTv));
                // Unlike a takeover, the replaced socket is closed without first receiving the
                // 0x01000000 packet.
                assertFalse(first.received.stream().anyMatch(b -> b.pid == 0x01000000));
            }
        }
    }

    @Test
    public void aSilentPhoneMakesTheTvWaitThenGoIdle() throws Exception {
        try (Phone phone = new Phone()) {
            phone.connected();
            phone.stopHeartbeats();
            StateMachineHandler sm = ConnTechService.mStateHandler;
            // Allows 12 s for the drop to state 2 and a further 6 s for state 0.
            assertTrue(Phone.waitFor(() -> sm.getmNetState() == 2, 12000));
            assertTrue(Phone.waitFor(() -> sm.getmNetState() == 0, 6000));
        }
    }
}
