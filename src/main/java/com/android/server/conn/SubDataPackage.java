package com.android.server.conn;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One piece of a message on the socket: the ints pid, brotherCount, index, priority and size, in
 * the order DataPackageReceiver.readSubDataPackage reads them, then the piece's bytes.
 */
public class SubDataPackage {
    private int pid;
    private int priority;
    private int brotherCount;
    private int index;
    private int size;
    private byte[] data;

    public SubDataPackage() {
    }

    public SubDataPackage(int pid, int priority, int brotherCount, int index, int size, byte[] data) {
        this.pid = pid;
        this.priority = priority;
        this.brotherCount = brotherCount;
        this.index = index;
        this.size = size;
        this.data = data;
    }

    public byte[] subDataPackageBeanTobytes() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.writeInt(pid);
        dos.writeInt(brotherCount);
        dos.writeInt(index);
        dos.writeInt(priority);
        dos.writeInt(size);
        if (data != null) {
            dos.write(data);
        }
        dos.flush();
        return baos.toByteArray();
    }

    public int getPid() { return pid; }
    public void setPid(int pid) { this.pid = pid; }
    public int getPriority() { return priority; }
    public void setPriority(int priority) { this.priority = priority; }
    public int getBrotherCount() { return brotherCount; }
    public void setBrotherCount(int brotherCount) { this.brotherCount = brotherCount; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getSize() { return size; }
    public void setSize(int size) { this.size = size; }
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
}
