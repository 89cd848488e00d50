/*
 * Loads a table that maps key names to an Android key code and a Linux key code from an assets
 * properties file, preferring a file named after the device. The lookups answer by name or by
 * Android code. getInstance builds the singleton once, and its constructor fills the static
 * helperKeys list that both lookups scan. Both lookups return 0 when nothing matches.
 */
package com.android.server.conn;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class KeyMapping {
    public static final String PROPERTIES_FILE_NAME = "key_mapping_.properties";
    /**
     * Filled only by the constructor, so it holds one load as long as the singleton is built once.
     */
    public static List<TvHelperKey> helperKeys = new ArrayList<TvHelperKey>();
    private String propName;
    private static KeyMapping mKeyMapping;

    private KeyMapping(Context context) {
        loadHelperKeys(context);
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static KeyMapping getInstance(Context context) {
        if(mKeyMapping==null) {
            mKeyMapping = new KeyMapping(context);
        }
        return mKeyMapping;
    }

    private void loadHelperKeys(Context context){

        /*
         * use the device-specific mapping file if it exists, otherwise the default one.
         * */
        propName = PROPERTIES_FILE_NAME;
        String deviceName = Build.DEVICE;
        try {
            // The device name goes before the last dot, so a device named "foo" gives
            // "key_mapping_foo.properties".
            propName = propName.substring(0, propName.lastIndexOf("."))
                    + deviceName + propName.substring(propName.lastIndexOf("."));
            // The file is opened and closed only to test that it exists; an IOException falls back
            // to the default file name.
            context.getAssets().open(propName).close();
        } catch (IOException e1) {
            e1.printStackTrace();
            propName = PROPERTIES_FILE_NAME;
        }

        Properties pro=new Properties();
        try (InputStream in = context.getAssets().open(propName)) {
            pro.load(in);
            Set<Map.Entry<Object, Object>> entrys = pro.entrySet();
            Iterator<Map.Entry<Object, Object>> iter = entrys.iterator();
            while(iter.hasNext()){
                Object key;
                Object value;
                Map.Entry<Object, Object> en = iter.next();
                key = en.getKey();
                value = en.getValue();
                String keyword = (String)key;
                // Each value must start with two comma-separated integers, so "24,115" gives
                // android_key 24 and linux_key 115; any further fields are ignored.
                int android_key = Integer.parseInt(((String) value).split(",")[0]);
                int linux_key = Integer.parseInt(((String) value).split(",")[1]);
                TvHelperKey helperKey = new TvHelperKey(keyword, android_key, linux_key);
                helperKeys.add(helperKey);
                System.out.println(key+":"+value);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty name, or a name not in the table, returns 0.
     */
    public int getLinuxKey(String Keyword){
        if (!TextUtils.isEmpty(Keyword)) {
            for (TvHelperKey helperKey:helperKeys) {
                if (Keyword.equals(helperKey.keyword)) {
                    return helperKey.linux_key;
                }
            }
        }
        return 0;
    }

    /**
     * If several entries share an Android code, the first in list order wins. That order follows
     * the Properties hash iteration, not the order of lines in the file.
     */
    public int getLinuxKey(int Keyword){
        int linux_keycode = 0;
        for (TvHelperKey helperKey:helperKeys) {
            if (Keyword == helperKey.android_key) {
                linux_keycode = helperKey.linux_key;
                break;
            }
        }
        Log.d("devuser1","getLinuxKey:" + linux_keycode);
        return linux_keycode;
    }

    static class TvHelperKey{
        /**
         * key name from the properties file
         */
        public String keyword;
        /**
         * android key code
         */
        public int android_key;
        /**
         * linux key code
         */
        public int linux_key;
        @Override
        public String toString() {
            return "TvHelperKey [keyword=" + keyword + ", android_key=" + android_key
                    + ", linux_key=" + linux_key + "]";
        }
        public TvHelperKey(String keyword, int android_key, int linux_key) {
            super();
            this.keyword = keyword;
            this.android_key = android_key;
            this.linux_key = linux_key;
        }

    }
}
