/*
 * List adapter for the more-apps screen that reads rows straight from the activity's apps list.
 * That list and this adapter must change together, with the adapter notified. Rows reuse inflated
 * views through an ItemViewHolder kept in each view's tag.
 */
package com.games.caps.bedam.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.games.caps.bedam.model.AdInfo;
import com.games.caps.bedam.widget.UrlImageView;
import com.games.caps.popmain.R;

public class MoreAppsAdapter extends BaseAdapter {

	final MoreAppsListActivity activity;

	public MoreAppsAdapter(MoreAppsListActivity context) {
		activity = context;
	}

	@Override
	public int getCount() {
		return activity.apps.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ItemViewHolder holder = null;
		// Each entry is cast to AdInfo, so apps must hold only AdInfo objects.
		AdInfo info = (AdInfo) activity.apps.get(position);
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (null != contentView) {
			holder = (ItemViewHolder) contentView.getTag();
		} else {
			holder = new ItemViewHolder();
			contentView = activity.getLayoutInflater().inflate(R.layout.adcommon_more_list_row, null);
			holder.name = (TextView) contentView.findViewById(R.id.name);
			holder.desc = (TextView) contentView.findViewById(R.id.desc);
			holder.icon = (UrlImageView) contentView.findViewById(R.id.icon);
			holder.free = (ImageView) contentView.findViewById(R.id.free);
			contentView.setTag(holder);
		}
		// Numbering starts at 1: position 0 shows as "1. name".
		int order = position + 1;
		holder.name.setText(new StringBuilder().append(order).append(". ").append(info.name).toString());
		holder.desc.setText(info.desc);
		holder.icon.loadUrl(activity, info.icon);
		return contentView;
	}
}
