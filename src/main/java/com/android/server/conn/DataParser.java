/*
 * Static helpers for the connection protocol: they build framed packets, convert between ints,
 * bytes and hex text, and compose 32-bit sequence ids that keep a call id in the top byte.
 * data2Byte frames a payload with a header and its MD5 digest. getSeqId draws on one shared static
 * counter, so each call advances it.
 */
package com.android.server.conn;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class DataParser {

    /**
     * Counter behind getSeqId; only its low 24 bits go into ids.
     */
    private static int sequenceId = 0;

    public static byte[] data2Byte(int seqId, int priority, int moduleId, int actionId, byte ctrlFlag, byte[] data, int dataLen) {
        byte[] tempBuffer;
        // Frame layout: a priority byte, a four-byte big-endian length, a four-byte sequence id,
        // module, action and flag bytes, the digest, then the payload. The dataLen argument is
        // replaced by the array's length.
        if (data != null && data.length > 0) {
            dataLen = data.length;
            byte[] checkCode = getMD5(data);
            int checkCodeLen = checkCode.length;


            // A one-byte payload with a 16-byte MD5 gives 16 + 12 + 1 = 29 bytes and a length
            // field of 24.
            int totalLen = checkCodeLen + 12 + dataLen;
            // length field counts everything after the 5 byte priority/length prefix
            int len = totalLen - 5;
            tempBuffer = new byte[totalLen];

            tempBuffer[0] = (byte) (priority);
            tempBuffer[1] = (byte) (len >> 24);
            tempBuffer[2] = (byte) (len >> 16);
            tempBuffer[3] = (byte) (len >> 8);
            tempBuffer[4] = ((byte) len);

            tempBuffer[5] = (byte) (seqId >> 24);
            tempBuffer[6] = (byte) (seqId >> 16);
            tempBuffer[7] = (byte) (seqId >> 8);
            tempBuffer[8] = ((byte) seqId);

            tempBuffer[9] = ((byte) moduleId);
            tempBuffer[10] = ((byte) actionId);
            tempBuffer[11] = ctrlFlag;

            for (int i = 0; i < checkCodeLen; i++) {
                tempBuffer[i + 12] = checkCode[i];
            }

            for (int i = 0; i < dataLen; i++) {
                tempBuffer[checkCodeLen + 12 + i] = data[i];
            }
        } else {

            // Without a payload the frame is the 12-byte header alone with no digest, so the
            // length field is 12 minus 5.
            int len = 7;
            tempBuffer = new byte[12];

            tempBuffer[0] = (byte) (priority);
            tempBuffer[1] = (byte) 0;
            tempBuffer[2] = (byte) 0;
            tempBuffer[3] = (byte) 0;
            tempBuffer[4] = ((byte) len);

            tempBuffer[5] = (byte) (seqId >> 24);
            tempBuffer[6] = (byte) (seqId >> 16);
            tempBuffer[7] = (byte) (seqId >> 8);
            tempBuffer[8] = ((byte) seqId);

            tempBuffer[9] = ((byte) moduleId);
            tempBuffer[10] = ((byte) actionId);
            tempBuffer[11] = ctrlFlag;

        }

        return tempBuffer;
    }


    public static byte[] getMD5(byte[] binaryData) {
        byte[] checkCode = null;
        try {
            MessageDigest mDigester = MessageDigest.getInstance("MD5");
            mDigester.reset();
            mDigester.update(binaryData, 0, binaryData.length);
            checkCode = mDigester.digest();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // If MD5 is unavailable the check code is a single zero byte, which shortens the frame
            // to match.
            checkCode = new byte[]{0};
        }

        return checkCode;
    }

    public static String byte2Str(byte[] b) {
        if (b == null) {
            return null;
        }

        return DataParser.toHexString(b, " ");
    }

    public static String toHexString(byte[] bytes, String separator) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder hexString = new StringBuilder();
            for (byte b : bytes) {
                // Digits are not zero-padded, and every byte, the last included, is followed by
                // the separator: {0x0A, 0xFF} with a space gives "a ff ".
                hexString.append(Integer.toHexString(0xFF & b)).append(separator);
            }
            return hexString.toString();
        } else {
            return null;
        }
    }

    public static byte[] intToBytes2(int n) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Big-endian, with byte 0 holding the top 8 bits; byteToInt2 reverses it.
            b[i] = (byte) (n >> (24 - i * 8));
        }
        return b;
    }

    public static int byteToInt2(byte[] buf) {

        return ((buf[0] & 0xff) << 24) + ((buf[1] & 0xff) << 16) + ((buf[2] & 0xff) << 8) + (buf[3] & 0xff);
    }

    public static byte[] stringTobytes(String data) {
        byte dataByte[] = new byte[data.length()];
        for (int i = 0; i < data.length(); i++) {

            char s = data.charAt(i);
            // Each character is read as one hex digit into its own byte, so "1f" gives {1, 15}; a
            // non-hex character throws NumberFormatException.
            dataByte[i] = (byte) Integer.parseInt(String.valueOf(s), 16);

        }
        return dataByte;
    }

    public static int getSeqIdByCallId(int callbackId) {
        // Call id 2 gives 0x02000000; only the low 8 bits of the call id survive the shift.
        return callbackId << 24;
    }

    public static int getSeqIdByCallIdAndIncrementId(int callbackId, int index) {
        int seqId = 0;
        // A negative index yields 0 instead of an id.
        if (index >= 0) {
            seqId += (callbackId << 24);
            seqId += index & 0x00ffffff;
        }
        return seqId;
    }

    public static int getTvActionId(int aid) {
        int actId = 0;
        if (aid >= 0) {
            // Sets the top bit of the action byte, so 3 becomes 0x83.
            actId = aid | 0X80;
        }
        return actId;
    }

    public static void boolean2Byte(byte[] b, int off, boolean val) {
        b[off] = (byte) (val ? 1 : 0);
    }


    public static void int2Byte(byte[] b, int off, int val) {
        // Writes four bytes big-endian from off, so the array needs room up to off + 3.
        b[off] = (byte) (val >> 24);
        b[off + 1] = (byte) (val >> 16);
        b[off + 2] = (byte) (val >> 8);
        b[off + 3] = (byte) (val);
    }

    public static byte[] mergeBytes(ArrayList<byte[]> arrays) {
        int srcLen = 0;
        for (byte[] array : arrays) {
            srcLen += array.length;
        }

        byte[] buf = new byte[srcLen];

        int destPos = 0;
        for (byte[] array : arrays) {
            System.arraycopy(array, 0, buf, destPos, array.length);
            destPos += array.length;
        }

        return buf;
    }

    public static int getSeqId(int callbackId) {
        sequenceId++;
        int seqId = 0;
        seqId += (callbackId << 24);
        // Call id 2 with the counter at 5 gives 0x02000005.
        seqId += (sequenceId & 0x00ffffff);
        // Once the counter passes 16777000 it restarts, and the next id carries 1.
        if (sequenceId > 16777000) {
            sequenceId = 0;
        }
        return seqId;
    }
}
