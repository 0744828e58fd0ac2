/*
 * Shows AdInfo images in a Gallery that scrolls as if without end. getCount reports
 * Integer.MAX_VALUE and getItem wraps each position into the items list by modulo. getView
 * inflates a row once, keeps a GalleryViewHolder as the view's tag, and on every call loads the
 * ad's image URL into the holder's UrlImageView.
 */
package com.games.caps.bedam.activities;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import com.games.caps.bedam.model.AdInfo;
import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.widget.UrlImageView;
import com.games.caps.popmain.R;

import java.util.List;

public class GalleryAdapter extends BaseAdapter {

    private Context context;

    private List items;

    final MoreAppsListActivity activity;

    public GalleryAdapter(MoreAppsListActivity moreappsListActivity, Context context, List items) {
        super();
        activity = moreappsListActivity;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE gives the gallery a practically endless range, so the items list must
        // not be empty: getItem divides by its size.
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // With 3 items, position 7 maps to 7 % 3 = 1, so the list repeats in order.
        return items.get(position % items.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is the raw position, not the wrapped index, so ids stay distinct while items
        // repeat.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdInfo info = (AdInfo) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adcommon_more_gallery_item, null);
            GalleryViewHolder viewHolder = new GalleryViewHolder(this);
            viewHolder.imageView = (UrlImageView) convertView.findViewById(R.id.image);
            convertView.setTag(viewHolder);
        } 
        // The row is inflated with no parent, so its Gallery layout params are set here on every
        // call: full width and 120 dp high as converted by AppUtils.dpToPx.
        convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, AppUtils.dpToPx(context, 120)));
        GalleryViewHolder viewHolder = (GalleryViewHolder) convertView.getTag();
        // The cast requires the context given to the constructor to be an Activity.
        viewHolder.imageView.loadUrl((Activity) context, info.adImage);
        return convertView;
    }
}
