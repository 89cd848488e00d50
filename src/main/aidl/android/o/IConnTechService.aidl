package android.o;

import android.o.IConnTechCallback;

interface IConnTechService {
    int write();
    void setCustomState(String packageName, int customState, String customPackageName);
    void notifyTvState(int tvState);
    void registerCallback(String packageName, IConnTechCallback cb);
    boolean unregisterCallback(String packageName);
    void sendDataToApplication(String packageName, in byte[] data, int length);
}
