package com.android.server.conntech.download;

import android.app.ActivityManager;
import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.android.server.conntech.utils.ShellComand;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {
	public static final long minCanWrite = 50 * 1024 * 1024;
	/**
	 * 将压缩文件解压到指定目录，遇到文件夹条目时停止
	 * 
	 * @param zipPath
	 * @param descDir
	 */
	public static void unZipFiles(String zipPath, String descDir) {
		long startTime = System.currentTimeMillis();
		// 压缩文件
		ZipEntry Zin;
		try {
			ZipInputStream Zin1 = new ZipInputStream(new FileInputStream(zipPath));
			BufferedInputStream Bin = new BufferedInputStream(Zin1);
			Zin = null;
			try {
				while ((Zin = Zin1.getNextEntry()) != null && !Zin.isDirectory()) {
					// 解压成文件则建立对应的文件夹
					File Fout = new File(descDir, Zin.getName());
					if (!isInside(Fout, descDir)) {
						continue;
					}
					if (!Fout.exists()) {
						(new File(Fout.getParent())).mkdirs();
					}
					FileOutputStream out = new FileOutputStream(Fout);
					BufferedOutputStream Bout = new BufferedOutputStream(
							out);
					int b;
					while ((b = Bin.read()) != -1) {
						Bout.write(b);
					}

					Bout.close();
					out.close();
					System.out.println(Fout + "\u89e3\u538b\u6210\u529f");
				}
				Bin.close();
				Zin1.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		long endTime = System.currentTimeMillis();
		System.out.println("\u8017\u8d39\u65f6\u95f4\uff1a " + (endTime - startTime) + " ms");

	}
	
	public static String unZipFiles(String zipPath) {
		// 压缩文件
		if(!TextUtils.isEmpty(zipPath)){
			if(zipPath.startsWith("file://")){
				zipPath = zipPath.substring("file://".length());
			}
			// 文件不存在时按 URL 编码解码路径
			File f = new File(zipPath);
			if(!f.exists()){
				try {
					zipPath = URLDecoder.decode(zipPath,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		Log.d("shiqc1", "unZipFiles ........zipPath:"+zipPath);
		ZipEntry Zin;
		String apkPath = "";
		try {
			ZipInputStream Zin1 = new ZipInputStream(new FileInputStream(
					zipPath));
			BufferedInputStream Bin = new BufferedInputStream(Zin1);
			String descDir = new File(zipPath).getParent();
			Zin = null;
			while ((Zin = Zin1.getNextEntry()) != null) {
				String entryName = Zin.getName();
				File Fout = new File(descDir, Zin.getName()); // 解压存放路径
				if (!isInside(Fout, descDir)) {
					continue;
				}
				if (!Fout.exists()) {
					(new File(Fout.getParent())).mkdirs();
				}
				if (entryName.contains(".apk")) {
					apkPath = Fout.getAbsolutePath();
				}
				FileOutputStream out = new FileOutputStream(Fout);
				BufferedOutputStream Bout = new BufferedOutputStream(out);
				int b;
				while ((b = Bin.read()) != -1) {
					Bout.write(b);
				}

				Bout.close();
				out.close();
				System.out.println(Fout + "\u89e3\u538b\u6210\u529f");
			}
			Zin1.close();
		} catch (IOException e) {
			e.printStackTrace();
			apkPath = "";
		}
		return apkPath;

	}

	/** Whether an archive entry's file stays inside the folder it is extracted to. */
	private static boolean isInside(File file, String dir) throws IOException {
		return file.getCanonicalPath().startsWith(new File(dir).getCanonicalPath() + File.separator);
	}

	/**
	 * 检查内存卡是否可用
	 */
	public static boolean checkStorage() {
		if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment
				.getExternalStorageState())) {
			return true;
		}
		return false;
	}
	
	/**
	 * 静默安装
	 * @param apkPath
	 * @return
	 */
	public static boolean setUpSilence(String apkPath){
		if(!TextUtils.isEmpty(apkPath)){
			if(apkPath.startsWith("file://")){
				apkPath = apkPath.substring("file://".length());
			}
			// 文件不存在时按 URL 编码解码路径
			File f = new File(apkPath);
			if(!f.exists()){
				try {
					apkPath = URLDecoder.decode(apkPath,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			Log.d("shiqc1", "apkPath:"+apkPath);
			// 设置读写权限
			ShellComand.exec(new String[]{"chmod", "666", apkPath});
			//安装
			String resultStr = ShellComand.exec(new String[]{"pm", "install", "-r", apkPath});
			if(resultStr != null && resultStr.contains("FAILED")){
				return false;
			}
			return true;		
		}
		return false;
	}
	/**
	 * 获得绝对路径
	 * @param apkPath
	 * @return
	 */
	public static String subStringApkPath(String apkPath){
		if(!TextUtils.isEmpty(apkPath)){
			if(apkPath.startsWith("file://")){
				apkPath = apkPath.substring("file://".length());
			}
		}
		return apkPath;
	}
	
	/**
	 * 查看系统内存剩余内存
	 */
	public static void displayBriefMemory(Context context) {
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(info);
		Log.i("System.out", "\u7cfb\u7edf\u5269\u4f59\u5185\u5b58:" + (info.availMem >> 20) + "MB");

		Log.i("System.out", "\u7cfb\u7edf\u662f\u5426\u5904\u4e8e\u4f4e\u5185\u5b58\u8fd0\u884c\uff1a" + info.lowMemory);
		Log.i("System.out", "\u5f53\u7cfb\u7edf\u5269\u4f59\u5185\u5b58\u4f4e\u4e8e" + (info.threshold >> 20)
				+ "MB" + "\u65f6\u5c31\u770b\u6210\u4f4e\u5185\u5b58\u8fd0\u884c");
	}
	
	/*
	 * 检测SDCard是否可用
	 */
	public static boolean checkSDCard() {
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	public static String getExternalStoragePath() {

		String sDcString = android.os.Environment.getExternalStorageState();

		if (sDcString.equals(android.os.Environment.MEDIA_MOUNTED)) {

			File file = android.os.Environment.getExternalStorageDirectory();

			if (file.canWrite()) {

				return file.getPath();

			} else {

				return null;

			}

		}

		return null;

	}

	public static String getExternalStorageCachePath() {

		String sDcString = android.os.Environment.getExternalStorageState();
		if (sDcString.equals(android.os.Environment.MEDIA_MOUNTED)) {
			File file = android.os.Environment.getExternalStorageDirectory();
			if (file.canWrite()) {
				return file.getPath();
			} else {
				return null;
			}
		}

		return null;

	}

	/*
	 * 获取可供程序使用的空间
	 */
	public static long getSDCardAvailableStore(String path) {
		long availaBlocks = 0;
		if (path != null) {
			StatFs stat = new StatFs(path);
			//StatFs看上去是文件系统状态的意思。使用这个类来获得磁盘上的空间
			// 获取可用空间大小
			long blocSize = stat.getBlockSize(); // 磁盘块的大小
			availaBlocks = stat.getAvailableBlocks(); // 可用的磁盘块个数

			availaBlocks = availaBlocks * blocSize;
		}
		return availaBlocks;
	}

	/*
	 * 获取可供程序使用的空间
	 */
	public static long getSystemFreeSpace() {
		File file = android.os.Environment.getDataDirectory();
		StatFs stat = new StatFs(file.getPath());
		// 获取可用空间大小
		long blocSize = stat.getBlockSize(); // 磁盘块的大小
		long availaBlocks = stat.getAvailableBlocks(); // 可用的磁盘块个数

		long sysSpace = availaBlocks * blocSize;
		Log.i("tao", "get sysSpace is "+sysSpace);		
		return sysSpace;
	}

	/*
	 * SD卡空间是否满足写入需求
	 */
	public static boolean canWriteSD() {

		String path = getExternalStorageCachePath();

		long leftSpace = getSDCardAvailableStore(path);
		if (leftSpace > minCanWrite) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * EMMC空间是否满足写入需求
	 */
	public static boolean canWriteEMMC() {
		long leftSpace = getSystemFreeSpace();
		if (leftSpace > minCanWrite) {  //50*1024*1024
			return true;
		} else {
			return false;
		}
	}

	public static String getEMMCDir() {
		File file = android.os.Environment.getDataDirectory();
		return file.getAbsolutePath();
	}

	/**
	 * 设定文件权限
	 * 
	 * @param file
	 */
	public static void setFilePermission(File file) {
		// 通过setReadable和setWriteable函数设置权限

		file.setWritable(true, false);

		file.setReadable(true, false);
	}

}
