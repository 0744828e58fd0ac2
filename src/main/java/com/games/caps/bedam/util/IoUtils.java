/*
 * Stream helpers built on one loop. copyWithBuffer does the copying, copyStreamLong supplies a
 * 4096-byte buffer, copyLimited narrows the count to int, and readBytes collects a whole stream
 * into a byte array. None of the copy helpers closes or flushes a stream; closeQuietly does the
 * closing and ignores close errors.
 */
package com.games.caps.bedam.util;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

    /**
     * @return The number of bytes copied, or -1 if it does not fit in an int.
     */
    public static int copyLimited(InputStream in, OutputStream out) throws IOException {
        long bytes = copyStreamLong(in, out);
        if (bytes > Integer.MAX_VALUE)
            return -1;
        return (int) bytes;
    }

    public static long copyWithBuffer(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        long bytes = 0;
        int tmp = 0;

        // Writes exactly the number of bytes each read returned, and stops only at end of stream
        // (-1).
        while (-1 != (tmp = in.read(buffer))) {
            out.write(buffer, 0, tmp);
            bytes += tmp;
        }
        return bytes;
    }

    /**
     * Returns null when the asset cannot be opened, so callers must check for it; a returned
     * stream must be closed by the caller.
     */
    public static InputStream openAsset(AssetManager assetManager, String file) {
        InputStream in = null;
        try {
            in = assetManager.open(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return in;
    }

    public static void closeQuietly(Closeable stream) {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e1) {
            // do nothing
        }
    }

    /**
     * Delegates to the Closeable version.
     */
    public static void closeQuietly(OutputStream stream) {
        closeQuietly((Closeable) stream);
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The -1 result of copyLimited is ignored here; the array holds every byte copied either
        // way.
        copyLimited(in, out);
        return out.toByteArray();
    }

    public static long copyStreamLong(InputStream in, OutputStream out) throws IOException {
        return copyWithBuffer(in, out, new byte[4096]);
    }
}
