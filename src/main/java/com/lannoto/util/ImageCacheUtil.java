/*
 * Caches downloaded images and videos as files on external storage and reads them back as Base64
 * data URIs. Each file lives under a directory built from the wifidownload value and a folder, and
 * is named by the MD5 of url plus suffix. downloadImage and readImageAsBase64 therefore find the
 * same file only when given the same four arguments. downloadImage decides whether to fetch, and
 * downloadToFile writes a .tmp file and then renames it to the final name, so the final name never
 * holds a partly written file. deleteImageContent removes a file by a name that has already been
 * hashed.
 */
package com.lannoto.util;

import android.app.Activity;
import android.os.Environment;

import com.lannoto.encryption.EtmobBase64;
import com.lannoto.encryption.MD5;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImageCacheUtil {
    //缓存文件目录
    private static String cacheDirFormat = Environment.getExternalStorageDirectory() + "/LeFee/%s/";
    private static int retryCount = 0;

    //把图片转成Base64
    public static String readImageAsBase64(int wifidownload, String folder, String url, String suffix) {
        String base64 = null;
        try {
            String md5url = MD5.MD5Encode(url + suffix);
            File f = new File(String.format(cacheDirFormat, wifidownload) + folder, md5url);
            FileInputStream fis = null;
            ByteArrayOutputStream outStream;
            try {
                // A file that was never downloaded, or is still only a .tmp, yields null rather
                // than an error.
                if (!f.exists()) {
                    LannoToLog.i("adslefee SDK", "getImageContent not find fileName is " + md5url);
                    return null;
                }
                fis = new FileInputStream(f);
                BufferedInputStream in = new BufferedInputStream(fis);
                byte[] buf = new byte[1024];
                int size = 0;
                outStream = new ByteArrayOutputStream();
                while ((size = in.read(buf)) != -1) {
                    outStream.write(buf, 0, size);
                }
                outStream.flush();
                outStream.close();
                byte[] imgBytes = outStream.toByteArray();
                // The prefix always says image/jpeg whatever the file holds; flag 0 is passed
                // through to EtmobBase64 as is.
                base64 = "data:image/jpeg;base64," + EtmobBase64.encodeToString(imgBytes, 0);
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LannoToLog.e("adslefee SDK", "getImageContent fail msg :" + e.getMessage());
                base64 = null;
                if (fis != null) {
                    try {
                        fis.close();
                        return null;
                    } catch (IOException closeError) {
                        closeError.printStackTrace();
                        return null;
                    }
                }
            } catch (Throwable th) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // throw th compiles without a throws clause because precise rethrow sees only
                // unchecked throwables reaching this point.
                throw th;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LannoToLog.i("adslefee SDK", "getImageContent fail msg :" + e.getMessage());
            return null;
        }
        return base64;
    }

    public static void downloadImage(final Activity activity, final int wifidownload, final String folder, final String url, final String suffix) {
        boolean isWifi = false;
        try {
            String networkType = LannoToDeviceInfo.getNetworkType(activity);
            // wifidownload 2 downloads on any network; any other value downloads only when
            // getNetworkType returns "2".
            if (wifidownload == 2) {
                isWifi = true;
            } else {
                isWifi = networkType.equals("2");
            }
            if (isWifi) {
                String md5url = MD5.MD5Encode(url + suffix);
                File file = new File(String.format(cacheDirFormat, wifidownload) + folder, md5url);
                // Only the final name is checked; an existing .tmp is handled in downloadToFile.
                if (file.exists()) {
                    LannoToLog.d("adslefee SDK", file.getAbsolutePath() + "local  exists, not to download");
                } else {
                    downloadToFile(wifidownload, folder, url, md5url);
                }
            } else {
                LannoToLog.d("adslefee SDK", "wifidownload == 0,Only WiFi Download");
            }
        } catch (Exception e) {
        }
    }

    // 通过url video 或photo缓存到本地
    private static void downloadToFile(int wifidownload, String folder, String url, String name) {
        LannoToLog.i("adslefee SDK", "loadImageContent start");
        BufferedOutputStream bos = null;
        boolean isSuccess = false;
        boolean isFileExist = false;
        File tempFile = null;
        HttpURLConnection conn = null;
        // e.g. wifidownload 2 and folder "ad" give ".../LeFee/2/ad"; the final file and its .tmp
        // both sit there.
        String cacheDir = String.format(cacheDirFormat, wifidownload) + folder;
        try {
            tempFile = new File(cacheDir, String.valueOf(name) + ".tmp");
            // With isFileExist set, the checks that follow neither log a failure nor delete the
            // existing .tmp, and no download starts; that URL is skipped while the .tmp remains.
            if (tempFile.exists()) {
                isFileExist = true;
                LannoToLog.i("adslefee SDK", "loadImageContent file is exist fileName is " + name + ".tmp");
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        LannoToLog.i("adslefee SDK", "loadImageContent :" + e.getMessage());
                    }
                }
                if (!isSuccess && !isFileExist) {
                    LannoToLog.i("adslefee SDK", "loadImageContent Image fail file:" + tempFile.getName());
                }
                if (!isFileExist && tempFile != null && tempFile.exists()) {
                    boolean del = tempFile.delete();
                    LannoToLog.i("adslefee SDK", "loadImageContent del temp :" + tempFile.getName() + "," + del);
                }
            } else {
                // The directory tree is created on first use, since FileOutputStream does not
                // create parent directories.
                if (!tempFile.getParentFile().exists()) {
                    tempFile.getParentFile().mkdirs();
                }
                conn = (HttpURLConnection) new URL(url).openConnection();
                bos = new BufferedOutputStream(new FileOutputStream(tempFile));
                InputStream is = conn.getInputStream();
                byte[] buf = new byte[4096];
                while (true) {
                    int size = is.read(buf);
                    if (size == -1) {
                        break;
                    }
                    bos.write(buf, 0, size);
                }
                is.close();
                conn.disconnect();
                bos.flush();
                // The rename happens only after the whole body is written and flushed, so readers
                // checking the final name never see partial data.
                isSuccess = tempFile.renameTo(new File(cacheDir, name));
                LannoToLog.i("adslefee SDK", "loadImageContent Image success " + isSuccess + ",.tmp isExist :" + tempFile.exists());
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        LannoToLog.i("adslefee SDK", "loadImageContent :" + e.getMessage());
                    }
                }
                if (!isSuccess && !isFileExist) {
                    LannoToLog.i("adslefee SDK", "loadImageContent Image fail file:" + tempFile.getName());
                }
                // If the rename failed, the .tmp is deleted so a later call can retry instead of
                // being skipped at the exists check.
                if (!isFileExist && tempFile != null && tempFile.exists()) {
                    boolean del = tempFile.delete();
                    LannoToLog.i("adslefee SDK", "loadImageContent del temp :" + tempFile.getName() + "," + del);
                }
            }
        } catch (Exception e) {
            LannoToLog.e("adslefee SDK", "loadImageContent fail :" + e.getMessage());
            if (conn != null) {
                conn.disconnect();
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException closeError) {
                    LannoToLog.i("adslefee SDK", "loadImageContent :" + closeError.getMessage());
                }
            }
            if (!(isSuccess || isFileExist)) {
                LannoToLog.i("adslefee SDK", "loadImageContent Image fail file:" + tempFile.getName());
            }
            if (!isFileExist && tempFile != null && tempFile.exists()) {
                boolean del = tempFile.delete();
                LannoToLog.i("adslefee SDK", "loadImageContent del temp :" + tempFile.getName() + "," + del);
            }
        } catch (Throwable th) {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    LannoToLog.i("adslefee SDK", "loadImageContent :" + e.getMessage());
                }
            }
            if (!isSuccess && !isFileExist) {
                LannoToLog.i("adslefee SDK", "loadImageContent Image fail file:" + tempFile.getName());
            }
            if (!isFileExist && tempFile != null && tempFile.exists()) {
                boolean del = tempFile.delete();
                LannoToLog.i("adslefee SDK", "loadImageContent del temp :" + tempFile.getName() + "," + del);
            }
            throw th;
        }
    }


    //删除缓存
    public static void deleteImageContent(int wifidownload, String folder, String name) {
        // Looks in the wifidownload directory passed, and uses name as the file name without
        // hashing it.
        try {
            // Because stored files are named by the MD5 of url plus suffix, name must be that
            // hash, and wifidownload and folder must match those used when downloading.
            File file = new File(String.format(cacheDirFormat, wifidownload) + folder, name);
            // A missing path or a directory only logs.
            if (!file.exists() || !file.isFile()) {
                LannoToLog.e("adslefee SDK", "deleteImageContent no file :" + file);
            } else {
                boolean delete = file.delete();
                LannoToLog.i("adslefee SDK", "deleteImageContent file :" + file.getName() + "," + delete);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
