/*
 * Plays both ends of the VOD exchange. The phone sends each request; the test finds the intent the
 * TV passed on and answers with the matching return broadcast carrying the same seqId. It then
 * waits for the phone's reply with that seqId. The seqId thus travels from phone to TV to player
 * and back, and it is what pairs the player's answer with the request. A last broadcast with no
 * request checks that the TV also sends a box on its own.
 */
package com.android.ser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.server.conn.VodMetaData;
import com.android.server.conn.VodRequestCmd;
import com.android.server.conn.VodResponseCmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** VOD (module 4): the TV asks the VOD player by broadcast or activity and replies on its answer. */
@RunWith(RobolectricTestRunner.class)
public class VodTest {

    @Test
    public void vodRequestsReachThePlayerAndItsAnswersReachThePhone() throws Exception {
        ConnTechService tv = ConnTechRunner.start();
        Application app = RuntimeEnvironment.getApplication();
        try (Phone phone = new Phone()) {
            phone.connected();
            // The first value comes back as the Code extra "42" and the fourth as PlayPosition
            // 120.
            VodMetaData meta = new VodMetaData(42, "movie", 3, 120, false);
            // Play-specific goes out as an activity start rather than a broadcast, so it is read
            // from the started activities.
            int seq = phone.send(4, 8, VodRequestCmd.obtainPlaySpecificVodCmd(meta).writeDataToBytes());
            Phone.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            Intent play = shadowOf(app).getNextStartedActivity();
            assertEquals("com.lenovo.dll.nebula.vod.player.VODPlayerActivity.ACTION_VODPLAY", play.getAction());
            assertEquals("42", play.getStringExtra("Code"));
            assertEquals(120, play.getIntExtra("PlayPosition", 0));
            tv.sendBroadcast(new Intent("android.intent.action.PLAY_VOD_RETURN").putExtra("seqId", seq));
            // The low seven bits of the reply's action must equal the request's action 8.
            assertEquals(8, phone.reply(seq).actionId & 0x7f);

            seq = phone.send(4, 7, new byte[] {0});
            // The metadata request is a broadcast that carries the phone's seqId.
            assertEquals(seq, lastBroadcast(app, "android.intent.action.VOD_GET_METADATA").getIntExtra("seqId", 0));
            tv.sendBroadcast(new Intent("android.intent.action.VOD_SEND_METADATA").putExtra("seqId", seq)
                    .putExtra("vodId", 7).putExtra("contentModel", "series").putExtra("index", 2).putExtra("playPosition", 30));
            // The reply is built from the SEND_METADATA extras, so its vod id is the 7 put there.
            VodResponseCmd got = VodResponseCmd.createFromBytes(phone.reply(seq).payload, 4, 7);
            assertEquals(7, got.getVodMetaData().getVodId());

            seq = phone.send(4, 4, new byte[] {0});
            Intent control = lastBroadcast(app, "android.intent.action.VOD_CONTROL");
            // The request's action 4 is passed on as vodCmd 4.
            assertEquals(4, control.getIntExtra("vodCmd", 0));
            tv.sendBroadcast(new Intent("android.intent.action.VOD_CONTROL_RETURN").putExtra("seqId", seq).putExtra("vodCmd", 4));
            assertNotNull(phone.reply(seq));

            seq = phone.send(4, 2, VodRequestCmd.obtainSetPositionCmd(600).writeDataToBytes());
            // The 600 from the set-position command arrives as the position extra.
            assertEquals(600, lastBroadcast(app, "android.intent.action.VOD_SET_POSITION").getIntExtra("position", 0));
            tv.sendBroadcast(new Intent("android.intent.action.VOD_SET_POSITION_RETURN").putExtra("seqId", seq));
            assertNotNull(phone.reply(seq));

            seq = phone.send(4, 0, new byte[] {0});
            lastBroadcast(app, "android.intent.action.VOD_GET_POSITION");
            tv.sendBroadcast(new Intent("android.intent.action.VOD_SEND_POSITION").putExtra("seqId", seq)
                    .putExtra("duration", 5400).putExtra("position", 610).putExtra("state", 2));
            got = VodResponseCmd.createFromBytes(phone.reply(seq).payload, 4, 0);
            // The reply carries the position 610 from the broadcast.
            assertEquals(610, got.getPosition());

            tv.sendBroadcast(new Intent("android.intent.action.VOD_CONTENT_CHANGED"));
            // No request precedes this box, so it is matched by module 8 action 4 rather than by
            // seqId.
            phone.await(b -> b.moduleId == 8 && b.actionId == 4);
        }
    }

    /**
     * Keeps the last matching intent among all recorded broadcasts, then clears the record so the
     * next call for the same action cannot find this one again. It waits up to 10 s and fails the
     * test if no such broadcast came.
     */
    static Intent lastBroadcast(Application app, String action) {
        Intent[] found = new Intent[1];
        Phone.waitFor(() -> {
            for (Intent i : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        assertNotNull("no broadcast " + action, found[0]);
        shadowOf(app).clearBroadcastIntents();
        return found[0];
    }
}
