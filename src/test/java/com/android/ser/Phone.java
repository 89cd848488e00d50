/*
 * Drives the TV's phone protocol from test threads. The constructor connects and launches two
 * threads: a reader that rejoins split pieces into Boxes, and a heartbeat that writes a piece
 * every 2 s. Test code writes through send and sendBox, which split boxes the same way the reader
 * joins them. The synchronized writePiece keeps the pieces from the two writing threads whole. The
 * received list and the closed flag are shared across threads; await, reply and connected poll the
 * list through waitFor, which also runs the main looper so the TV can answer.
 */
package com.android.ser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.server.conn.DataParser;
import com.android.server.conn.SubDataPackage;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import com.android.server.conn.StateMachineHandler;

/**
 * A phone on TCP 30001 as the tests play it: it sends boxes in sub packages, sends heartbeats, and
 * collects the TV's boxes (joined, heartbeats left out). Waiting idles the main looper, where
 * ConnTechService's handlers run under Robolectric.
 */
public class Phone implements AutoCloseable {
    /** A box from the TV: the header fields and the payload. */
    public static class Box {
        /**
         * parse copies these header fields from fixed offsets of the joined box; moduleId,
         * actionId and ctrlFlag hold signed byte values.
         */
        public int seqId, moduleId, actionId, ctrlFlag, pid;
        public byte[] payload = new byte[0];
    }

    public final Socket socket;
    private final DataOutputStream out;
    /**
     * The reader thread adds to this list while test threads iterate it, hence a copy-on-write
     * list.
     */
    public final List<Box> received = new CopyOnWriteArrayList<>();
    /**
     * Set when the reader's stream fails or close runs; the heartbeat loop stops on it.
     */
    private volatile boolean closed;
    private volatile boolean heartbeats = true;
    /**
     * Static, so every Phone in the JVM draws from one rising counter.
     */
    private static int nextSeq = 1;

    public Phone() throws IOException {
        this("127.0.0.1");
    }

    /** Connects from the given loopback address, so two phones can differ in address. */
    public Phone(String from) throws IOException {
        ConnTechRunner.start();
        socket = ConnTechRunner.connect(from, 30001);
        out = new DataOutputStream(socket.getOutputStream());
        Thread reader = new Thread(this::read, "phone-reader");
        // Both threads are daemons, so a phone left open does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
        Thread heartbeat = new Thread(this::heartbeat, "phone-heartbeat");
        heartbeat.setDaemon(true);
        heartbeat.start();
    }

    private void read() {
        Map<Integer, ByteArrayOutputStream> parts = new HashMap<>();
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // Each piece has a five-int header: the pid, brothers (the index of the last
                // piece), the index, an unused int and the whole box size.
                int pid = in.readInt(), brothers = in.readInt(), index = in.readInt();
                in.readInt();
                int size = in.readInt();
                // The length is the whole size when the box is unsplit or under 1400 bytes.
                // Otherwise it is 1400, except for the last piece, which gets the rest: size 3000
                // with brothers 2 gives 1400, 1400 and 3000 - 2800 = 200.
                int len = brothers == 0 || size < 1400 ? size : (index == brothers ? size - brothers * 1400 : 1400);
                if (brothers == -1) {
                    len = size;
                }
                byte[] data = new byte[len];
                in.readFully(data);
                // These pieces are still read in full so the stream stays aligned, but they are
                // neither joined nor reported.
                if (pid >> 24 == 2 || brothers == -1) {
                    continue;
                }
                // Pieces are gathered per pid, and the box is parsed when the piece with index ==
                // brothers arrives, so pieces of one box must arrive in order.
                parts.computeIfAbsent(pid, k -> new ByteArrayOutputStream()).write(data);
                if (index == brothers) {
                    received.add(parse(pid, parts.remove(pid).toByteArray()));
                }
            }
        } catch (IOException e) {
            // End of stream or a closed socket ends the reader, and the flag also stops the
            // heartbeats.
            closed = true;
        }
    }

    private static Box parse(int pid, byte[] d) {
        Box b = new Box();
        b.pid = pid;
        // Bytes 5 to 8 hold the seqId and bytes 9 to 11 the module, action and flag. The payload
        // starts after a 28-byte header, so a box of 28 bytes or less keeps the empty payload.
        b.seqId = DataParser.byteToInt2(new byte[] {d[5], d[6], d[7], d[8]});
        b.moduleId = d[9];
        b.actionId = d[10];
        b.ctrlFlag = d[11];
        if (d.length > 28) {
            b.payload = new byte[d.length - 28];
            System.arraycopy(d, 28, b.payload, 0, b.payload.length);
        }
        return b;
    }

    private void heartbeat() {
        while (!closed && heartbeats) {
            try {
                writePiece(new SubDataPackage(DataParser.getSeqId(2), 1, 0, 0, 4, new byte[] {1, 2, 3, 4}));
                Thread.sleep(2000);
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Synchronized because the heartbeat thread and the test thread write to the same stream;
     * without it their piece bytes could interleave.
     */
    public synchronized void writePiece(SubDataPackage piece) throws IOException {
        out.write(piece.subDataPackageBeanTobytes());
        out.flush();
    }

    /** Sends one request and returns its seqId. */
    public int send(int moduleId, int actionId, byte[] payload) throws IOException {
        // The high byte is fixed at 0x0A and the counter fills the rest, so the third send in the
        // JVM gets 0x0A000003.
        int seqId = 0x0A000000 | nextSeq++;
        sendBox(seqId, DataParser.data2Byte(seqId, 3, moduleId, actionId, (byte) 3, payload, payload == null ? 0 : payload.length));
        return seqId;
    }

    /** Sends a box in pieces of at most 1400 bytes, as DataPackageSender splits. */
    public void sendBox(int pid, byte[] box) throws IOException {
        // The count rounds up: a 3000-byte box gives (3000 + 1399) / 1400 = 3 pieces of 1400, 1400
        // and 200, sent with brothers 2 and indexes 0 to 2, which is the split that read() undoes.
        // An empty box gives 0 pieces and sends nothing.
        int count = (box.length + 1399) / 1400;
        for (int i = 0; i < count; i++) {
            int len = Math.min(1400, box.length - i * 1400);
            byte[] piece = new byte[len];
            System.arraycopy(box, i * 1400, piece, 0, len);
            writePiece(new SubDataPackage(pid, 3, count - 1, i, box.length, piece));
        }
    }

    /** Waits for a box from the TV that matches. */
    public Box await(Predicate<Box> match) {
        // A one-slot array lets the lambda hand out the match. The first matching box in arrival
        // order wins, so an earlier box can shadow a later one.
        Box[] found = new Box[1];
        waitFor(() -> {
            for (Box b : received) {
                if (match.test(b)) {
                    found[0] = b;
                    return true;
                }
            }
            return false;
        });
        // On timeout the error lists every box received, in describe's format.
        if (found[0] == null) {
            throw new AssertionError("the phone received no such box; it has " + describe());
        }
        return found[0];
    }

    public Box reply(int seqId) {
        return await(b -> b.seqId == seqId);
    }

    public String describe() {
        List<String> s = new ArrayList<>();
        for (Box b : received) {
            s.add(String.format("[seq %08x m%d a%d f%d %dB]", b.seqId, b.moduleId, b.actionId, b.ctrlFlag, b.payload.length));
        }
        return s.toString();
    }

    public void stopHeartbeats() {
        heartbeats = false;
    }

    public boolean isClosedByTv() {
        return closed;
    }

    /** Idles the main looper (advancing its clock) until cond holds, for at most 10 s. */
    public static boolean waitFor(BooleanSupplier cond) {
        return waitFor(cond, 10000);
    }

    public static boolean waitFor(BooleanSupplier cond, long ms) {
        // The deadline is wall-clock time, while each pass advances the looper's clock by 50 ms,
        // so virtual time runs ahead of real time. cond is checked once more after the deadline,
        // and with ms 0 that single check is all there is.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (cond.getAsBoolean()) {
                return true;
            }
            try {
                // The short real sleep gives the socket threads time to deliver.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return cond.getAsBoolean();
    }

    /** Waits until the TV's state machine has taken this phone as the connected one. */
    public Phone connected() {
        StateMachineHandler sm = ConnTechService.mStateHandler;
        // The phone counts as connected only once the net state is 1 and at least two boxes have
        // come from the TV.
        if (!waitFor(() -> sm.getmNetState() == 1 && received.size() >= 2)) {
            throw new AssertionError("not connected: " + describe());
        }
        return this;
    }

    @Override
    public void close() throws IOException {
        // Setting closed before closing the socket stops the heartbeats; the reader then fails on
        // the closed socket and sets the flag again.
        closed = true;
        socket.close();
    }
}
