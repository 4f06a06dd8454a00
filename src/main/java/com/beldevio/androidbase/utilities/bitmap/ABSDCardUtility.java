/*
 * Resolves and creates storage directories, preferring external storage when it is mounted and
 * otherwise using a path under "data/data/" plus the package name. The singleton's constructor
 * stores the external root, with a trailing slash, in ROOT_PATH. The directory methods prefix that
 * root to the caller's relative path. getSDCardPath and deletefile are static and do not need the
 * instance. Each directory helper creates the missing folder before returning its path string.
 */
package com.beldevio.androidbase.utilities.bitmap;

import android.content.Context;
import android.os.Environment;

import com.beldevio.androidbase.utilities.log.ABLog;

import java.io.File;

/**
 * SD卡管理工具类
 */
public class ABSDCardUtility {
    /**
     * Stays empty until the first getInstance call runs the constructor; instance methods can only
     * be reached after that, so they see the filled value.
     */
    private static String ROOT_PATH = "";
    private static ABSDCardUtility instance = null;

    /**
     * 私有构造
     */
    private ABSDCardUtility() {
        ROOT_PATH = Environment.getExternalStorageDirectory() + "/";
    }

    /**
     * 单例模式
     */
    public static ABSDCardUtility getInstance() {
        if (instance == null) {
            instance = new ABSDCardUtility();
        }
        return instance;
    }

    /**
     * 判断是否挂在了sdcard
     *
     * @return sdcard是否挂在判断
     */
    public boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        // Only a read-write mount counts; any other state, including read-only, yields false.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Returns the absolute external storage root without a trailing slash, or null when storage is
     * not mounted, so callers must check for null.
     */
    public static String getSDCardPath() {
        String sdpath=null;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            sdpath= Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return sdpath;
    }

    /**
     * 获取目录所在路径
     *
     * @param filePath 文件路径
     */
    public String getStoragePath(Context context, String filePath) {
        String fileDirectory;
        // With a mount, "photos" becomes the external root plus "photos"; without one it becomes
        // "data/data/<package>/photos".
        if (hasSDCard()) {
            fileDirectory = ROOT_PATH + filePath;

        } else {
            fileDirectory = "data/data/" + context.getPackageName() + "/" + filePath;
        }
        File dir = new File(fileDirectory);
        if (!dir.exists()) {// 判断目录是否存在
            // mkdir creates only the last level; if that fails, mkdirs retries with every missing
            // parent. Both results are ignored, so the path is returned even if nothing was
            // created.
            if (!dir.mkdir()) {// 如果创建目录失败
                dir.mkdirs();// 创建多层目录
            }
        }
        return fileDirectory;
    }

    /**
     * 获取文件所在路径
     *
     * @param dir      目录
     * @param fileName 文件名
     * @return 存储文件路径
     */
    public String getStorageFilePath(Context context, String dir, String fileName) {
        return getStoragePath(context, dir) + "/" + fileName;
    }

    /**
     * 判断文件是否存在
     *
     * @param dir      目录
     * @param fileName 文件名
     */
    public boolean fileExistAtStoragePath(Context context, String dir, String fileName) {
        // Going through getStoragePath creates the directory as a side effect, even when the
        // caller only checks whether the file exists.
        String fullFileName = getStoragePath(context, dir) + "/" + fileName;
        File file = new File(fullFileName);
        return file.exists();
    }

    /**
     * 获取文件保存的路径值
     *
     * @param fileName 文件名称
     * @param filePath 文件拓展路径
     * @return 文件保存路径
     */
    public String getSavePath(Context context, String fileName, String filePath) {
        String filePathString;
        if (hasSDCard()) {
            // Unlike getStoragePath, the mounted case inserts the package name: filePath "cache"
            // and fileName "a.png" give "<root>/<package>/cache/a.png". Only the directory is
            // created, not the file.
            filePathString = ROOT_PATH + context.getPackageName() + "/" + filePath;
        } else {
            filePathString = "data/data/" + context.getPackageName() + "/" + filePath;
        }
        File file = new File(filePathString);
        if (!file.exists()) {// 判断目录是否存在
            if (!file.mkdir()) {// 如果创建目录失败
                file.mkdirs();// 创建多层目录
            }
        }
        filePathString = filePathString + "/" + fileName;
        return filePathString;
    }

    /**
     * 获取目录所在路径
     */
    public String getSDCardStoragePath(Context cxt, String filePath) {
        String fileDirectory;
        if (hasSDCard()) {
            fileDirectory = ROOT_PATH + filePath;

        } else {
            fileDirectory = "data/data/" + cxt.getPackageName() + "/"
                    + filePath;
        }

        File dir = new File(fileDirectory);

        if (!dir.exists()) {// 判断目录是否存在
            if (!dir.mkdir()) {// 如果创建目录失败
                dir.mkdirs();// 创建多层目录
            }
        }
        // Logs exists, isDirectory and isFile so a failed creation shows up in the log; otherwise
        // this matches getStoragePath.
        ABLog.i("==exit==", dir.exists() + " | " + dir.isDirectory() + " | " + dir.isFile());
        return fileDirectory;
    }

    /**
     * Delete file.
     *
     * @param filePath the file path
     */
    public static void deletefile(String filePath) {
        File file;
        try {
            file = new File(filePath);
            if (file.exists()) {
                // The delete result is ignored; a null path makes the File constructor throw,
                // which the catch prints instead of propagating.
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
