/*
 * Shows a list of promoted apps, with an optional auto-advancing featured gallery above it and a
 * banner area. onCreate pulls both app lists from the application object. The gallery and its
 * navigation dots appear only when the promo list is non-empty and featureTpEnable is above zero.
 * In that case a Handler is created and a Timer task starts, first after 2 s and then every 6 s.
 * Tapping a list row logs an analytics event and opens the store for that app; pause, resume and
 * destroy are forwarded to AdManager, and onDestroy also cancels the Timer.
 */
package com.games.caps.bedam.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.games.caps.bedam.AdManager;
import com.games.caps.bedam.AppConfig;
import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.model.AdInfo;
import com.games.caps.bedam.util.JsonCallback;
import com.games.caps.bedam.widget.AutoAdGallery;
import com.games.caps.popmain.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class MoreAppsListActivity extends ListActivity implements
        JsonCallback {
    List apps;
    List galleryApps;
    Handler handler;
    private Timer timer;
    AutoAdGallery gallery;
    private GalleryAdapter galleryAdapter;
    private LinearLayout navigationDots;
    /**
     * Current gallery position; it may exceed the list size, since it is reduced modulo the app
     * count to pick the selected dot.
     */
    int galleryIndex;
    private MoreAppsAdapter listAdapter;
    private TextView featureTitle;

    /**
     * With isInit true, this adds one dot view per gallery app, so it must run only once. With
     * isInit false, it repaints the existing dots by index and skips missing children. Example: 4
     * apps with galleryIndex 6 select dot 2. An empty list adds or changes nothing.
     */
    void updateDots(boolean isInit) {
        int count = galleryApps.size();
        if (isInit) {
            for (int i = 0; i < count; ++i) {
                ImageView imageView = new ImageView(this);
                if (i != (galleryIndex % count)) {
                    imageView.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.adcommon_dot_normal));
                } else {
                    imageView.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.adcommon_dot_selected));
                }
                imageView.setPadding(5, 10, 5, 10);
                navigationDots.addView(imageView);
            }
        } else {
            for (int i = 0; i < count; ++i) {
                ImageView imageView = (ImageView) navigationDots.getChildAt(i);
                if (imageView != null) {
                    if (i != (galleryIndex % count)) {
                        imageView.setImageDrawable(this.getResources()
                                .getDrawable(R.drawable.adcommon_dot_normal));
                    } else {
                        imageView.setImageDrawable(this.getResources()
                                .getDrawable(R.drawable.adcommon_dot_selected));
                    }
                    imageView.setPadding(5, 10, 5, 10);
                }
            }
        }
    }

    public void onResult(JSONObject jobj) {
        // Hands work off to the UI thread through runOnUiThread; the JSON itself is not read here.
        runOnUiThread(new MoreAppsAdAreaTask(this));
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.adcommon_more_apps_listview);
        ApplicationListener app = (ApplicationListener) this.getApplication();
        apps = app.getAppList();
        listAdapter = new MoreAppsAdapter(this);

        featureTitle = (TextView) this.findViewById(R.id.feature_games);
        featureTitle.setText(AppConfig.featuredTitle);
        // Clicks on the featured title go to DebugToggleListener.
        featureTitle.setOnClickListener(new DebugToggleListener(this));

        // 初始化游戏推荐
        gallery = (AutoAdGallery) findViewById(R.id.gallery);
        navigationDots = (LinearLayout) findViewById(R.id.navigation);
        gallery.setOnItemSelectedListener(new MoreAppsSelectionListener(this));
        gallery.setOnItemClickListener(new MoreAppsItemClickListener(this));

        galleryApps = app.getPromoAppList();

        // A null promo list and an empty one both hide the gallery and its dots.
        if (galleryApps != null && galleryApps.size() > 0 && AppConfig.featureTpEnable > 0) {
            gallery.setVisibility(View.VISIBLE);
            navigationDots.setVisibility(View.VISIBLE);
            // adapter gallery
            galleryAdapter = new GalleryAdapter(this, this, galleryApps);
            gallery.setAdapter(galleryAdapter);
            updateDots(true);
            handler = new MoreAppsHandler(this);
            timer = new Timer();
            // The task first runs after 2000 ms and then every 6000 ms at a fixed rate, on the
            // Timer's own thread rather than the UI thread.
            timer.scheduleAtFixedRate(new MoreAppsRefreshTask(this), 2000, 6000);
        } else {
            gallery.setVisibility(View.GONE);
            navigationDots.setVisibility(View.GONE);
        }

        setListAdapter(listAdapter);

        AdManager.initAds(this);
        LinearLayout layout = (LinearLayout) this
                .findViewById(R.id.ad_area);
        AdManager.refreshBanner(this, layout);
    }

    protected void onDestroy() {
        AdManager.destroyAds(this);
        super.onDestroy();
        // timer is null when the gallery was hidden, hence the check; cancel stops any further
        // scheduled runs.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes the apps list from getAppList, so rows must be shown in that same
        // order; the analytics label carries the position, for example list[3].
        AdInfo adInfo = (AdInfo) apps.get(position);
        if (adInfo != null) {
            ApplicationListener app = (ApplicationListener) this
                    .getApplication();
            MobclickAgent.onEvent(this, "more_event",
                    app.buildStatParams("list[" + position + "]", adInfo));
            app.openAppStore(this, adInfo);
        }
    }

    public void onPause() {
        AdManager.onPauseAds(this);
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        AdManager.onResumeAds(this);
    }
}
