/*
 * Carries a package name and a byte payload as a data-send command, and converts it to and from a
 * binary layout. A sender builds one with obtainDataSendCmd and serializes it with
 * writeDataToBytes. A receiver rebuilds it with createFromBytes, which reads the same layout back:
 * a modified-UTF-8 string with a two-byte length prefix, a four-byte big-endian length, then that
 * many payload bytes.
 */
package com.android.server.conn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataSendCommand extends ConnTechCommand {

    private static final String TAG = "DataSendCommand";

    private String packageName;
    /**
     * Count of payload bytes to serialize. It is what goes on the wire and is read back, and it
     * can differ from data.length.
     */
    private int dataLen;
    private byte[] data;

    private DataSendCommand(int actionId) {
        super(ModuleId.COMMAND_DATA);

        mActionId = actionId;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getDataLength() {
        return dataLen;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Builds an outgoing send-data request. The array is stored as given, not copied, so later
     * changes by the caller show up in the serialized bytes.
     */
    public static DataSendCommand obtainDataSendCmd(String packageName, byte[] data, int length) {
        DMessage.Dprintf(TAG, "obtainDataSendCmd packageName " + packageName
         + " data " + data + " length " + length);

        DataSendCommand dataSendCmd = new DataSendCommand(DATA_CMD_SEND_DATA_REQUEST);
        dataSendCmd.packageName = packageName;
        dataSendCmd.data = data;
        dataSendCmd.dataLen = length;

        return dataSendCmd;
    }

    @Override
    public byte[] writeDataToBytes() {
        DMessage.Dprintf(TAG, "writeDataToBytes()");

        byte[] result = null;
        ByteArrayOutputStream bAOutputStream = new ByteArrayOutputStream();
        DataOutputStream outputStream = new DataOutputStream(bAOutputStream);

        // Layout example: package "abc" with dataLen 2 gives 2 + 3 + 4 + 2 = 11 bytes.
        try {
            outputStream.writeUTF(packageName);
            outputStream.writeInt(dataLen);
            outputStream.write(data, 0, dataLen);
        } catch (IOException e) {
            DMessage.Wprintf(TAG, "error in writing data to bytes ");
            e.printStackTrace();
        }

        result = bAOutputStream.toByteArray();
        try {
            outputStream.close();
            bAOutputStream.close();
        } catch (IOException e) {
            DMessage.Wprintf(TAG, "error in close outputStream");
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Parses bytes in the layout writeDataToBytes produces. It returns null when the parsed action
     * id is not a send-data request or the bytes are malformed.
     */
    public static DataSendCommand createFromBytes(byte[] bytes, int moduleId,
            int actionId) {
        DMessage.Dprintf(TAG, "createFromBytes moduleId " + moduleId + " " +
                "actionId " + actionId);
        DataSendCommand result = new DataSendCommand(actionId);
        result.source = bytes;

        // Null or empty input yields a command with only the action id and source set, leaving
        // packageName and data null and dataLen zero.
        if ( (bytes == null) || (bytes.length == 0) ){
            return result;
        }

        ByteArrayInputStream bAInputStream = new ByteArrayInputStream(bytes);
        DataInputStream inputStream = new DataInputStream(bAInputStream);
        try {
            switch (result.getParserActionId()) {
                case DATA_CMD_SEND_DATA_REQUEST:
                    result.packageName = inputStream.readUTF();
                    result.dataLen = inputStream.readInt();
                    // Rejects negative or oversized lengths before allocating, so a corrupt length
                    // field cannot ask for a buffer larger than the remaining input. For example,
                    // 11 bytes with package "abc" leave 2 bytes after the 9-byte header, so a
                    // dataLen of 3 fails here.
                    if (result.dataLen < 0 || result.dataLen > bAInputStream.available()) {
                        throw new IOException("invalid data length " + result.dataLen);
                    }
                    result.data = new byte[result.dataLen];
                    // The check above guarantees that dataLen bytes remain in the in-memory
                    // stream, so this single read fills the whole array.
                    inputStream.read(result.data, 0, result.dataLen);

                    DMessage.Dprintf("ConnTech", "createFromBytes   cmd.packageName : " +
                            result.packageName + " , cmd.dataLen : " + result.dataLen + " cmd.data : " + result.data);
                    DMessage.Dprintf("ConnTech", "createFromBytes   getData() : " +
                            result.getData());
                    break;
                default:
                    DMessage.Eprintf(TAG, "actionId error " + actionId);
                    result = null;
                    break;
            }
        } catch (IOException e) {
            DMessage.Eprintf(TAG, "data parser fail ");
            e.printStackTrace();
            result = null;
        }

        // Closing runs on both the success and the failure path and does not affect the result
        // already built.
        try {
            inputStream.close();
            bAInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }
}
