/*
 * Reads and writes whole UTF-8 text files by name in the app's private files directory; read
 * returns null both for a missing file and for a read error.
 */
package com.norvelin.reflect_android.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the app's private files directory.
 */
public class FileUtil {
    public static boolean fileExists(Context context, String name) {
        return new File(context.getFilesDir(), name).exists();
    }

    public static String read(Context context, String name) {
        // Checked first so a missing file gives null rather than a FileNotFoundException stack
        // trace.
        if (!fileExists(context, name)) {
            return null;
        }
        try (FileInputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded once over all bytes, so a multi-byte character split across two 1 KB chunks
            // stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void write(Context context, String content, String name) {
        // MODE_PRIVATE replaces any existing content; failures are only printed, so the caller is
        // not told.
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
