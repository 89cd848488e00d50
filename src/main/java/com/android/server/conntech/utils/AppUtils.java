/*
 * Queries the package manager for installed packages and their version codes, copies a bundled
 * asset to a file, and prepares an external cache subfolder. getVersionCodeByAssetPkg chains two
 * steps: copyAsset2Disk writes the asset named by the package name into the internal cache, then
 * the package manager reads the version code from that archive copy. needUpdateByCode compares an
 * installed package's version against such a code. Failures come back as fallback return values
 * (false, -1, 0 or an empty string) instead of exceptions.
 */
package com.android.server.conntech.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import com.android.server.conn.DMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * 根据包名判断App是否安装
     *
     * @param packageName 包名
     * @return {@code true}: 已安装<br>{@code false}: 未安装
     */
    public static boolean isAvilible(Context context, String packageName) {
        DMessage.Dprintf(TAG,"check packageName" + packageName + "  isAvilible...start..");
        boolean isInstalled = false;
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        // Scans every installed package and matches names ignoring case, stopping at the first
        // hit; an empty list leaves the result false.
        for (PackageInfo info : pinfo) {
            if(info.packageName.equalsIgnoreCase(packageName)){
                isInstalled = true;
                break;
            }
        }
        DMessage.Dprintf(TAG,packageName+"  isAvilible... "+isInstalled+"  end..");
        return isInstalled;
    }

    /**
     * 判断是否需要更新
     * @return {@code true}: 未安装或本地版本低于给定版本<br>{@code false}: 本地版本不低于给定版本
     */
    public static boolean needUpdateByCode(Context context,String packageName,int verisonCode) {
        Log.d("dev01","check packageName" + packageName + "  needUpdateByCode...start..");
        // Starts true so a package that isn't installed counts as needing an update; only a
        // matching installed package can turn it false.
        boolean isUpdate = true;
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        for (PackageInfo info : pinfo) {
            if(info.packageName.equalsIgnoreCase(packageName)){
                Log.d("dev01","the local voice app vesion code is :" + info.versionCode + "  assest verisonCode:"+verisonCode);
                // Equal codes count as up to date: a local 6 against a given 6 gives false, while
                // a local 5 against a given 6 gives true.
                if(info.versionCode >= verisonCode){
                    isUpdate = false;
                }else {
                    isUpdate = true;
                }
                break;
            }
        }
        Log.d("dev01","check packageName" + packageName + "  needUpdateByCode...end..isUpdate"+isUpdate);
        return isUpdate;
    }

    // assetsPath: assets目录下的路径,如README.txt
    // outPath: 输出文件的路径
    public static boolean copyAsset2Disk(Context context, String assetsPath, String outPath) {
        AssetManager manager = context.getAssets();
        InputStream is = null;
        FileOutputStream fos = null;
        boolean isSuccess = false;
        try {
            is = manager.open(assetsPath);
            // FileOutputStream truncates an existing file at outPath, so the copy replaces it
            // rather than appending to it.
            fos = new FileOutputStream(outPath);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // read returns -1 at the end of the asset, which ends the loop; each pass writes only
            // the byteCount bytes actually filled in the 1024-byte buffer.
            while ((byteCount = is.read(buffer)) > 0) {
                fos.write(buffer, 0, byteCount);// 循环从输入流读取
                // buffer字节
            }
            fos.flush();// 刷新缓冲区
            // Reached only when open, every write and the flush all succeed; errors while closing
            // are printed but leave the result unchanged.
            isSuccess = true;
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

    public static String fetchDiskDir(Context mContext){
        String path = mContext.getExternalCacheDir().getAbsolutePath() + "/server/";
        File fDir = new File(path);
        // A plain file sitting at the folder path is removed first so mkdirs can create the
        // directory in its place.
        if (fDir.exists() && !fDir.isDirectory()) {
            fDir.delete();
        }
        if (!fDir.exists()) {
            fDir.mkdirs();
        }
        // The returned path ends with a slash, so callers can append a file name directly.
        return path;

    }
    public static int getVersionCodeByAssetPkg(Context context,String pkgName){
        int versionCode = -1;
        try {
            PackageManager packageManager = context.getPackageManager();

            // The asset is looked up by the package name itself, and its copy lands in the
            // internal cache under that same name.
            String installPath = context.getCacheDir().getAbsolutePath() + "/" + pkgName;
            boolean isCopySuccess = AppUtils.copyAsset2Disk(context, pkgName, installPath);
            Log.d("dev01","getVersionCodeByAssetPkg." + isCopySuccess +" installPath"+installPath + " fileSIze:"+new File(installPath).length());
            // If the copy failed or the archive can't be read, this returns null and the next line
            // throws; the catch then leaves versionCode at -1.
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(installPath, PackageManager.GET_ACTIVITIES);
            versionCode = packageInfo.versionCode;
            Log.d("dev01","getVersionCodeByAssetPkg...versionCode :" + versionCode );
        }catch (Exception e){
            Log.d("dev01","getVersionCodeByAssetPkg...error e:"+e );
            e.printStackTrace();
        }
        return versionCode;
    }

    public static int getCurrVersionCode(Context context,String pkgName){
        PackageManager pm = context.getPackageManager();
        // Stays 0 when the package isn't installed, since NameNotFoundException is caught and only
        // printed.
        int versionCode = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName,0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    public static String getCurrVersionName(Context context,String pkgName){
        PackageManager pm = context.getPackageManager();
        // An uninstalled package yields this empty string as the result.
        String versionName = "";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkgName,0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
