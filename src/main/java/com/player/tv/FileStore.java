/*
 * Stores whole text files in UTF-8 under the app's files dir, by name. write replaces any earlier
 * content, and read returns it all at once.
 */
package com.player.tv;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Text files in the app's files dir.
 */
public class FileStore {

    public static void prepare(Context context) {
        context.getFilesDir().mkdirs();
    }

    public static void write(Context context, String name, String text) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static String read(Context context, String name) throws IOException {
        File file = new File(context.getFilesDir(), name);
        // The buffer is sized from the file's length. A missing file has length 0, and the open
        // that follows then throws FileNotFoundException.
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
