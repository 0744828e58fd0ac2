/*
 * Copies one stream to another through a 4096-byte buffer and returns the byte count.
 */
package com.games.caps.bedam.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

    public static int copyStream(InputStream in, OutputStream out) throws IOException {
        // The count is an int and wraps beyond Integer.MAX_VALUE bytes. Neither stream is closed
        // here.
        int bytes = 0;
        int tmp = 0;
        byte buffer[] = new byte[4096];

        while (-1 != (tmp = in.read(buffer))) {
            out.write(buffer, 0, tmp);
            bytes += tmp;
        }
        return bytes;
    }
}
