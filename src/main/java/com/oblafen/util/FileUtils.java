/*
 * Copies one file to another with NIO channels, reads a whole file as UTF-8 text and writes a
 * string to a file as UTF-8. copyFile and writeFile both create missing parent folders and delete
 * an existing target before creating it again. Failures are printed and reported as false or an
 * empty string, not thrown. readFile opens the stream and readStream rebuilds the text line by
 * line.
 */
package com.oblafen.util;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;

public class FileUtils {
    /**
     * Returns false when an IOException occurs during the copy or when closing fails, and true
     * otherwise.
     */
    public static boolean copyFile(File file, File file2) {
        boolean z = true;
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            fileInputStream = new FileInputStream(file);
            File parentFile = file2.getParentFile();
            // Creating the folder chain first keeps createNewFile from failing on a missing
            // folder.
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            // Deleting first means the target is replaced, never appended to.
            if (file2.exists()) {
                file2.delete();
            }
            file2.createNewFile();
            fileOutputStream = new FileOutputStream(file2);
            inChannel = fileInputStream.getChannel();
            outChannel = fileOutputStream.getChannel();
            // One transferTo call copies from position 0 for the source's full size.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } catch (IOException e) {
            e.printStackTrace();
            z = false;
        } catch (Throwable th) {
        }
        // The result also reflects whether all streams and channels could be closed
        try {
            fileInputStream.close();
            inChannel.close();
            fileOutputStream.close();
            outChannel.close();
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        return z;
    }

    public static boolean copyFile(String str, String str2) {
        // A null or empty path returns false without touching the file system.
        return (TextUtils.isEmpty(str) || TextUtils.isEmpty(str2)) ? false : copyFile(new File(str), new File(str2));
    }

    private static String readStream(InputStream inputStream) {
        String str = "";
        InputStreamReader inputStreamReader;
        try {
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If the reader cannot be built for UTF-8, the result is an empty string.
            return str;
        }
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuffer stringBuffer = new StringBuffer("");
        // z records that a line was already added, so a newline goes only between lines: "a\nb\n"
        // comes back as "a\nb", and "\r\n" becomes "\n".
        boolean z = false;
        try {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                }
                if (z) {
                    stringBuffer.append("\n");
                }
                stringBuffer.append(readLine);
                z = true;
            }
            inputStreamReader.close();
            bufferedReader.close();
        } catch (IOException e2) {
            // After a read error, the text gathered so far is still returned.
            e2.printStackTrace();
            try {
                bufferedReader.close();
            } catch (IOException e3) {
            }
        }
        return stringBuffer.toString();
    }

    public static String readFile(String str) {
        String str2 = "";
        try {
            return readStream(new FileInputStream(str));
        } catch (FileNotFoundException e) {
            // A missing file yields an empty string, the same result as an empty file.
            e.printStackTrace();
            return str2;
        }
    }

    public static boolean writeFile(String str, String str2) {
        try {
            File file = new File(str);
            File parentFile = file.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // The whole string is written as UTF-8 bytes. The finally closes the stream even
                // when the write throws, and the outer catch then returns false.
                fileOutputStream.write(str2.getBytes("utf-8"));
            } finally {
                fileOutputStream.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
