/*
 * Static ad coordinator that activities call from their lifecycle methods; all of its state lives
 * in static fields shared by every activity. initAds registers the activity, configures Umeng
 * analytics and, for the launcher activity only, counts the app start, builds the interstitial
 * objects and posts their preload runnables. refreshBanner picks the Google AdView or the InMobi
 * banner and moves that single shared view into whichever container it is given. The success,
 * pause and fail counters trigger interstitials in a fixed order: a loaded Google ad first, then
 * on alternate turns an in-house fill activity, then InMobi. destroyAds, run for the launcher
 * activity, tears down the banners and removes the pending preload runnables.
 */
package com.games.caps.bedam;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.games.caps.bedam.activities.AdMainActivity;
import com.games.caps.bedam.activities.LandInterstitialActivity;
import com.games.caps.bedam.activities.MoreAppsListActivity;
import com.games.caps.bedam.activities.PortInterstitialActivity;
import com.games.caps.bedam.util.ActivationState;
import com.games.caps.bedam.util.AppUtils;
import com.games.caps.bedam.util.Logger;
import com.games.caps.bedam.widget.PositiveCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMInterstitial;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;

/**
 * 广告加载管理控制
 * 
 */
public class AdManager {
	/**
	 * The single Google banner shared by all activities; refreshBanner moves it between
	 * containers, destroyAds clears it, and BannerAdListener reads it.
	 */
	static AdView bannerAd;
	/**
	 * The preloaded Google interstitial from createInterstitial; it is shown only when
	 * interstitialLoaded and isLoaded() both hold.
	 */
	static InterstitialAd interstitialAd;
    /**
     * Stays null unless an InMobi app id was configured when createImInterstitial ran; every
     * InMobi branch checks for null first.
     */
    static IMInterstitial imInterstitial;
    
    /**
     * The single InMobi banner, created once in showBanner and then reused across containers.
     */
    private static IMBanner imBanner;
    /**
     * Per-trigger call counters; each count*Ad method shows an ad when its own counter reaches a
     * multiple of its configured interval.
     */
    private static int pauseCount = 0;
    private static int successCount = 0;
    private static int failCount = 0;
    /**
     * Starts at startCount - 1 in initAds and rises each time showFallbackAd starts a fill
     * activity; it is passed to the fill ad choosers.
     */
    static int adShowCount = 0;
    /**
     * Holds the result of whichever alpha lookup ran last, in showBanner or in createBanner.
     */
    public static boolean alphaSupported = false;
    static boolean interstitialLoaded = false;// 插页广告是否加载完成
    final static java.util.Random random = new java.util.Random();
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that first
     * initializes this class; the preload runnables run there.
     */
    final static Handler handler = new Handler();
    /**
     * Both runnables are set in initInterstitials, posted on a launcher start and removed in
     * destroyAds.
     */
    static Runnable interstitialRunnable = null;
    static Runnable inmobiPreloadRunnable = null;
    /**
     * Reset to 0 only when createInterstitial builds an interstitial where none existed.
     */
    static int loadRetryCount = 0;// 插页广告加载重试次数
    /**
     * Shared by all three count*Ad paths; the fill ad is tried only on even values, and the value
     * advances only when Google did not show, so fill attempts alternate across triggers.
     */
    private static int toggleCount = 0;
    /**
     * The count*Ad methods show the InMobi ad only while this is true.
     */
    static boolean imInterstitialReady = false;
	/**
	 * The count*Ad methods post an InMobi preload only while this is 0.
	 */
	static int imInterstitialState = 0;
    
    /**
     * 初始化广告SDK
     * 
     * @param activity
     */
    public static void initAds(Activity activity) {
        // The cast requires the Application subclass to be ApplicationListener; any other
        // application class makes this throw ClassCastException.
        ApplicationListener applicationListener = (ApplicationListener) activity.getApplication();
        applicationListener.registerActivity(activity);

        // One preferences flag drives both Umeng debug output and the app's own Logger.
        boolean debug = AppPreferences.isDebugMode();
        MobclickAgent.setDebugMode(debug);
        Logger.debugEnabled = debug;

        // Umeng treats a resume within 60 seconds of a pause as the same session.
        MobclickAgent.setSessionContinueMillis(60 * 1000l);
        MobclickAgent.updateOnlineConfig(activity);

        Logger.logDebug(activity + " onCreate method call" );
        try {
            String pkgName = activity.getPackageName();

            // Comparing this activity's component with the package launch intent tells whether the
            // launcher activity is being created, so secondary activities neither count as app
            // starts nor rebuild interstitials.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage( pkgName );

            ComponentName activityComponent = activity.getComponentName();
            ComponentName launcherComponent = intent.getComponent();

            if (activityComponent.equals(launcherComponent)) {
                applicationListener.preferences.incrementAppStarts();

                // 初始化插页广告
                initInterstitials( activity );
                
                // interstitialRunnable is set only when admobEnabled, so on a first launch without
                // AdMob it is still null here.
                if ( interstitialRunnable != null )
                	handler.post(interstitialRunnable);

                if ( inmobiPreloadRunnable != null )
                	handler.post(inmobiPreloadRunnable);

                AppConfig.startCount = applicationListener.preferences.getAppStarts();

                // With startCount 5, adShowCount starts at 4, so the fill ad choosers see one less
                // than the start count.
                adShowCount = AppConfig.startCount - 1;
                
                applicationListener.getMessageAds().scheduleLaunchAd(activity);
            }
        } catch( Exception e ) {
            // Any exception in the launcher branch is only printed, so InMobi initialization below
            // still runs.
            e.printStackTrace();
        }
        
        // 初始化InMobi SDK
        if (!TextUtils.isEmpty(AppConfig.inmobiAppId)) {
            InMobi.initialize( activity , AppConfig.inmobiAppId );
        }
    }
    
    /**
     * 显示程序启动广告
     * 
     * @param activity 调用Activity
     * @param delayInMS 延迟显示启动广告
     */
    public static void showStartAd( Activity activity , int delayInMS ) {
    	// A start count of 1 or less is the first launch after install, so no start ad is shown.
    	if ( AppConfig.startCount <= 1 ) {
    		Logger.logDebug( "app start count is " + AppConfig.startCount + ",is install now,so return launcherApp");
    		return;
    	}

        Logger.logDebug( "app start count is " + AppConfig.startCount + ",so show ad style " + AppConfig.iadStyle);

        InterstitialShowRunnable interstitialShowRunnable = new InterstitialShowRunnable(activity);

        // A positive delay goes through the handler wrapped in UiThreadRunnable with the activity;
        // zero or a negative delay runs at once on the UI thread.
        if (delayInMS > 0) {
        	handler.postDelayed(new UiThreadRunnable( activity , interstitialShowRunnable ), delayInMS);
        } else {
        	activity.runOnUiThread(interstitialShowRunnable);
        }
    }

    /**
     * 显示InMobi横幅广告
     */
    public static void showBanner( Activity activity , LinearLayout adContainer ) {
        // The banner is added only when it has no parent or has just been pulled out of another
        // container.
        boolean needAddBannerToContainer = false;

        if ( adContainer != null ) {
            if ( imBanner == null ) {
                imBanner = new IMBanner( activity , AppConfig.inmobiAppId , getBannerSize( activity ));
                
                // setAlpha is looked up by reflection. getMethod throws instead of returning null,
                // so a missing method lands in the catch. Alpha is applied only when adAlpha
                // is below 1.0, but alphaSupported records only that the method exists.
                try {
					Method method = imBanner.getClass().getMethod("setAlpha", new Class[]{Float.TYPE});
					
					if (method != null) {
						if ( AppConfig.adAlpha < 1.0f ) {
							method.invoke(imBanner, AppConfig.adAlpha);
						}
						alphaSupported = true;
					}
				} catch (Throwable t) {
					alphaSupported = false;
				}
            }

            // A view can have only one parent, so when another container holds the shared banner,
            // that container is emptied and the banner moves here. If that parent is not a
            // ViewGroup, the banner is not moved.
            ViewParent viewParent = imBanner.getParent();
            if (viewParent == null ) {
                needAddBannerToContainer = true;
            } else if ( viewParent != adContainer ) {
                if (viewParent instanceof ViewGroup) {
                    ((ViewGroup) viewParent).removeAllViews();
                    needAddBannerToContainer = true;
                }

                Logger.logDebug("imbanner now add to new adContainer..." + adContainer );
            } else if ( viewParent == adContainer ) {
                Logger.logDebug("imbanner is in this adContainer..." + adContainer );
            }

            if ( needAddBannerToContainer ) {
                // Emptying adContainer first leaves the banner as its only child.
                adContainer.removeAllViews();

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                imBanner.setLayoutParams( layoutParams );
                
                // The refresh interval and load request are issued only when the banner is newly
                // attached, not when it already sits in this container.
                imBanner.setRefreshInterval(45);
                imBanner.loadBanner();
                adContainer.addView(imBanner);
            }
        }
    }

    /**
     * 弹出退出对话框
     * 
     * @param activity 调用Activity引用
     * @param confirmCallback 退出回调
     */
    public static void showPopup( Activity activity , PositiveCallback confirmCallback) {
        activity.runOnUiThread(new DialogRunnable(activity , confirmCallback));
    }
    
    /**
     * 恢复广告
     * 
     * @param activity 调用广告的Activity引用
     */
    public static void onResumeAds( Activity activity ) {
        // Only the Google banner is resumed here; the InMobi banner is not touched.
        Logger.logDebug(activity + " onResume method call");
        ((ApplicationListener) activity.getApplication()).registerActivity(activity);
        
        MobclickAgent.onResume( activity );
        
        if ( bannerAd != null ) {
            bannerAd.resume();
        }
    }
    
    /**
     * 刷新广告
     * 
     * @param activity 调用广告的Activity引用
     * @param adContainer 广告容器
     */
    public static void refreshBanner( Activity activity , LinearLayout adContainer ) {
        boolean bannerDue = false;

        long installTime = AppPreferences.getInstallTime();

        // bannerDelaySeconds above 0 is a delay in seconds since install, so 3600 means banners start an
        // hour after install. 0 never shows banners, and below 0 always shows them. The
        // multiplication is int arithmetic, so values above 2147483 wrap around.
        if ( AppConfig.bannerDelaySeconds > 0 ) {
        	bannerDue = System.currentTimeMillis()- installTime > AppConfig.bannerDelaySeconds * 1000 ? true : false;
        } else if ( AppConfig.bannerDelaySeconds == 0 ) {
        	bannerDue = false;
        } else if ( AppConfig.bannerDelaySeconds < 0 ) {
        	bannerDue = true;
        }

        // Without admobEnabled, the InMobi banner is used, and only when an InMobi key is set.
        // With it, the Google AdView is used.
        if ( bannerDue ) {
            if ( !AppConfig.admobEnabled ) {
                if (!TextUtils.isEmpty(AppConfig.inmobiAppId)) {
                    showBanner( activity , adContainer );
                }
            } else {
                if ( adContainer != null ) {
                	boolean needAddBannerToContainer = false;
    
                    // A cached banner whose unit id differs from the config is detached, destroyed
                    // and rebuilt. If its parent is not a ViewGroup, the old banner is kept as is.
                    if ( bannerAd == null ) {
                    	createBanner( activity );
                    } else {
                        String id = bannerAd.getAdUnitId();
                        
                        if ( !AppConfig.admobBannerId.equals(id)) {
                            Logger.logDebugWithTag("Ads.Banner", "ad unit id is not same,config id:" + AppConfig.admobBannerId + ",init id:" + id );
                            ViewParent viewParent = bannerAd.getParent();
                            
                            if (viewParent instanceof ViewGroup) {
                                ((ViewGroup) viewParent).removeAllViews();
                                bannerAd.destroy();
                                bannerAd = null;
                                
                                createBanner( activity );
                            }
                        }
                    }
    
                    // From here on bannerAd is dereferenced without a null check.
                    Logger.logDebugWithTag("Ads.Banner", "ad unit id " + bannerAd.getAdUnitId() );
                    
                    ViewParent viewParent = bannerAd.getParent();
    
                    // The same reparenting rules as showBanner apply to the Google banner.
                    if (viewParent == null ) {
                        needAddBannerToContainer = true;
                    } else if ( viewParent != adContainer ) {
                        if (viewParent instanceof ViewGroup) {
                            ((ViewGroup) viewParent).removeAllViews();
                            needAddBannerToContainer = true;
                        }
                        
                        Logger.logDebugWithTag("Ads.Banner", "ad now add to new adContainer..." + adContainer );
                    } else if ( viewParent == adContainer ) {
                        Logger.logDebugWithTag("Ads.Banner", "ad is in this adContainer..." + adContainer );
                    }
    
                    if ( needAddBannerToContainer ) {
                        adContainer.removeAllViews();
    
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    
                        // A new AdRequest is built only on attach, so repeated calls with the same
                        // container do not reload the banner.
                        AdRequest adRequest = new AdRequest.Builder().build();
                        
                        adContainer.addView(bannerAd, layoutParams);
                        bannerAd.loadAd( adRequest );
                    }
                }
            }
        }
    }

    /**
     * 暂停广告
     * 
     * @param activity 调用Activity引用
     */
    public static void onPauseAds( Activity activity ) {
        // Mirrors onResumeAds: it unregisters the activity, ends the Umeng page and pauses the
        // Google banner.
        Logger.logDebug(activity + " onPause method call");
        ((ApplicationListener) activity.getApplication()).unregisterActivity(activity);
        MobclickAgent.onPause(activity);
        
        if ( bannerAd != null ) {
            bannerAd.pause();
        }
    }
    
    /**
     * 销毁广告
     * 
     * @param activity 销毁广告对象
     */
    public static void destroyAds( Activity activity ) {
        Logger.logDebug( activity + " onDestroy method call");
        ((ApplicationListener) activity.getApplication()).unregisterActivity(activity);
        
        String pkg = activity.getPackageName();
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkg);
        ComponentName activityComponent = activity.getComponentName();
        // A null launch intent gives a null component, which equals() rejects, so the activity is
        // then not treated as the launcher.
        ComponentName launcherComponent = intent != null ? intent.getComponent() : null;
        
        // Only the destruction of the launcher activity releases the shared banners and the
        // pending preloads; any other activity just unregisters.
        if (activityComponent.equals(launcherComponent)) {// app exit
            Logger.logDebug("app exit,so ad destroy");
            if (bannerAd != null) {
                ViewParent viewParent = bannerAd.getParent();
                
                if ( viewParent instanceof ViewGroup ) {
                    ((ViewGroup) viewParent).removeView(bannerAd);
                }
                bannerAd.destroy();
                bannerAd = null;
            }
            
            if (imBanner != null) {
                ViewParent viewParent = imBanner.getParent();
                
                if ( viewParent instanceof ViewGroup ) {
                    ((ViewGroup) viewParent).removeView( imBanner );
                }
                imBanner.destroy();
                imBanner = null;
            }
            
            if ( interstitialRunnable != null )
            	handler.removeCallbacks(interstitialRunnable);

            if ( inmobiPreloadRunnable != null )
            	handler.removeCallbacks(inmobiPreloadRunnable);
        }
    }

    /**
     * Returns the first-column code of the first row, widest first, whose dp width and height
     * scaled by density fit the screen in pixels. At density 2.0 on a 1080x1920 screen, 728*2=1456
     * is too wide and 468*2=936 fits, so 12 is returned.
     */
    public static Integer getBannerSize(Activity activity) {
        Display display = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        double density = dm.density;
        double screenWidth = dm.widthPixels;
        double screenHeight = dm.heightPixels;

        final int BANNER_SIZES[][] = {
                {11, 728, 90},
                {12, 468, 60},
                {15, 320, 50} // fallback size
        };

        // The last row is the default when no size fits.
        int selectedSizeIndex = BANNER_SIZES.length - 1;
        for (int i = 0; i < BANNER_SIZES.length; i++) {
            if (BANNER_SIZES[i][1] * density <= screenWidth && BANNER_SIZES[i][2] * density <= screenHeight) {
                selectedSizeIndex = i;
                break;
            }
        }

        return BANNER_SIZES[selectedSizeIndex][0];
    }
    
    /**
     * Shows an interstitial on every successAdInterval-th call; with 3, that is calls 3, 6, 9 and so on.
     * It tries Google first, then the fill ad on even toggleCount, then InMobi. A value of 0 or
     * less disables it.
     */
    public static void countSuccessAd( Activity activity ) {
    	// 按调用次数显示插页广告
        if ( AppConfig.successAdInterval > 0 ) {
            // The counter advances only while the interval is positive.
            successCount++;

            Logger.logDebugWithTag("Ads.InterstitialAd", "Success Ad Call,Config is " + AppConfig.successAdInterval + ", current success count " + successCount );

            if ( (successCount % AppConfig.successAdInterval) == 0 ) {
                boolean adShow = false;

                if ( AppConfig.admobEnabled ) {
                    // Google is tried only with admobEnabled, and it needs both the loaded flag
                    // and isLoaded().
                    if ( interstitialLoaded && interstitialAd != null && interstitialAd.isLoaded() ) {
                        long start = System.currentTimeMillis();

                        interstitialAd.show();

                        Logger.logDebugWithTag("Ads.InterstitialAd", "success ad use time:" + (System.currentTimeMillis() - start) / 1000.0 + " seconds");
                        Logger.logDebugWithTag("Ads.InterstitialAd", "Google InterstitialAd ready loaded,so success ad is success..." );

                        adShow = true;
                    }
                }

                // The do-while(false) lets break skip the fallback chain once Google has shown.
                do {
                    if ( adShow ) {
                        break;
                    }

                    // On odd toggleCount the fill ad is skipped and InMobi is tried directly;
                    // counts 0, 2 and 4 try the fill ad first.
                    if ((toggleCount % 2) == 0) {
                        adShow = showFallbackAd(activity);
                    }

                    // 未显示填充广告时使用InMobi插页广告
                    if ( !adShow && imInterstitial != null ) {
                        // If InMobi is not ready and its state is not 0, this trigger shows
                        // nothing.
                        if ( imInterstitialReady ) {
                            imInterstitial.show();
                        } else if ( imInterstitialState == 0 ) {
                            // inmobiPreloadRunnable is non-null here, because it is set right after
                            // imInterstitial in initInterstitials. Removing before posting keeps
                            // at most one pending preload.
                            handler.removeCallbacks( inmobiPreloadRunnable );
                            handler.post(inmobiPreloadRunnable);
                        }
                    }

                    toggleCount++;
                } while( false );
            }
        }
    }

    /**
     * 开启线程显示插页广告
     * 
     * @param activity
     */
    public static void showSuccessAdAsync( Activity activity ) {
    	// Runs SuccessAdRunnable on the UI thread, so callers on other threads can use it.
    	activity.runOnUiThread(new SuccessAdRunnable(activity));
    }
    
    /**
     * Same flow as countSuccessAd, triggered on every pauseAdInterval-th call.
     */
    public static void countPauseAd( Activity activity ) {
        if ( AppConfig.pauseAdInterval > 0 ) {
            pauseCount++;

            Logger.logDebugWithTag("Ads.InterstitialAd", "Pause Ad Call,Config is " + AppConfig.pauseAdInterval + ", current pause count " + pauseCount );

            // With pauseAdInterval 4, pause calls 4, 8 and 12 reach this branch.
            if ((pauseCount % AppConfig.pauseAdInterval) == 0) {
                boolean adShow = false;

                if ( AppConfig.admobEnabled ) {
                    if ( interstitialLoaded && interstitialAd != null && interstitialAd.isLoaded() ) {
                        long start = System.currentTimeMillis();

                        interstitialAd.show();

                        Logger.logDebugWithTag("Ads.InterstitialAd", "pause ad use time:" + (System.currentTimeMillis() - start) / 1000.0 + " seconds");
                        Logger.logDebugWithTag("Ads.InterstitialAd", "Google InterstitialAd ready loaded,so pause ad is success..." );

                        adShow = true;
                    }
                }

                do {
                    if ( adShow ) {
                        break;
                    }

                    if ((toggleCount % 2) == 0) {
                        adShow = showFallbackAd(activity);
                    }

                    // 未显示填充广告时使用InMobi插页广告
                    if ( !adShow && imInterstitial != null ) {
                        if ( imInterstitialReady ) {
                            imInterstitial.show();
                        } else if ( imInterstitialState == 0 ) {
                            handler.removeCallbacks( inmobiPreloadRunnable );
                            handler.post(inmobiPreloadRunnable);
                        }
                    }

                    // toggleCount is shared with the success and fail paths, so a pause trigger
                    // can change which branch the next success trigger takes.
                    toggleCount++;
                } while( false );
            }
        }
    }

    /**
     * 开启线程显示插页广告
     * 
     * @param activity
     */
    public static void showPauseAdAsync( Activity activity ) {
        activity.runOnUiThread(new PauseAdRunnable(activity));
    }
    
    /**
     * Same flow as countSuccessAd, triggered on every failAdInterval-th call. Unlike the other two
     * paths, the preload is re-posted whenever imInterstitialState is 0, even right after
     * imInterstitial.show().
     */
    public static void countFailAd( Activity activity ) {
        if ( AppConfig.failAdInterval > 0 ) {
            failCount++;

            Logger.logDebugWithTag("Ads.InterstitialAd", "Fail Ad Call,Config is " + AppConfig.failAdInterval + ", current fail count " + failCount );

            // failAdInterval 1 makes every call a trigger.
            if ( (failCount % AppConfig.failAdInterval) == 0 ) {
                boolean adShow = false;

                if ( AppConfig.admobEnabled ) {
                    if ( interstitialLoaded && interstitialAd != null && interstitialAd.isLoaded() ) {
                        long start = System.currentTimeMillis();

                        interstitialAd.show();

                        Logger.logDebugWithTag("Ads.InterstitialAd", "fail ad use time:" + (System.currentTimeMillis() - start) / 1000.0 + " seconds");
                        Logger.logDebugWithTag("Ads.InterstitialAd", "Google InterstitialAd ready loaded,so fail ad is success..." );

                        adShow = true;
                    }
                }

                do {
                    if ( adShow ) {
                        break;
                    }

                    if ((toggleCount % 2) == 0) {
                        adShow = showFallbackAd(activity);
                    }

                    // 未显示填充广告时使用InMobi插页广告
                    if ( !adShow && imInterstitial != null ) {
                        if ( imInterstitialReady ) {
                            imInterstitial.show();
                        }

                        // Separate from the ready check above, so the preload is queued even on a
                        // call that has just shown InMobi.
                        if ( imInterstitialState == 0 ) {
                            handler.removeCallbacks( inmobiPreloadRunnable );
                            handler.post(inmobiPreloadRunnable);
                        }
                    }

                    toggleCount++;
                } while( false );
            }
        }
    }

    /**
     * 开启线程显示插页广告
     * 
     * @param activity 调用广告Activity引用
     */
    public static void showFailAdAsync( Activity activity ) {
        activity.runOnUiThread(new FailAdRunnable(activity));
    }
    
    /**
     * @param activity 调用的Activity引用
     * @return 是否显示了填充广告
     */
    public static boolean showFallbackAd( Activity activity ) {
        // The parity of fadStyle picks the style: even uses AdMainActivity, odd uses the
        // portrait or landscape activity by orientation. A negative fadStyle gives -1 here,
        // matches neither branch, and returns false.
        int which = AppConfig.fadStyle % 2;
        Intent intent = null;
        boolean adShow = false;
        
        // The Umeng online parameter ad_fill holds key/value limits; 3 is the fallback passed to
        // parseIntOr for each missing key.
        String config = MobclickAgent.getConfigParams( activity , "ad_fill" );

        // Like initAds, this requires the application context to be an ApplicationListener.
        ApplicationListener applicationListener = ((ApplicationListener) activity.getApplicationContext());

        Map<String,String> fillFilter = AppUtils.parseKeyValueBlocks( config );
        
        int days = AppUtils.getDaysSinceFirstRun();

        // Each limit is scaled by the days since first run, so execount 3 on day 4 becomes 12, and
        // on day 0 every limit becomes 0.
        int times = AppUtils.parseIntOr(fillFilter.get("execount"), 3) * days;
        int noCount = AppUtils.parseIntOr(fillFilter.get("nocount"), 3) * days;
        int total = AppUtils.parseIntOr(fillFilter.get("sumcount"), 3) * days;

        // The scaled values go back into the same map that the choosers receive.
        fillFilter.put("execount", String.valueOf(times));
        fillFilter.put("nocount", String.valueOf(noCount));
        fillFilter.put("sumcount", String.valueOf(total));

        // which is the parity of fadStyle (see the comment above): 0 uses the auto chooser, 1
        // chooses by screen orientation.
        if (which == 0) {
            Map<String,String> map = applicationListener.chooseFullScreenAdAuto(activity, fillFilter, adShowCount, true);

            if (map != null && map.size() > 0) {
                // The fourth createIntent argument is 0 for the auto and landscape screens and 8
                // for portrait.
                intent = AdMainActivity.createIntent(activity, map.get("pname"), map.get("img"), 0, true );
            }
        } else if ( which == 1 ) {
            if ( AppUtils.isPortrait(activity)) {
                Map<String,String> map = applicationListener.chooseFullScreenAdPortrait(activity, fillFilter, adShowCount, true);
                
                if (map != null && map.size() > 0) {
                    intent = PortInterstitialActivity.createIntent(activity, map.get("pname"), map.get("img"), 8, true );
                }
            } else {
                Map<String,String> map = applicationListener.chooseFullScreenAdLandscape(activity, fillFilter, adShowCount, true);

                if (map != null && map.size() > 0) {
                    intent = LandInterstitialActivity.createIntent(activity, map.get("pname"), map.get("img"), 0, true );
                }
            }
        }

        // adShowCount advances and true is returned only when an activity was actually started.
        if ( intent != null ) {
        	activity.startActivity(intent);
        	adShowCount++;
        	adShow = true;
        }
        
        return adShow;
    }

    /**
     * 加载插页广告
     * 
     * @param activity 加载Activity引用
     */
    public static void loadInterstitial( Activity activity ) {
        // Shows a loaded Google interstitial first, then a ready InMobi one. When neither is ready
        // and admobEnabled is set, it requests a one-off interstitial whose listener shows it on
        // load. That ad is not stored in interstitialAd.
        boolean adShow = false;
        
        do {
            if ( AppConfig.admobEnabled ) {
                // Mirrors the Google check in the count*Ad methods: flag, non-null and isLoaded()
                // must all hold.
                if ( interstitialLoaded ) {
                    if ( interstitialAd != null ) {
                        if ( interstitialAd.isLoaded() ) {
                    		adShow = true;
                    		interstitialAd.show();
                    		break;
                        }
                    }
                }
            }

            // InMobi is shown only when it reports ready; otherwise the method falls through to a
            // fresh Google request.
            if ( !adShow && imInterstitial != null ) {
                if ( imInterstitialReady ) {
                	adShow = true;
                	imInterstitial.show();
                    break;
                }
            }

            if ( AppConfig.admobEnabled ) {
                // Create the interstitial.
                final InterstitialAd interstitial = new InterstitialAd( activity );
                interstitial.setAdUnitId( AppConfig.admobInterstitialId );
                interstitial.setAdListener( new InterstitialAdListener( interstitial ) );

                // Create ad request.
                AdRequest.Builder builder = new AdRequest.Builder();

                // Location is added only when both featureAdOpt and adLocationEnabled are set. Keywords
                // are added only when featureAdOpt is set and adKeywords is non-null.
                if ( AppConfig.featureAdOpt > 0 && AppConfig.adLocationEnabled ) {
                    // A null last location simply leaves the request without location.
                    Location lastLocation = AppUtils.getLastLocation( activity );

                    if (lastLocation != null) {
                        builder.setLocation(lastLocation);
                    }
                }

                if ( AppConfig.featureAdOpt > 0 && AppConfig.adKeywords != null ) {
                    for ( String keyword : AppConfig.adKeywords ) {
                        builder.addKeyword( keyword );
                    }
                }

                // Begin loading your interstitial.
                interstitial.loadAd( builder.build() );
            }
        } while ( false );
    }

    /**
     * 开启线程加载退出广告
     * 
     * @param activity 加载Activity引用
     */
    public static void showExitAdAsync( Activity activity ) {
        // rateEnabled chooses between MarketOpener and FillAdRunnable; either runs on the UI
        // thread.
        if ( AppConfig.rateEnabled ) {
            activity.runOnUiThread(new MarketOpener(activity));
        } else {
            activity.runOnUiThread(new FillAdRunnable(activity));
        }
    }
    
    /**
     * Opens the more-apps list when the application has app entries. Otherwise it picks a random
     * uninstalled package from two Umeng parameters and opens its store page, or the developer
     * page when none remain. Every exception is swallowed.
     */
    public static void showMoreApps( Activity activity ) {
        try {
            ApplicationListener context = (ApplicationListener) activity.getApplication();

            List<?> moreApps = context.getAppList();

            if ( moreApps != null && moreApps.size() > 0 ) {// show more apps activity
                activity.startActivity(new Intent(activity, MoreAppsListActivity.class));
            } else {// open app page in market
                String config = MobclickAgent.getConfigParams(activity, "ad_interstitial");

                // The pname value in ad_interstitial is a comma-separated list; installed packages
                // are dropped.
                String pnames = (String) AppUtils.parseKeyValueBlocks(config).get("pname");

                String[] allPackageNames = AppUtils.splitTrimmed(pnames, ",", true);
                
                List<String> pkgs = new ArrayList<String>();
                
                if ( allPackageNames != null && allPackageNames.length > 0 ) {
                    for ( String name : allPackageNames ) {
                        if ( !context.isAppInstalled(name)) {
                            pkgs.add(name);
                        }
                    }
                }

                Map<String,String> more = AppUtils.parseKeyValueBlocks( MobclickAgent.getConfigParams( context, "ad_msg" ) );

                Set<Entry<String,String>> packages = more.entrySet();

                // A key of ad_msg counts as a package name only if it contains a dot.
                for ( Entry<String,String> entry : packages ) {
                    String pkg = entry.getKey();
                    int index = pkg.indexOf( '.' );

                    if ( index >= 0 && !context.isAppInstalled(pkg)) {
                        pkgs.add(pkg);
                    }
                }

                if ( pkgs.size() > 0 ) {
                    // Packages are not deduplicated, so one listed in both sources is twice as
                    // likely to be picked.
                    int which = new java.util.Random().nextInt(pkgs.size());
                    String name = pkgs.get(which);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + name));
                    
                    Logger.logDebug("which is " + which + ",name is " + name );
                    String status = AppPreferences.getGpStatus();
                    Intent store = activity.getPackageManager().getLaunchIntentForPackage(ApplicationListener.PLAY_STORE_PACKAGE);

                    // When active, the intent is pinned to the Play Store launcher component, if
                    // that app has one; else the web page opens.
                    if (ActivationState.isActive(status) && store != null) {
                        intent.setComponent(store.getComponent());
                    }

                    // NEW_TASK lets the store page open as its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    MobclickAgent.onEvent( activity , "more_event" , context.buildStatParams( "list[-1]" , context.getOrCreateApp( name , true )));
                } else {
                    context.openDeveloperPage(activity);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 在UI线程显示更多应用
     * 
     * @param activity
     */
    public static void showMoreAppsAsync( Activity activity ) {
    	activity.runOnUiThread(new ShowMoreAppsRunnable(activity));
    }
    
    /**
     * Builds the Google banner with SMART_BANNER and the configured unit id but does not load it;
     * refreshBanner attaches and loads it. The same reflective alpha step as in showBanner
     * follows.
     */
    private static void createBanner( Activity activity ) {
    	bannerAd = new AdView(activity);
    	bannerAd.setAdUnitId(AppConfig.admobBannerId);
    	bannerAd.setAdSize(AdSize.SMART_BANNER);
    	bannerAd.setAdListener( new BannerAdListener() );
    	
    	try {
			Method method = bannerAd.getClass().getMethod("setAlpha", new Class[]{Float.TYPE});
			
			if (method != null) {
				if ( AppConfig.adAlpha < 1.0f ) {
					method.invoke(bannerAd, AppConfig.adAlpha);
				}
				alphaSupported = true;
			}
		} catch (Throwable t) {
			alphaSupported = false;
		}
    }
    
    /**
     * Called only from the launcher branch of initAds, and always before the runnables built here
     * are posted.
     */
    private static void initInterstitials( Activity activity ) {
    	// Google Ad preload
        if ( AppConfig.admobEnabled ) {
        	// Building the interstitial first means AdmobRequestRunnable works on an existing
        	// object when it is posted.
        	createInterstitial(activity);
        	// Without admobEnabled, interstitialRunnable keeps its previous value, which is null
        	// on the first launch.
        	interstitialRunnable = new AdmobRequestRunnable(activity);
    	}

        // Inmobi Ad preload
        createImInterstitial(activity);
        // The InMobi preload runnable is replaced on every launcher start, even when
        // imInterstitial is null.
        inmobiPreloadRunnable = new InmobiPreloadRunnable();
    }
    
    // 创建Google插页广告，广告单元ID变化时重新创建
    private static void createInterstitial(Activity activity) {
    	// A fresh interstitial gets AdmobBackoffListener and resets loadRetryCount. A replacement
    	// for a changed unit id gets AdmobListener and clears interstitialLoaded instead.
    	if ( interstitialAd == null ) {
    		loadRetryCount = 0;
        	interstitialAd = new InterstitialAd(activity);
        	interstitialAd.setAdUnitId( AppConfig.admobInterstitialId );
        	interstitialAd.setAdListener( new AdmobBackoffListener(activity) );
        } else {
            final String id = interstitialAd.getAdUnitId();

            if ( !AppConfig.admobInterstitialId.equals( id )) {
                Logger.logDebugWithTag("Ads.InterstitialAd", "ad unit id is not same,config id:" + AppConfig.admobInterstitialId + ",init id:" + id );
                interstitialLoaded = false;
                interstitialAd = new InterstitialAd(activity);
            	interstitialAd.setAdUnitId(AppConfig.admobInterstitialId);
            	interstitialAd.setAdListener( new AdmobListener(activity) );
            }
    	}
    }
    
    // Create the interstitial.
    private static void createImInterstitial(Activity activity) {
    	// Created at most once; with an empty InMobi app id, imInterstitial stays null and every
    	// InMobi branch is skipped.
    	if ( imInterstitial == null ) {
	    	if (!TextUtils.isEmpty(AppConfig.inmobiAppId)) {
	    		imInterstitial = new IMInterstitial(activity, AppConfig.inmobiAppId);
	    		imInterstitial.setAppId(AppConfig.inmobiAppId);
	    		imInterstitial.setIMInterstitialListener(new InmobiListener(activity));
	    	}
    	}
    }
}
