/*
 * Shows a portrait interstitial over a background asset. It has an ad picture, a download button
 * and a close icon that starts hidden. The picture is an animated GIF from the cache directory
 * when the path ends in .gif and the flash feature is on, and a cached bitmap otherwise. Sizes
 * follow a 480x800 design scaled to the AppPreferences screen size. onCreate runs readIntent, then
 * initViews, which builds the views, plays the enter animation and posts a SwapVisibilityRunnable
 * after durationMs. The back key ends through finishWithAd, which reports, records, may open the
 * store, then finishes.
 */
package com.games.caps.bedam.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.games.caps.bedam.widget.gif.GifImageView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Random;

public class PortInterstitialActivity extends Activity {

	private static Random random = new Random();

	private RelativeLayout rootLayout;
	private ImageView adImage;
	private Button downloadButton;

	/**
	 * Decoded by index: 0 is the background, 1 the download button, 2 its pressed look, 3 the
	 * close icon.
	 */
	private String[] texNames = { "main_bg.tex", "download.tex", "download_click.tex", "cancel.tex", };

	private boolean fullscreen = false;
	private boolean fillScreen = false;

	/**
	 * Design sizes in pixels for a 480x800 screen. Widths and heights scale by screenWidth/480,
	 * and top margins by screenHeight/800.
	 */
	private int adWidth = 418;
	private int adHeight = 250;
	private int padding = 3;
	private int adTopMargin = 202;
	private int downloadButtonWidth = 217;
	private int downloadButtonHeight = 116;
	/**
	 * Changed once in initViews for the title bar or fullscreen before it is scaled.
	 */
	private int downloadTopMargin = 560;
	private int defaultTopMargin = 202;
	private int spareMargin = 70;

	private String packageName;
	private String imagePath;
	/**
	 * Delay in ms before SwapVisibilityRunnable runs. It is 8000 when the extra is missing.
	 */
	private int durationMs;
	private Bitmap[] bitmaps = new Bitmap[texNames.length];
	/**
	 * Stays null until initViews. finishWithAd does nothing while it is null.
	 */
	private AdInfo adInfo = null;

	/**
	 * Create intent for this ad with the fill flag turned off.
	 */
	public static Intent createIntent(Activity context, String pname, String adImg, int displayDuration) {
		return createIntent(context, pname, adImg, displayDuration, false);
	}

	/**
	 * Same checks as the landscape version: null when offline or when GP status is not active.
	 * "full" comes from the caller's window, and isFull goes into "fill".
	 */
	public static Intent createIntent(Activity context, String pname, String adImg, int displayDuration, boolean isFull) {
		if (!AppUtils.isNetworkConnected(context))
			return null;
		if (ActivationState.isActive(AppPreferences.getGpStatus())) {
			Intent intent = new Intent();
			intent.putExtra("pname", pname);
			intent.putExtra("img", adImg);
			intent.putExtra("duration", displayDuration);
			intent.putExtra("full", AppUtils.isFullscreen(context));
			intent.putExtra("fill", isFull);
			intent.setClass(context, PortInterstitialActivity.class);
			return intent;
		} else {
			return null;
		}
	}

	/**
	 * Decodes each asset into the slot with the same index and closes each stream after decoding.
	 */
	private void loadBitmaps() {
		for (int i = 0; i < texNames.length; i++) {
			InputStream in = IoUtils.openAsset(getAssets(), texNames[i]);
			bitmaps[i] = BitmapFactory.decodeStream(in);
			IoUtils.closeQuietly(in);
		}
	}

	/**
	 * Recycles each loaded bitmap, skipping empty slots and ones already recycled.
	 */
	private void recycleBitmaps() {
		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
				bitmaps[i].recycle();
			}
		}
	}

	/**
	 * Must run after readIntent, which sets fullscreen, imagePath, durationMs and packageName.
	 * downloadTopMargin is changed in place, so calling this twice would shift it twice.
	 */
	private void initViews() {
		// Without fullscreen the title bar height is taken off, and in fullscreen 25 is added. A
		// 50 px title bar turns 560 into 510 before scaling.
		if (!fullscreen) {
			downloadTopMargin = downloadTopMargin - AppUtils.getTitleBarHeight(this);
		} else {
			downloadTopMargin = downloadTopMargin + 25;
		}
		loadBitmaps();
		adInfo = ((ApplicationListener) getApplicationContext()).getOrCreateApp(packageName, true);
		rootLayout = new RelativeLayout(PortInterstitialActivity.this);
		rootLayout.setBackgroundDrawable(new BitmapDrawable(bitmaps[0]));
		// Kept GONE until playEnterAnimation makes it visible at the end of setup.
		rootLayout.setVisibility(View.GONE);
		// On 720x1280 both ratios are 1.5, so the ad becomes 627x375 and sits 303 px from the top.
		float widthRatio = AppPreferences.screenWidth / 480f;
		float heightRatio = AppPreferences.screenHeight / 800f;
		setContentView(rootLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		boolean installedGif = false;
		// The GIF must already sit in AppPreferences.cacheDir under the hashed name. Any
		// exception, such as a missing file, is printed and the static image below is used
		// instead.
		if (imagePath != null && imagePath.toLowerCase().endsWith(".gif") && AppPreferences.isFlashFeature()) {
			final GifImageView gifImageView = new GifImageView(this);
			final String cachedFileName = BitmapCache.hashFileName(imagePath);
			final String cachedLocalPath = AppPreferences.cacheDir + File.separator + cachedFileName;
			try {
				gifImageView.setGifImage(new FileInputStream(cachedLocalPath));
				// The GIF view and the static image both use id 101, so whichever one is shown has
				// the same id.
				gifImageView.setId(101);
				int scaledPadding = (int) (widthRatio * padding);
				gifImageView.setPadding(scaledPadding, scaledPadding, scaledPadding, scaledPadding);
				gifImageView.setBackgroundColor(Color.WHITE);
				// Height also scales by widthRatio, which keeps the 418:250 shape whatever the
				// screen height.
				RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams((int) (widthRatio * adWidth), (int) (widthRatio * adHeight));
				rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// Screens 320 px wide or less move the ad up 20 px. At 320x480 the height ratio is
				// 0.6, so the margin is 121.2 - 20, which becomes 101.
				rParams.topMargin = (int) ((heightRatio * adTopMargin) - (AppPreferences.screenWidth <= 320 ? 20 : 0));
				rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rootLayout.addView(gifImageView, rParams);

				// Only the GIF branch adds this border. It is 14 px larger than the ad both ways
				// and starts 7 px above it.
				RelativeLayout.LayoutParams roundBorderParams = new RelativeLayout.LayoutParams((int) (widthRatio * adWidth) + 14,
						(int) (widthRatio * adHeight) + 14);
				roundBorderParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				roundBorderParams.leftMargin = rParams.leftMargin - 7;
				roundBorderParams.topMargin = rParams.topMargin - 7;
				RoundBorderView roundBorderView = new RoundBorderView(this);
				rootLayout.addView(roundBorderView, roundBorderParams);

				// The GIF view uses GifAdClickListener, while the static image uses
				// ImageAdClickListener.
				gifImageView.setOnClickListener(new GifAdClickListener(this));
				// Set only when the whole try block finished. Otherwise the static image branch
				// below runs.
				installedGif = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!installedGif) {
			adImage = new ImageView(this);
			adImage.setId(101);
			int scaledPadding = (int) (widthRatio * padding);
			adImage.setPadding(scaledPadding, scaledPadding, scaledPadding, scaledPadding);
			adImage.setBackgroundColor(Color.WHITE);
			adImage.setScaleType(ImageView.ScaleType.FIT_XY);
			RelativeLayout.LayoutParams rParams;
			rParams = new RelativeLayout.LayoutParams((int) (widthRatio * adWidth), (int) (widthRatio * adHeight));
			rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rParams.topMargin = (int) ((heightRatio * adTopMargin) - (AppPreferences.screenWidth <= 320 ? 20 : 0));
			rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The static picture is looked up in BitmapCache under the hashed img path.
			Bitmap adBitmap = BitmapCache.getBitmap(BitmapCache.hashFileName(imagePath));
			adImage.setImageBitmap(adBitmap);
			rootLayout.addView(adImage, rParams);
			adImage.setOnClickListener(new ImageAdClickListener(PortInterstitialActivity.this));
		}

		downloadButton = new Button(this);
		downloadButton.setId(102);
		// The pressed state uses bitmaps[2]. The empty state set matches every state and must come
		// last, because StateListDrawable uses the first entry that matches.
		StateListDrawable downloadButtonBackground = new StateListDrawable();
		downloadButtonBackground.addState(new int[] { android.R.attr.state_pressed }, new BitmapDrawable(bitmaps[2]));
		downloadButtonBackground.addState(new int[] {}, new BitmapDrawable(bitmaps[1]));
		downloadButton.setBackgroundDrawable(downloadButtonBackground);
		// Both sides scale by widthRatio, so the button keeps its 217:116 shape.
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams((int) (widthRatio * downloadButtonWidth), (int) (widthRatio * downloadButtonHeight));
		rParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Uses downloadTopMargin as already adjusted for the title bar or fullscreen. Screens 320 px
		// wide or less move it up 5 px.
		rParams.topMargin = (int) ((heightRatio * downloadTopMargin) - (AppPreferences.screenWidth <= 320 ? 5 : 0));
		rootLayout.addView(downloadButton, rParams);

		downloadButton.setOnClickListener(new YesClickListener(PortInterstitialActivity.this));
		/* 右上角关闭icon */
		closeImage = new ImageView(this);
		// The close icon is 30 dp square in the top-right corner and starts GONE.
		closeImage.setScaleType(ImageView.ScaleType.FIT_XY);
		closeImage.setImageBitmap(bitmaps[3]);
		closeImage.setVisibility(View.GONE);
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(AppUtils.dpToPx(this, 30f), AppUtils.dpToPx(this, 30f));
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeParams.topMargin = 5;
		closeParams.rightMargin = 5;
		rootLayout.addView(closeImage, closeParams);
		closeImage.setOnClickListener(new NoClickListener(PortInterstitialActivity.this));
		contentLayout = new LinearLayout(this);
		// contentLayout reuses closeParams, so the small progress spinner sits in the same
		// top-right spot as the hidden close icon.
		rootLayout.addView(contentLayout, closeParams);
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_VERTICAL;
		linearParams.leftMargin = 5;
		contentLayout.addView(progressBar, linearParams);
		playEnterAnimation();
		// The Handler uses the looper of the thread running onCreate, the main thread. The
		// runnable fires durationMs after setup, 8000 ms by default.
		new Handler().postDelayed(new SwapVisibilityRunnable(this), durationMs);
	}

	/**
	 * Created in initViews and reachable from other classes in this package.
	 */
	ProgressBar progressBar;
	LinearLayout contentLayout;
	ImageView closeImage;

	/**
	 * Copies the launch extras into fields and logs them under the "Ads.Port" tag. With no intent,
	 * durationMs stays 0.
	 */
	public void readIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			packageName = intent.getStringExtra("pname");
			imagePath = intent.getStringExtra("img");
			durationMs = intent.getIntExtra("duration", 8000);
			fullscreen = getIntent().getBooleanExtra("full", false);
			fillScreen = getIntent().getBooleanExtra("fill", false);
		}
		StringBuilder paramsLog = new StringBuilder();
		paramsLog.append("pname").append("=").append(packageName).append(",");
		paramsLog.append("adImg").append("=").append(imagePath).append(",");
		paramsLog.append("duration").append("=").append(durationMs).append(",");
		paramsLog.append("isFill").append("=").append(fillScreen).append(",");
		paramsLog.append("isFull").append("=").append(fullscreen);
		Logger.logDebugWithTag("Ads.Port", "{" + paramsLog.toString() + "}");
	}

	/**
	 * Same reporting as the landscape activity. "adview" is recorded as "yes" and reported as
	 * "yes" only for fill ads. When adInfo is null nothing happens and the activity stays open.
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
	 * Fades in and scales the root layout from 10% to full size about its centre over 500 ms, then
	 * makes it visible.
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
		// requestWindowFeature must come before setContentView, which initViews calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		readIntent();
		initViews();
	}

	@Override
	public void onDestroy() {
		// Frees the asset bitmaps and clears the ad fields before the framework teardown.
		recycleBitmaps();
		adInfo = null;
		packageName = null;
		imagePath = null;
		fullscreen = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed as the choice "back". With a null adInfo it does nothing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishWithAd("back", false);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause() {
		AdManager.onPauseAds(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		AdManager.onResumeAds(this);
		// Runs on every resume, so fullscreen is set again each time. Any exception from the
		// window call is ignored.
		try {
			if (fullscreen) {
				this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Passes every touch to the default handling. Being final, subclasses cannot change it.
	 */
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
