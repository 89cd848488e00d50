package com.android.server.conn;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.android.ser.ConnTechService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers a phone's search on UDP SEARCH_SERVER_PORT: a datagram of the identification head and a
 * JSON object of TYPE search request gets the head and a JSON object of TYPE search response with
 * the TV's IP, version, model, id and device name, sent back to the sender's address and port.
 * Other datagrams are ignored.
 */
public class DiscoverServer {
    private static final String TAG = "DiscoverServer";
    private final Context mContext;

    public DiscoverServer(Context context) {
        mContext = context;
    }

    public void startdiscoverServer() {
        new Thread(TAG) {
            @Override
            public void run() {
                listen();
            }
        }.start();
    }

    private void listen() {
        try (DatagramSocket socket = new DatagramSocket(ConnTeckConstant.SEARCH_SERVER_PORT)) {
            byte[] buffer = new byte[ConnTeckConstant.SCANMESSAGE_MAX_LENGTH];
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String message = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (isSearchRequest(message)) {
                    byte[] reply = response(packet.getAddress()).getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(reply, reply.length, packet.getAddress(), packet.getPort()));
                }
            }
        } catch (IOException e) {
            DMessage.Eprintf(TAG, "discover server stopped: " + e);
        }
    }

    private static boolean isSearchRequest(String message) {
        if (!message.startsWith(ConnTeckConstant.MSGTYPE_IDENTIFICATION_HEAD)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(message.substring(ConnTeckConstant.MSGTYPE_IDENTIFICATION_HEAD.length()));
            return ConnTeckConstant.MSGTYPE_SEARCH_TV_REQUEST.equals(json.optString(ConnTeckConstant.KEY_MSGTYPE));
        } catch (JSONException e) {
            return false;
        }
    }

    private String response(InetAddress phone) throws IOException {
        JSONObject json = new JSONObject();
        try {
            json.put(ConnTeckConstant.KEY_MSGTYPE, ConnTeckConstant.MSGTYPE_SEARCH_TV_RESPONSE);
            json.put(ConnTeckConstant.KEY_TV_IP, localAddressTowards(phone));
            json.put(ConnTeckConstant.KEY_TV_VERSION, ConnTechService.getTvVersion());
            json.put(ConnTeckConstant.KEY_TV_MODEL, Build.MODEL);
            String id = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            json.put(ConnTeckConstant.KEY_TV_ID, id != null ? id : Build.SERIAL);
            json.put(ConnTeckConstant.KEY_TV_DEVICE_NAME, Build.DEVICE);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        return ConnTeckConstant.MSGTYPE_IDENTIFICATION_HEAD + json;
    }

    /** The TV's address on the network that reaches the phone. */
    private static String localAddressTowards(InetAddress phone) throws IOException {
        try (DatagramSocket probe = new DatagramSocket()) {
            probe.connect(phone, ConnTeckConstant.SEARCH_SERVER_PORT);
            return probe.getLocalAddress().getHostAddress();
        }
    }
}
