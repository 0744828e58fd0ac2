/*
 * Holds the UrlImageView of one gallery row, plus a reference to its adapter.
 */
package com.games.caps.bedam.activities;

import com.games.caps.bedam.widget.UrlImageView;

class GalleryViewHolder {
    UrlImageView imageView;
    
    final GalleryAdapter adapter;

    GalleryViewHolder(GalleryAdapter galleryAdapter) {
        adapter = galleryAdapter;
    }
}
