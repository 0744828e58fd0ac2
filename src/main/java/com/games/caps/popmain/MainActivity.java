/*
 * Runs the libGDX game in a full-screen Android activity, with the game view and a bottom-aligned
 * banner LinearLayout stacked in one RelativeLayout. Ad setup, banner refresh and teardown go
 * through AdManager at creation and in the pause, resume and destroy callbacks. Each JSON result
 * re-runs the banner refresh on the UI thread through UiRefreshTask.
 */
package com.games.caps.popmain;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.games.caps.bedam.AdManager;
import com.games.caps.bedam.util.JsonCallback;

import org.json.JSONObject;

public class MainActivity extends AndroidApplication implements JsonCallback {
    MainGame game;
    /**
     * Package-private so UiRefreshTask can read it; it is set in onCreate before the first banner
     * refresh.
     */
    LinearLayout bannerLayout;

        private void prepareLayout() {

    }
    @Override
    public void onResult(JSONObject object) {
        // Posting through runOnUiThread keeps the view work on the UI thread, whichever thread
        // delivers the result.
        runOnUiThread(new UiRefreshTask(this));//reload ad on Ui thread

    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout group = new RelativeLayout(this);

        RelativeLayout.LayoutParams groupParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        groupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        group.setLayoutParams(groupParams);
        // Must come before setContentView below, or Android throws when the window feature is
        // requested.
        this.requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

		game = new MainGame(this);
         View gameView;

		 gameView= initializeForView(game, cfg);
        group.addView(gameView);
        /*
        Draw Banner at the bottom
		 */
        bannerLayout =  new LinearLayout(this);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Added after the game view, so the RelativeLayout draws the banner above the game at the
        // bottom edge.
        group.addView(bannerLayout, bannerParams);
        setContentView(group);
        prepareLayout();

        // AdManager is initialised before the first banner refresh and the start ad.
        AdManager.initAds(this);
        AdManager.refreshBanner(this,bannerLayout);

       AdManager.showStartAd(this, 500);
	}
    @Override
    public void onDestroy() {
        // Ads are torn down while the activity is still valid, before super.onDestroy.
        AdManager.destroyAds(this);
        super.onDestroy();
    }


    @Override
    public void onPause() {
        // Ads pause before super.onPause, and on resume they restart after super.onResume, so the
        // two orders mirror each other.
        AdManager.onPauseAds(this);
        super.onPause();
    }
    @Override
    public void onResume() {
    	super.onResume();
        AdManager.onResumeAds(this);
        // The banner is refreshed again on every resume, as well as once in onCreate.
        AdManager.refreshBanner(this, bannerLayout);
        

    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    public void onStop() {
        super.onStop();
    }
    
}
