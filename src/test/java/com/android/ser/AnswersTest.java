/*
 * Checks that phone requests for account, TV state, version, update and content id each get a
 * reply box matched to the request's sequence id. Some replies come straight from the service. The
 * others wait for the service's request to an app and for that app's return broadcast, which
 * carries the seqId back so the service knows which request it answers.
 */
package com.android.ser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.android.server.conn.CommonResponseCmd;
import com.android.server.conn.ErrorResponseCmd;
import com.android.server.conn.TvResponseCmd;
import com.android.server.conn.TvStateResponseCmd;
import com.android.server.conn.UpdateResponseCmd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Account (6), TV state (7), version and update (11) and TV content id (12). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TargetSdkContextImpl.class)
public class AnswersTest {
    /**
     * The response action doubles as the prefix of its extra keys, as in EPG + ".event_flag".
     */
    private static final String EPG = "com.lenovo.nebula2.epg.client.tvlogo.RESP_ACTION";

    @Test
    public void eachAnswerReachesThePhoneAfterItsAppReplies() throws Exception {
        ConnTechService tv = ConnTechRunner.start();
        Application app = RuntimeEnvironment.getApplication();
        try (Phone phone = new Phone()) {
            phone.connected();
            int seq = phone.send(6, 0, new byte[] {0});
            // Confirms the service asked for the account before the test plays the account app's
            // answer.
            VodTest.lastBroadcast(app, "android.intent.action.GET_VOD_ACCOUNT");
            tv.sendBroadcast(new Intent("android.intent.action.GET_VOD_ACCOUNT_RETURN").putExtra("seqId", seq)
                    .putExtra("deviceId", "tv-1").putExtra("token", "t0k"));
            // The reply is picked out by the sequence id the request was sent with.
            Phone.Box b = phone.reply(seq);
            assertEquals("tv-1", CommonResponseCmd.createFromBytes(b.payload, b.moduleId, b.actionId).getDeviceId());

            seq = phone.send(7, 0, new byte[] {0});
            // Answered by the service itself, with no broadcast round trip; the test expects type
            // 0 here, where it has pushed no state.
            b = phone.reply(seq);
            assertEquals(0, TvStateResponseCmd.createFromBytes(b.payload, b.moduleId, b.actionId).getStateType());

            seq = phone.send(11, 0, new byte[] {0});
            b = phone.reply(seq);
            assertEquals("1", UpdateResponseCmd.createFromBytes(b.payload, b.moduleId, b.actionId).getTvVersion());

            seq = phone.send(11, 1, new byte[] {0});
            // Action 1 starts a service instead of broadcasting, so the test polls until a started
            // service shows up.
            Phone.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
            assertEquals("android.intent.action.pleiads.tvserver", shadowOf(app).getNextStartedService().getAction());
            tv.sendBroadcast(new Intent("android.intent.action.UPDATE_VERSION_RETURN").putExtra("seqId", seq)
                    .putExtra("downloadUrl", "http://tv.example/pad.apk"));
            b = phone.reply(seq);
            assertEquals("http://tv.example/pad.apk", UpdateResponseCmd.createFromBytes(b.payload, b.moduleId, b.actionId).getDownloadUrl());

            seq = phone.send(12, 0, new byte[] {0});
            VodTest.lastBroadcast(app, "com.lenovo.nebula2.epg.client.tvlogo.REQ_ACTION");
            tv.sendBroadcast(new Intent(EPG).putExtra("seqId", seq).putExtra(EPG + ".event_flag", 0)
                    .putExtra(EPG + ".event_contentid", "cctv-5"));
            b = phone.reply(seq);
            assertEquals("cctv-5", TvResponseCmd.createFromBytes(b.payload, b.moduleId, b.actionId).getProgrammeContentId());

            seq = phone.send(12, 0, new byte[] {0});
            VodTest.lastBroadcast(app, "com.lenovo.nebula2.epg.client.tvlogo.REQ_ACTION");
            // Flag 1 with no content id turns the answer into an error response with code
            // 0x1000002 in place of a content box.
            tv.sendBroadcast(new Intent(EPG).putExtra("seqId", seq).putExtra(EPG + ".event_flag", 1));
            b = phone.reply(seq);
            assertEquals(0x1000002, ErrorResponseCmd.createFromBytes(b.payload, b.moduleId, b.actionId).getErrorCode());
        }
    }
}
