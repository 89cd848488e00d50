/*
 * Open-app result codes: zero is success, and the others differ only in their top byte.
 */
package com.android.server.conn;

public interface AppConstans {

   public final static int APP_OPEN_SUC = 0x00;

   public final static int APP_OPEN_FAIL = 0x02000000;

   public final static int APP_OPEN_OPENING = 0x04000000;
   //打开应用弹出用户询问对话框，询问是否允许打开应用。
   public final static int APP_NEED_SHOW_DIALOG = 0x06000000;

}
