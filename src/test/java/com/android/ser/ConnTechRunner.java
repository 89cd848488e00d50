package com.android.ser;

import com.android.server.conntech.autoupdate.util.HttpUtils;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;

import stubs.StandInServer;

/**
 * Does the host's part, as Android would: the stand-in server first (update server, app store,
 * pickup server and APKs), then ConnTechService created once per JVM (Robolectric has already made
 * the application), its listeners open.
 */
public final class ConnTechRunner {
    public static StandInServer server;

    private ConnTechRunner() {}

    /** The service as tests start it: the update server offers nothing unless a test asks. */
    public static ConnTechService start() {
        return start(false);
    }

    public static synchronized ConnTechService start(boolean withUpdates) {
        if (ConnTechService.mContext == null) {
            if (!withUpdates) {
                StandInServer.UPDATES.clear();
            }
            HttpUtils.E2EURL = server().url("/adpserver/GetVIByAKFWPC");
            Robolectric.buildService(ConnTechService.class).create();
        }
        return (ConnTechService) ConnTechService.mContext;
    }

    public static synchronized StandInServer server() {
        if (server == null) {
            server = StandInServer.start(Integer.getInteger("stub.port", 18080), System.getProperty("stub.apks", "target/apks"));
        }
        return server;
    }

    /** Connects to a listener of the service, retrying while it is still being opened. */
    public static Socket connect(String from, int port) throws IOException {
        for (int i = 0; ; i++) {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), port, InetAddress.getByName(from), 0);
            } catch (ConnectException e) {
                if (i == 50) {
                    throw e;
                }
                Phone.waitFor(() -> false, 100);
            }
        }
    }
}
