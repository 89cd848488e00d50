package android.o;

interface IConnTechCallback {
    void onApplicationDataReceived(in byte[] data);
}
