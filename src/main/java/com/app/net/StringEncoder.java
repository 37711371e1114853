/*
 * Reads a whole file into a byte array by copying it through a 1 KB buffer into an in-memory
 * stream. It returns null if the file is missing or reading fails.
 */
package com.app.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.regex.Pattern;

public class StringEncoder {
    private static final Pattern validPathPattern = Pattern.compile("[\\w%+,./=_-]+");
    private static final File[]  EMPTY_FILES      = new File[0];

    public static byte[] readBytes(String filename){
        byte[] bytes = null;

        try {
            File file = new File(filename);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int count = -1;
            // read returns the number of bytes it filled, so only that many are copied, and -1
            // marks the end of the file.
            while ((count = fis.read(chunk)) != -1) {
                bos.write(chunk, 0, count);
            }

            fis.close();
            bos.close();
            // toByteArray still works after close, since closing a ByteArrayOutputStream has no
            // effect.
            bytes = bos.toByteArray();

        }catch (FileNotFoundException ex){
            ex.printStackTrace();
        }catch (IOException ex){
            ex.printStackTrace();
        }
        
        return bytes;
    }
}
