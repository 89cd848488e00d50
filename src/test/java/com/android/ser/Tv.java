package com.android.ser;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.WindowManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** What the tests look at on the TV: installed apps, windows, the stand-in pm, the 8181 socket. */
final class Tv {
    static final Path PM_LOG = Paths.get(System.getenv("PM_LOG"));

    private Tv() {}

    /** Installs a package with a launcher activity. */
    static void install(String pkg, int versionCode) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    static long pmLogSize() throws Exception {
        return Files.exists(PM_LOG) ? Files.size(PM_LOG) : 0;
    }

    /** The stand-in pm's lines since start, once there are at least n. */
    static List<String> pmLines(long start, int n, long ms) {
        List<String> lines = new ArrayList<>();
        Phone.waitFor(() -> {
            try {
                lines.clear();
                if (Files.exists(PM_LOG)) {
                    String all = new String(Files.readAllBytes(PM_LOG)).substring((int) start);
                    for (String l : all.split("\n")) {
                        if (!l.isEmpty()) {
                            lines.add(l);
                        }
                    }
                }
                return lines.size() >= n;
            } catch (Exception e) {
                return false;
            }
        }, ms);
        return lines;
    }

    static List<View> windows() {
        WindowManager wm = (WindowManager) ConnTechService.mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** The view with this id in a shown window, waiting up to 8 s for one; null when none shows. */
    static View windowView(int id) {
        View[] found = new View[1];
        Phone.waitFor(() -> {
            for (View v : windows()) {
                if (v.findViewById(id) != null) {
                    found[0] = v.findViewById(id);
                }
            }
            return found[0] != null;
        }, 8000);
        return found[0];
    }

    /** A client of the app-manager socket on 8181. */
    static class AppManagerClient implements AutoCloseable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;

        AppManagerClient() throws Exception {
            ConnTechRunner.start();
            socket = ConnTechRunner.connect("127.0.0.1", 8181);
            socket.setSoTimeout(15000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            assertNotNull(socket);
            // the server takes the client on its accept thread
            Phone.waitFor(() -> com.lenovo.yidian.appmanager.socket.MultiJabberServer.oneTVClient != null
                    && com.lenovo.yidian.appmanager.socket.MultiJabberServer.oneTVClient.isAlive(), 3000);
        }

        /** Whether the server has written something within ms, idling the main looper that writes it. */
        boolean sent(long ms) {
            return Phone.waitFor(() -> {
                try {
                    return in.available() > 0;
                } catch (java.io.IOException e) {
                    return true;
                }
            }, ms);
        }

        /** The next UTF string, once the server writes it. */
        String next() throws Exception {
            sent(15000);
            return in.readUTF();
        }

        /** Reads UTF strings up to "END" (left out). */
        List<String> readUntilEnd() throws Exception {
            List<String> got = new ArrayList<>();
            for (String s = in.readUTF(); !s.equals("END"); s = in.readUTF()) {
                got.add(s);
            }
            return got;
        }

        @Override
        public void close() throws Exception {
            socket.close();
        }
    }
}
