package com.games.caps.bedam.activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.games.caps.bedam.widget.UrlImageView;

/**
 * Holds the banner, icon, title and description views of one list row.
 */
class ItemViewHolder {

    UrlImageView banner;

    ImageView icon;

    TextView title;

    TextView description;
}
