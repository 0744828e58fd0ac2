/*
 * Plain holder pairing a Bitmap with a cacheKey string; it has no methods.
 */
package com.games.caps.bedam.model;

import android.graphics.Bitmap;

public class AdImage {
    public String cacheKey;
    public Bitmap bitmap;
}
