package com.lenovo.yidian.appmanager.data;

/**
 * Plain holder with public fields for an app's version code, name and class name; it has no
 * behavior.
 */
public class SocketSendModel {
    public int versionCode;

    public String appName;

    public String className;
}
