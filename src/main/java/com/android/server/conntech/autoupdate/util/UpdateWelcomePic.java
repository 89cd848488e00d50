/*
 * Downloads a picture from an HTTP address into a local file and reports success only when the
 * whole response body has been copied and flushed; any other outcome returns false.
 */
package com.android.server.conntech.autoupdate.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateWelcomePic  {
    /**
     * 更新开机引导页图片
     */
    private boolean startDownLoad(String pic_url,String pic_save) {
        // Both streams start null so the finally block closes only the ones that were actually
        // opened.
        InputStream is = null;
        FileOutputStream fos = null;
        boolean isSuccess = false;
        try {
            File pic_file = new File(pic_save);
            // Parent directories are created only when the target file does not exist yet; an
            // existing file is simply overwritten later.
            if (!pic_file.exists()) {
                pic_file.getParentFile().mkdirs();
            }
            URL url = new URL(pic_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            int respCode = conn.getResponseCode();
            if (respCode != HttpURLConnection.HTTP_OK) {
                Log.w("picdl", "Access " + pic_url + " failed. Code:"
                        + conn.getResponseCode());
                return false;
            }

            // Opened only after a 200 answer, so a refused download keeps the existing picture.
            fos = new FileOutputStream(pic_file);
            is = conn.getInputStream();
            // The body is copied in chunks of up to 1024 bytes until read returns -1 at end of
            // stream.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            // Set only after the copy loop and flush finish, so an exception in either path leaves
            // the result false.
            isSuccess = true;
            Log.d("picdl", "Succeed to save to " + pic_save);

        } catch (MalformedURLException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

}
