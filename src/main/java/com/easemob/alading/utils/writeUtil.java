/*
 * Writes raw bytes to a file through a buffered stream opened in the constructor.
 */
package com.easemob.alading.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class writeUtil {
    private BufferedOutputStream out;

    public writeUtil(String path) {
        try {
            File file = new File(path);
            // An existing file is truncated. If opening fails, out stays null and the other
            // methods do nothing.
            out = new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bytes may stay in the buffer until closeStream is called, which flushes and closes the file.
     */
    public void writeByte(byte[] s) {
        if (out != null) {
            try {
                out.write(s);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeStream() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
