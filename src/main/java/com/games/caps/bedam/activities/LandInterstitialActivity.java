/*
 * Shows a landscape interstitial: a cached ad image centred over a dimmed layer, with a close
 * button and a rounded border, which fades and grows in. Callers build the launch intent with
 * createIntent, which returns null when offline or when the stored GP status is not active.
 * onCreate reads the extras, loads the close-button asset, looks up the AdInfo for the package and
 * sizes the views from the screen. A tap on the image, a tap on the close button and the back key
 * all go through finishWithAd, which reports the choice, records it, may open the store, then
 * finishes.
 */
package com.games.caps.bedam.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.caps.bedam.AdManager;
import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.AppPreferences;
import com.games.caps.bedam.model.AdInfo;
import com.games.caps.bedam.util.ActivationState;
import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.BitmapCache;
import com.games.caps.bedam.util.IoUtils;
import com.games.caps.bedam.util.Logger;
import com.games.caps.bedam.widget.RoundBorderView;
import com.games.caps.popmain.R;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Random;

public class LandInterstitialActivity extends Activity {

	private static Random random = new Random();
	private static DateFormat dateFormat = new SimpleDateFormat("yyMMdd");

	private RelativeLayout rootLayout;
	private ImageView contentImage;
	private ImageView closeImage;

	/**
	 * Asset names that loadBitmaps decodes into bitmaps, one slot per name, so bitmaps[0] is the
	 * close-button image.
	 */
	private String[] texNames = { "close_btn.tex", };

	/**
	 * Copied from the "full" extra, which createIntent takes from the caller's window. When true,
	 * onResume sets FLAG_FULLSCREEN again.
	 */
	private boolean fullscreen = false;

	/**
	 * Copied from the "fill" extra. It makes finishWithAd send "fill_event" instead of
	 * "iad_event".
	 */
	private boolean fillScreen = false;

	private String packageName;
	private String imagePath;
	private Bitmap[] bitmaps = new Bitmap[texNames.length];
	/**
	 * Set in onCreate and swapped there if needed, so screenWidth holds the longer side even when
	 * the display reports portrait size.
	 */
	private float screenWidth;
	private float screenHeight;
	/**
	 * Ad record for packageName. finishWithAd does nothing while this is null.
	 */
	private AdInfo adInfo;

	/**
	 * Create intent for this ad with the fill flag turned off.
	 */
	public static Intent createIntent(Activity context, String pname, String adImg, int displayDuration) {
		return createIntent(context, pname, adImg, displayDuration, false);
	}

	/**
	 * Returns null with no network or an inactive GP status, so callers must check for null before
	 * starting the activity.
	 */
	public static Intent createIntent(Activity context, String pname, String adImg, int displayDuration, boolean isFull) {
		if (!AppUtils.isNetworkConnected(context))
			return null;
		if (ActivationState.isActive(AppPreferences.getGpStatus())) {
			Intent intent = new Intent();
			intent.putExtra("pname", pname);
			intent.putExtra("img", adImg);
			intent.putExtra("duration", displayDuration);
			// "full" comes from the calling activity's window state. The isFull argument goes into
			// "fill".
			intent.putExtra("full", AppUtils.isFullscreen(context));
			intent.putExtra("fill", isFull);
			intent.setClass(context, LandInterstitialActivity.class);
			return intent;
		} else {
			return null;
		}
	}

	/**
	 * Decodes each asset into the slot with the same index and closes the stream after each
	 * decode.
	 */
	private void loadBitmaps() {
		for (int i = 0; i < texNames.length; i++) {
			InputStream in = IoUtils.openAsset(getAssets(), texNames[i]);
			bitmaps[i] = BitmapFactory.decodeStream(in);
			IoUtils.closeQuietly(in);
		}
	}

	/**
	 * Recycles each loaded bitmap, skipping empty slots and ones already recycled, so a second
	 * call changes nothing.
	 */
	private void recycleBitmaps() {
		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
				bitmaps[i].recycle();
			}
		}
	}

	/**
	 * Copies the launch extras into fields and logs them. With no intent, the fields keep their
	 * defaults: null strings and false flags.
	 */
	public void readIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			packageName = intent.getStringExtra("pname");
			imagePath = intent.getStringExtra("img");
			fullscreen = getIntent().getBooleanExtra("full", false);
			fillScreen = getIntent().getBooleanExtra("fill", false);
		}
		StringBuilder paramsLog = new StringBuilder();
		paramsLog.append("pname").append("=").append(packageName).append(",");
		paramsLog.append("adImg").append("=").append(imagePath).append(",");
		paramsLog.append("isFull").append("=").append(fullscreen).append(",");
		paramsLog.append("isFill").append("=").append(fillScreen);
		Logger.logDebug("{" + paramsLog.toString() + "}");
	}

	/**
	 * "adview" is recorded as "yes". Fill ads also report it as "yes", while other ads report the
	 * raw choice. If adInfo is null nothing happens, not even finish, so the activity stays open.
	 */
	public void finishWithAd(String choice, boolean gotoWeb) {
		if (adInfo != null) {
			ApplicationListener app = (ApplicationListener) getApplicationContext();
			if (fillScreen) {
				MobclickAgent.onEvent(this, "fill_event", app.buildStatParams("adview".equalsIgnoreCase(choice) ? "yes" : choice, adInfo));
			} else {
				MobclickAgent.onEvent(this, "iad_event", app.buildStatParams(choice, adInfo));
			}
			String actualChoice = "adview".equalsIgnoreCase(choice) ? "yes" : choice;
			AppUtils.recordChoice(app, adInfo.pname, actualChoice);
			if (gotoWeb) {
				app.openAppStore(this, adInfo);
			}
			finish();
		}
	}

	/**
	 * Fades the root layout in from transparent and scales it from 10% to full size about its
	 * centre over 500 ms. It also makes the layout visible, since onCreate hides it first.
	 */
	public final void playEnterAnimation() {
		AnimationSet setAnim = new AnimationSet(true);
		Animation alpha = new AlphaAnimation(0, 1);
		Animation scale = new ScaleAnimation(0.1f, 1f, 0.1f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		setAnim.addAnimation(alpha);
		setAnim.addAnimation(scale);
		setAnim.setStartOffset(0);
		setAnim.setDuration(500);
		setAnim.setInterpolator(new AccelerateInterpolator());
		rootLayout.startAnimation(setAnim);
		rootLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Landscape is forced before any layout because the sizing below treats the long side as
		// the width.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		readIntent();
		// The assets must be loaded here, before closeImage takes bitmaps[0] below.
		loadBitmaps();
		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		this.getWindow().setBackgroundDrawableResource(R.color.adcommon_land_fullscreen_transparent);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
		// Makes the width the longer side. A 480x854 report becomes 854x480.
		if (screenWidth < screenHeight) {
			float shortSide = screenWidth;
			screenWidth = screenHeight;
			screenHeight = shortSide;
		}
		adInfo = ((ApplicationListener) getApplicationContext()).getOrCreateApp(packageName, true);
		rootLayout = new RelativeLayout(LandInterstitialActivity.this);
		// 动画开始前先隐藏
		rootLayout.setVisibility(View.INVISIBLE);
		contentImage = new ImageView(this);
		contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Fixed id 122 lets the close button use ALIGN_TOP and ALIGN_RIGHT against this image.
		contentImage.setId(122);

		closeImage = new ImageView(this);
		closeImage.setScaleType(ImageView.ScaleType.FIT_XY);
		closeImage.setImageBitmap(bitmaps[0]);

		RelativeLayout.LayoutParams contentParams = null;
		float contentHeight = 0;
		float contentWidth = 0;
		float transMarginX = 0;
		float transMarginY = 0;
		// The image takes 750/854 of the width at a 750:450 shape and is centred by equal margins.
		// On an 854x480 screen that gives 750x450 with margins of 52 across and 15 down.
		contentWidth = screenWidth * 750f / 854f;
		contentHeight = 450f * contentWidth / 750f;
		transMarginX = (screenWidth - contentWidth) / 2f;
		transMarginY = (screenHeight - contentHeight) / 2f;
		rootLayout.setBackgroundColor(0x33000000);
		contentParams = new RelativeLayout.LayoutParams((int) contentWidth, (int) contentHeight);
		RelativeLayout.LayoutParams closeParams = null;
		// The close button is 46 dp square and sits 5 px in from the image's top-right corner.
		closeParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 46f), AppUtils.dpToPx(this, 46f));
		closeParams.addRule(RelativeLayout.ALIGN_TOP, 122);
		closeParams.addRule(RelativeLayout.ALIGN_RIGHT, 122);
		closeParams.topMargin = 5;
		closeParams.rightMargin = 5;
		RelativeLayout.LayoutParams alignParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 46f), AppUtils.dpToPx(this, 46f));
		alignParams.addRule(RelativeLayout.ALIGN_TOP, 122);
		alignParams.addRule(RelativeLayout.ALIGN_RIGHT, 122);
		// The border is 14 px larger than the image both ways and starts 7 px up and left of it.
		// In the 854x480 case it is 764x464 at margins 45 and 8.
		RelativeLayout.LayoutParams roundBorderParams = new RelativeLayout.LayoutParams((int) contentWidth + 14, (int) contentHeight + 14);
		contentParams.leftMargin = (int) transMarginX;
		contentParams.topMargin = (int) transMarginY;
		// Child order is drawing order: image first, then close button, then the border view on
		// top.
		rootLayout.addView(contentImage, contentParams);
		rootLayout.addView(closeImage, closeParams);
		closeImage.setOnClickListener(new LandCloseClickListener(this));

		roundBorderParams.leftMargin = contentParams.leftMargin - 7;
		roundBorderParams.topMargin = contentParams.topMargin - 7;

		RoundBorderView roundBorderView = new RoundBorderView(this);
		rootLayout.addView(roundBorderView, roundBorderParams);
		setContentView(rootLayout);

		// The ad picture is looked up in BitmapCache under the hashed img path, so it has to be
		// cached before launch for it to show.
		Bitmap adBitmap = BitmapCache.getBitmap(BitmapCache.hashFileName(imagePath));
		contentImage.setImageBitmap(adBitmap);
		/** 添加平铺点击的监听 **/
		contentImage.setOnClickListener(new LandAdClickListener(LandInterstitialActivity.this));
		// 动画
		playEnterAnimation();
	}

	@Override
	public void onDestroy() {
		// Frees the asset bitmaps and clears the ad fields before the framework teardown.
		// fillScreen and the screen sizes are left as they are.
		recycleBitmaps();
		adInfo = null;
		packageName = null;
		imagePath = null;
		fullscreen = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and treated as the choice "back". When adInfo is null finishWithAd does
		// not finish, so back then does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithAd("back", false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		// AdManager is paused before the framework pause and resumed after the framework resume.
		AdManager.onPauseAds(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		AdManager.onResumeAds(this);
		// Runs on every resume, so fullscreen is set again each time the activity comes back. Any
		// exception from the window call is ignored.
		try {
			if (fullscreen) {
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} catch (Exception e) {
		}
	}
}
