/*
 * Looks up bitmaps by cache key in two levels. The first is an in-memory LruMap of soft
 * references; on a miss, or once a reference has been cleared, it decodes the file of that name in
 * AppPreferences.cacheDir and puts the result back in memory. hashFileName produces such file
 * names from an image path.
 */
package com.games.caps.bedam.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.games.caps.bedam.AppPreferences;

import java.io.File;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;

/**
 * A BitmapCache
 */
public class BitmapCache {

    /**
     * Holds up to 60 cache keys in LRU order. Values are SoftReferences, so the GC can reclaim bitmaps
     * under memory pressure.
     */
    private static LruMap memoryCache = new LruMap(60);

    public static Bitmap getBitmap(final String cacheKey) {
        Bitmap bm = null;
        // The disk decode happens while the lock is held, so concurrent lookups wait for it;
        // putBitmap's nested lock on the same object is reentrant.
        synchronized (memoryCache) {
            SoftReference<Bitmap> ref = (SoftReference<Bitmap>) memoryCache.get(cacheKey);
            // A soft reference that the GC has cleared counts as a miss, just like an absent key.
            if (ref == null || ref.get() == null) {
                bm = decodeFromDisk(cacheKey);
                if (null != bm) {
                    putBitmap(cacheKey, bm);
                }
            } else {
                bm = ref.get();
            }
        }
        return bm;
    }

    public static void putBitmap(final String cacheKey, final Bitmap bitmap) {
        synchronized (memoryCache) {
            SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
            memoryCache.put(cacheKey, ref);
        }
    }

    public static Bitmap decodeFromDisk(final String fileName) {
        try {
            String cacheFile = AppPreferences.cacheDir + File.separator + fileName;
            if (new File(cacheFile).exists()) {
                // decodeFile returns null for a file it cannot decode, so callers get null for a
                // missing file, an undecodable file or an exception alike.
                return BitmapFactory.decodeFile(cacheFile);
            }
        } catch (Exception e) {

        }
        return null;
    }

    public static String hashFileName(String fileName) {
        try {
            int pos = fileName.lastIndexOf('/');
            // Keeps only the part after the last '/', so "x/a/b.png" and "y/b.png" hash to the
            // same name. A '/' at index 0 is not stripped.
            if (pos > 0) {
                fileName = fileName.substring(pos + 1);
            }
            Logger.logDebug("cache image md5 value is:" + fileName);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(fileName.getBytes());
            byte[] array = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < array.length; ++i) {
                // Masking with 0xFF and formatting with %02x gives two lowercase hex digits per
                // byte, so the 16-byte MD5 becomes 32 characters.
                sb.append(String.format("%02x", array[i] & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
        }
        // Returned when an exception occurs, for example a null fileName.
        return "none";
    }
}
