package com.games.caps.bedam.activities;

import android.widget.ImageView;
import android.widget.TextView;

import com.games.caps.bedam.widget.UrlImageView;

/**
 * Holds the views of one list row, each named for its id in adcommon_more_list_row.
 */
class ItemViewHolder {

    UrlImageView icon;

    ImageView free;

    TextView name;

    TextView desc;
}
