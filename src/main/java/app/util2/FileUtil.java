/*
 * File and stream helpers that return null, false or -1 on failure and log the cause through
 * LogUtil2 instead of throwing. readFileToString opens the file and hands the stream to
 * readStreamToString.
 */
package app.util2;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import find.log.LogUtil2;

/**
 * @Description 文件操作相关的工具类
 */
public class FileUtil {

  /**
   * Returns true only when a directory exists at the path or was created. A plain file with the
   * same name is deleted first. If that delete fails, mkdirs fails too and false comes back.
   */
  public static boolean ensureDirectory(File file) {
    boolean haveDir = false;
    if (!file.exists()) {
      haveDir = file.mkdirs();
    } else if (file.isFile()) {
      // 当前存在的不是目录，而是个和待拷贝目录同名的文件。删除重新创建待拷贝目录
      LogUtil2.logVerbose("FileUtil", "directory is a file, we need delete it and recreate the directory:" + file);
      boolean delete = file.delete();
      LogUtil2.logDebug("FileUtil", "doCopyFile: delete file  success: " + delete);
      haveDir = file.mkdirs();
    } else {
      haveDir = true;
    }
    return haveDir;
  }

  public static String readFileToString(File file) {
    if (file == null || !file.exists() || file.isDirectory()) {
      return null;
    }
    // try-with-resources closes the file stream. readStreamToString closes only its own buffer,
    // never the stream it is given.
    try (InputStream inputStream = new FileInputStream(file)) {
      return readStreamToString(inputStream);
    } catch (Exception e) {
      LogUtil2.logException("FileUtil", e);
    }
    return null;
  }

  public static String readStreamToString(InputStream inputStream) {
    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int len;
    try {
      // Chunks are collected as raw bytes and decoded as UTF-8 only once at the end, so a
      // multi-byte character split across two 1024-byte reads stays intact.
      while ((len = inputStream.read(buffer, 0, 1024)) != -1) {
        outputStream.write(buffer, 0, len);
      }
      return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
    } catch (Exception e) {
      LogUtil2.logError("FileUtil", "inputStream2String e = " + e);
    } finally {
      try {
        outputStream.close();
      } catch (Exception e1) {
        LogUtil2.logError("FileUtil", "inputStream2String close e = " + e1);
      }
    }
    return null;
  }

  /**
   * Returns -1 for an empty content or a failed write. Returns 0 on success, and also when the file
   * exists and isReplace is false, in which case nothing is written.
   */
  public static int writeStringToFile(String filePath, String content, boolean isReplace) {
    if (TextUtils.isEmpty(content)) {
      LogUtil2.logError("FileUtil", "writeStringToFile, str is null");
      return -1;
    }
    LogUtil2.logDebug("FileUtil", "writeStringToFile, isReplace = " + isReplace);
    File file = new File(filePath);
    if (!isReplace && file.exists()) {
      LogUtil2.logDebug("FileUtil", "writeStringToFile, file exist, but isReplace is false");
      return 0;
    }
    // A failed delete is only logged. Opening FileOutputStream below truncates the file anyway.
    if (file.exists()) {
      try {
        Files.delete(file.toPath());
      } catch (IOException e) {
        LogUtil2.logException("FileUtil", e);
        LogUtil2.logWarn("FileUtil", "writeStringToFile, file exist, but couldn't be deleted");
      }
    }
    File parentFile = file.getParentFile();
    if (parentFile != null && !parentFile.exists()) {
      // The mkdirs result is not checked. If the directory is still missing, the FileOutputStream
      // constructor throws, and the method returns -1.
      parentFile.mkdirs();
    }
    try (PrintWriter printWriter = new PrintWriter(new FileOutputStream(file))) {
      // println appends a line separator, so the file is one line longer than content.
      printWriter.println(content);
      return 0;
    } catch (Exception e) {
      LogUtil2.logException("FileUtil", e);
    }
    return -1;
  }
}
