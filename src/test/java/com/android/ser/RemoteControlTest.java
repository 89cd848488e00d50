/*
 * Exercises the TV's input, volume and error paths with one Phone per test. Input events are read
 * back from a log file named by CONNTECH_INPUT_LOG, one line per event. Each test notes the log's
 * size first and reads only what follows. Volume and error replies are taken from the phone's
 * received boxes by seqId and parsed with the protocol's own command classes.
 */
package com.android.ser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.media.AudioManager;

import com.android.server.conn.DataParser;
import com.android.server.conn.DataSendCommand;
import com.android.server.conn.ErrorResponseCmd;
import com.android.server.conn.VolumeRequestCmd;
import com.android.server.conn.VolumeResponseCmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

/** Keys, touch, mouse and sensor bytes, volume, and the error replies, through a phone on 30001. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    private static final Path INPUT_LOG = Paths.get(System.getenv("CONNTECH_INPUT_LOG"));

    /**
     * Polls the log until at least the requested number of lines follow start. On timeout it
     * returns the last split it read, or null if the file was never read.
     */
    private static List<String> inputAfter(long start, int lines) throws Exception {
        List<String>[] found = new List[1];
        Phone.waitFor(() -> {
            try {
                String all = new String(Files.readAllBytes(INPUT_LOG)).substring((int) start);
                found[0] = List.of(all.split("\n"));
                // The isEmpty check is needed because splitting an empty string gives one empty
                // element, which would satisfy a request for one line.
                return !all.isEmpty() && found[0].size() >= lines;
            } catch (Exception e) {
                return false;
            }
        });
        return found[0];
    }

    @Test
    public void keysAreMappedToLinuxCodesAndTouchMouseSensorBytesReachTheDevice() throws Exception {
        // Starting at the current size skips lines from earlier tests; a missing file starts at 0.
        long start = Files.exists(INPUT_LOG) ? Files.size(INPUT_LOG) : 0;
        try (Phone phone = new Phone()) {
            phone.connected();
            ByteArrayOutputStream key = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(key);
            // The key payload is two big-endian ints, the key code and then 1; code 19 must come
            // out as Linux code 103 in the log.
            dos.writeInt(19); // KEYCODE_DPAD_UP
            dos.writeInt(1);
            phone.send(1, 0, key.toByteArray());
            assertEquals("key 103 1", inputAfter(start, 1).get(0));
            phone.send(2, 0, new byte[] {1, 2, 3});
            phone.send(3, 0, new byte[] {4, 5});
            // Touch, mouse and sensor bytes are each logged in hex on their own line, in the order
            // they were sent.
            phone.send(0, 0, new byte[] {0, 0, 0, 1, 0, 0, 0, 2, 0, 0, 0, 3});
            List<String> lines = inputAfter(start, 4);
            assertEquals("touch 01 02 03", lines.get(1));
            assertEquals("mouse 04 05", lines.get(2));
            assertEquals("sensor 00 00 00 01 00 00 00 02 00 00 00 03", lines.get(3));
            // data for an app is no sensor event; a header-only mouse box writes two zero bytes
            phone.send(13, 0, DataSendCommand.obtainDataSendCmd("com.example.none", new byte[12], 12).writeDataToBytes());
            phone.send(3, 0, new byte[0]);
            assertEquals("mouse 00 00", inputAfter(start, 5).get(4));
        }
    }

    @Test
    public void volumeIsGotSetRaisedLoweredAndMuted() throws Exception {
        // The service returned by start supplies the AudioManager whose music stream the TV sets.
        AudioManager audio = (AudioManager) ConnTechRunner.start().getSystemService(Context.AUDIO_SERVICE);
        try (Phone phone = new Phone()) {
            phone.connected();
            int seq = phone.send(5, 1, VolumeRequestCmd.obtainSetVolumeCmd(7).writeDataToBytes());
            // actionId holds a signed byte, so only its low seven bits are compared with the
            // request's action.
            assertEquals(1, phone.reply(seq).actionId & 0x7f);
            assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            seq = phone.send(5, 0, VolumeRequestCmd.obtainGetVolumeCmd().writeDataToBytes());
            // The get reply's payload is parsed as a module 5 action 0 response and must report
            // the 7 set just before.
            VolumeResponseCmd got = VolumeResponseCmd.createFromBytes(phone.reply(seq).payload, 5, 0);
            assertEquals(7, got.getVolume());
            // Actions 2, 3 and 4 must each get a reply that parses as an action 1 volume response.
            for (int action = 2; action <= 4; action++) {
                seq = phone.send(5, action, new byte[] {0});
                assertNotNull(VolumeResponseCmd.createFromBytes(phone.reply(seq).payload, 5, 1));
            }
        }
    }

    @Test
    public void aBadMd5AnUnknownModuleOrAnUnknownActionGetAnError() throws Exception {
        try (Phone phone = new Phone()) {
            phone.connected();
            // A seqId far above the send counter's early values, so this hand-built box does not
            // share a seqId with another request.
            int seq = 0x0A00FF01;
            byte[] box = DataParser.data2Byte(seq, 3, 7, 0, (byte) 3, new byte[] {1, 2}, 2);
            box[20] ^= 0x55; // spoil the MD5
            phone.sendBox(seq, box);
            assertEquals(0x1000003, error(phone, seq, 7));
            assertEquals(0x1000003, error(phone, phone.send(15, 0, new byte[] {0}), 15));
            // Action 42 is unknown in each of these modules, and each gets the same error code as
            // the unknown module 15.
            for (int module : new int[] {4, 5, 9, 11}) {
                assertEquals(0x1000003, error(phone, phone.send(module, 42, new byte[] {0}), module));
            }
            // a box cut inside its MD5 is not checked data
            seq = 0x0A00FF02;
            // Only the first 20 bytes go out, and sendBox sends them as one piece of size 20.
            phone.sendBox(seq, Arrays.copyOf(DataParser.data2Byte(seq, 3, 7, 0, (byte) 3, new byte[] {1, 2}, 2), 20));
            assertEquals(0x1000003, error(phone, seq, 7));
            // a set-volume without its int and a launch without its app leave the receiver running
            phone.send(5, 1, new byte[] {1, 2});
            phone.send(14, 0, new byte[] {1});
            // If the receiver had stopped, this reply would time out and await would throw an
            // AssertionError.
            assertNotNull(phone.reply(phone.send(5, 0, new byte[] {0})));
        }
    }

    /**
     * Waits for the reply to seq, checks it came back on the request's module, and parses its
     * payload as an error to return the code.
     */
    private static int error(Phone phone, int seq, int module) {
        Phone.Box b = phone.reply(seq);
        assertEquals(module, b.moduleId);
        return ErrorResponseCmd.createFromBytes(b.payload, b.moduleId, b.actionId).getErrorCode();
    }
}
