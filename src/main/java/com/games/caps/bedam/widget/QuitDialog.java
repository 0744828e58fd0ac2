/*
 * Full-screen translucent exit dialog that promotes two apps: a main app shown as an icon and
 * name, and a gallery app shown as a banner image, with more, yes and no buttons. onCreate builds
 * the whole view tree in code, scaling each size from a 480x800 layout, then picks both ads, binds
 * one listener class per clickable view and plays one of five entry animations. The listeners
 * share state through package-level fields here: action records which choice closed the dialog, so
 * QuitDismissListener logs back only when no choice did. Static counters rotate ads and animations
 * across successive dialogs in the process.
 */
package com.games.caps.bedam.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.caps.bedam.AppConfig;
import com.games.caps.bedam.AppPreferences;
import com.games.caps.bedam.ApplicationListener;
import com.games.caps.bedam.model.AdInfo;
import com.games.caps.bedam.util.AppUtils;
import com.games.caps.popmain.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QuitDialog extends Dialog {

    /**
     * Round-robin cursor shared by all dialogs. pickMainAd uses it for both of its sources, e.g.
     * three apps give items 0, 1, 2, 0 on successive dialogs.
     */
    private static int adIndex = 0;
    /**
     * Round-robin cursor for pickGalleryAd, used the same way.
     */
    private static int interstitialIndex = 0;
    /**
     * Counts created dialogs; it picks the entry animation when AppConfig.qadStyle is negative.
     */
    public static int animationIndex = 0;
    
    private TextView titleText;
    private ImageView moreImage;
    private RelativeLayout itemLayout;
    private UrlImageView iconImage;
    private UrlImageView galleryImage;
    private ImageView yesButton;
    private ImageView noButton;
    
    private RelativeLayout contentLayout;
    private RelativeLayout rootLayout;
    
    /**
     * Both ads are chosen in onCreate. Either is null when neither of its sources had any entry;
     * the icon and image listeners then open the developer page instead.
     */
    AdInfo mainAd;
    AdInfo galleryAd;
    
    Activity activity;
    ApplicationListener app;
    
    PositiveCallback yesCallback;
    NegativeCallback noCallback;
    
    /**
     * Name of the choice that closed the dialog, set by each listener before dismiss.
     * QuitDismissListener logs back only while it is still empty.
     */
    String action;
    /**
     * Taps on the panel background, counted by QuitBackgroundListener.
     */
    int clickCount = 0;
    
    public QuitDialog(Activity activity, PositiveCallback yesCallback) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // Casting the application to ApplicationListener requires the app's Application class to
        // implement it; otherwise a ClassCastException is thrown here.
        this.activity = activity;
        this.app = (ApplicationListener) this.activity.getApplication();
        this.yesCallback = yesCallback;
    }

    // 设置监听器
    private void bindClickListeners() {
        // The views are created in onCreate, so this must run after them; called earlier, it would
        // hit null fields.
        moreImage.setOnClickListener(new QuitMoreListener(this));
        yesButton.setOnClickListener(new QuitYesListener(this));
        noButton.setOnClickListener(new QuitNoListener(this));
        itemLayout.setOnClickListener(new QuitIconListener(this));
        galleryImage.setOnClickListener(new QuitImageListener(this));
        
        // Only clicks on the panel that miss every child view with its own listener reach this
        // one.
        contentLayout.setOnClickListener(new QuitBackgroundListener(this));
        
        setOnDismissListener(new QuitDismissListener(this));
    }

    // 选择需要推广的main app
    public AdInfo pickMainAd() {
        // The app list is preferred and is locked while read, so size and get see one state. When
        // it is empty, the ad_msg online config parameter is the fallback.
        AdInfo ad = null;
        
        List<AdInfo> apps = this.app.getAppList();
        if (apps != null && apps.size() > 0) {
            synchronized (apps) {
                int size = apps.size();
                // e.g. five apps and adIndex 7 give item 2.
                ad = apps.get(adIndex % size);
                adIndex++;
            }
            return ad;
        }
        
        // 没有的话使用ad_msg
        String block = MobclickAgent.getConfigParams(this.app, "ad_msg");
        // ad_msg is parsed into key/value pairs. Keys containing a dot are taken as package names
        // with their values as display names; other keys are dropped.
        Map<String, String> map = AppUtils.parseKeyValueBlocks(block);
        
        List<String> names = new ArrayList<String>();
        // The names list keeps the order of the filtered keys so a package can be picked by
        // position.
        Map<String, String> data = new LinkedHashMap<String, String>();
        
        for (Map.Entry<String, String> en : map.entrySet()) {
            String pkg = en.getKey();
            String name = en.getValue();
            if (pkg.indexOf('.') >= 0) {
                data.put(pkg, name);
                names.add(pkg);
            }
        }
        
        if (data.size() > 0) {
            int index = adIndex % data.size();
            String pkg = names.get(index);
            ad = this.app.getOrCreateApp(pkg, true);
            // The display name is looked up by ad.pname, so it is found only when the returned
            // AdInfo carries the requested package.
            ad.name = data.get(ad.pname);
            adIndex++;
        }
        
        // Null when neither the list nor ad_msg yields a package.
        return ad;
    }
    
    // 选择需要推广的gallery app
    public AdInfo pickGalleryAd() {
        // Same rotation as pickMainAd, over the promo list and with interstitialIndex. The
        // fallback is the pname value in the ad_interstitial parameter, which can list several
        // packages separated by commas.
        AdInfo ad = null;
        
        List<AdInfo> apps = this.app.getPromoAppList();
        if (apps != null && apps.size() > 0) {
            synchronized (apps) {
                int size = apps.size();
                ad = apps.get(interstitialIndex % size);
                interstitialIndex++;
            }
            return ad;
        }
        
        // 没有的话使用ad_interstitial
        String block = MobclickAgent.getConfigParams(activity, "ad_interstitial");
        Map<String, String> map = AppUtils.parseKeyValueBlocks(block);
        String pname = map.get("pname");
        String[] packages = AppUtils.splitTrimmed(pname, ",", true);
        // A pname with two packages makes successive dialogs alternate between them. Unlike
        // pickMainAd, no display name is set here.
        if (packages != null && packages.length > 0) {
            int index = interstitialIndex % packages.length;
            pname = packages[index];
            ad = this.app.getOrCreateApp(pname, true);
            interstitialIndex++;
        }
        
        return ad;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Sizes are laid out for 480x800 and scale by the short and long screen sides. For
        // example, 720x1280 gives shortRatio 1.5 and longRatio 1.6, so the panel becomes 616x568.
        float shortRatio = Math.min(AppPreferences.screenWidth, AppPreferences.screenHeight) / 480.0f;
        float longRatio = Math.max(AppPreferences.screenWidth, AppPreferences.screenHeight) / 800.0f;
        
        // 根容器
        rootLayout = new RelativeLayout(activity);
        
        // 内容容器
        contentLayout = new RelativeLayout(activity);
        
        // The 411x379 panel, scaled by the short side, is centered on the full-screen root.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (411 * shortRatio), (int) (379 * shortRatio));
        contentLayout.setBackgroundResource(R.drawable.adcommon_quit_bg);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(contentLayout, params);
        
        // more
        moreImage = new ImageView(activity);
        params = new RelativeLayout.LayoutParams(
                (int) (411 * shortRatio), (int) (25 * shortRatio));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Vertical margins scale by the long side and sizes by the short side, so on tall screens
        // the spacing stretches more than the content.
        params.topMargin = (int) (25 * longRatio);
        moreImage.setImageResource(R.drawable.adcommon_quit_more);
        moreImage.setBackgroundColor(Color.TRANSPARENT);
        // Ids 20, 40, 50 and 100 let sibling views refer to each other in RelativeLayout rules.
        // Changing one means changing every rule that names it.
        moreImage.setId(20);
        contentLayout.addView(moreImage, params);
        
        // item
        itemLayout = new RelativeLayout(activity);
        
        params = new RelativeLayout.LayoutParams(
                (int) (318 * shortRatio), (int) (115 * shortRatio));
        params.addRule(RelativeLayout.BELOW, 20); // below = 20
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = (int) (10 * longRatio);
        itemLayout.setBackgroundResource(R.drawable.adcommon_quit_item_bg);
        itemLayout.setId(40);
        contentLayout.addView(itemLayout, params);
        
        iconImage = new UrlImageView(activity);
        params = new RelativeLayout.LayoutParams((int) (72 * shortRatio), (int) (72 * shortRatio));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.leftMargin = (int) (15 * shortRatio);
        iconImage.setImageResource(R.drawable.adcommon_more_icon);
        iconImage.setId(50); // id = 50
        itemLayout.addView(iconImage, params);
        
        // Picking advances the static cursor, so each new dialog shows the next app.
        mainAd = pickMainAd();
        if (mainAd != null && mainAd.icon != null && mainAd.icon.startsWith("http://")) {
            iconImage.loadUrl(activity, mainAd.icon);
        }

        titleText = new TextView(activity);
        // -2 is WRAP_CONTENT.
        params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.RIGHT_OF, 50); // rightOf = 50
        params.leftMargin = (int) (18 * shortRatio);
        params.topMargin = (int) (25 * shortRatio);
        // A fixed title is used when no main ad was found.
        String title = mainAd != null ? mainAd.name : "Classic Free Game";
        titleText.setText(title);
        titleText.setTextColor(Color.BLACK);
        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        itemLayout.addView(titleText, params);
        
        // image
        galleryImage = new UrlImageView(activity);
        params = new RelativeLayout.LayoutParams((int) (312 * shortRatio), (int) (117 * shortRatio));
        params.addRule(RelativeLayout.BELOW, 40); // below = 40
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = (int) (5 * longRatio);
        galleryImage.setImageResource(R.drawable.adcommon_more_gallery_item);
        // A padding of shortRatio pixels over the white background draws a thin white frame
        // around the banner.
        galleryImage.setPadding((int)(shortRatio), (int)(shortRatio), (int)(shortRatio), (int)(shortRatio));
        galleryImage.setBackgroundColor(Color.WHITE);
        contentLayout.addView(galleryImage, params);
        
        galleryAd = pickGalleryAd();
        if (galleryAd != null && galleryAd.adImage != null
                && galleryAd.adImage.startsWith("http://")) {
            galleryImage.loadUrl(activity, galleryAd.adImage);
        }
        
        // no
        noButton = new ImageView(activity);
        params = new RelativeLayout.LayoutParams((int) (57 * shortRatio), (int) (57 * shortRatio));
        // No is pinned bottom-right. Yes is laid out LEFT_OF id 100, so the no button must keep
        // that id.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.bottomMargin = (int) (22.5f * longRatio);
        params.rightMargin = (int) (40 * shortRatio);
        noButton.setId(100); // id = 100
        noButton.setImageResource(R.drawable.adcommon_quit_no);
        noButton.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.addView(noButton, params);
        
        // yes
        yesButton = new ImageView(activity);
        params = new RelativeLayout.LayoutParams((int) (57 * shortRatio), (int) (57 * shortRatio));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.bottomMargin = (int) (22.5f * longRatio);
        // With LEFT_OF, this right margin is the gap between yes and no.
        params.rightMargin = (int) (20 * shortRatio);
        params.addRule(RelativeLayout.LEFT_OF, 100); // leftOf = 100
        yesButton.setImageResource(R.drawable.adcommon_quit_yes);
        yesButton.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.addView(yesButton, params);
        
        // show all
        setContentView(rootLayout);
        
        // set listener
        bindClickListeners();
        // a negative configured animation rotates through all five variants
        if(AppConfig.qadStyle<0)
        {
        	 // Variant 0 grows from a tenth of full size around the center while fading in.
        	 // Variant 1 slides down from one screen height above, 2 slides up from below, and 3
        	 // and 4 enter from half a screen width to the left and to the right. Each lasts 500
        	 // ms.
        	 if(animationIndex%5==0)
             {
             	 // AnimationSet(true) makes the alpha and scale children share the set's
             	 // accelerate interpolator and duration.
             	 AnimationSet animationSet = new AnimationSet(true);
                  ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                          Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                  AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                  animationSet.addAnimation(alphaAnimation);
                  animationSet.addAnimation(scaleAnimation);

                  animationSet.setStartOffset(0);
                  animationSet.setDuration(500);
                  animationSet.setInterpolator(new AccelerateInterpolator());
             	rootLayout.startAnimation(animationSet);
             }
             else if(animationIndex%5==1)
             {
             	 TranslateAnimation slide = new TranslateAnimation(
             			 0.0f, 0.0f, -AppPreferences.screenHeight, 0.0f);
                  slide.setDuration(500);
                  rootLayout.startAnimation(slide);
             	
             }
             else if(animationIndex%5==2)
             {
             	 TranslateAnimation slide = new TranslateAnimation(
             			 0.0f, 0.0f, AppPreferences.screenHeight, 0.0f);
                  slide.setDuration(500);
                  rootLayout.startAnimation(slide);
             	
             }
             else if(animationIndex%5==3)
             {
             	 TranslateAnimation slide = new TranslateAnimation(
             			 -AppPreferences.screenWidth/2, 0.0f, 0.0f, 0.0f);
                  slide.setDuration(500);
                  rootLayout.startAnimation(slide);
             	
             }
             else if(animationIndex%5==4)
             {
             	 TranslateAnimation slide = new TranslateAnimation(
             			 AppPreferences.screenWidth/2, 0.0f, 0.0f, 0.0f);
                  slide.setDuration(500);
                  rootLayout.startAnimation(slide);
             	
             }
        }
        else
        {
        // A non-negative qadStyle fixes the variant for every dialog, e.g. 7 % 5 = 2 gives the
        // slide up from below.
        if(AppConfig.qadStyle%5==0)
        {
        	 AnimationSet animationSet = new AnimationSet(true);
             ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f,
                     Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
             AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
             animationSet.addAnimation(alphaAnimation);
             animationSet.addAnimation(scaleAnimation);

             animationSet.setStartOffset(0);
             animationSet.setDuration(500);
             animationSet.setInterpolator(new AccelerateInterpolator());
        	rootLayout.startAnimation(animationSet);
        }
        else if(AppConfig.qadStyle%5==1)
        {
        	 TranslateAnimation slide = new TranslateAnimation(
        			 0.0f, 0.0f, -AppPreferences.screenHeight, 0.0f);
             slide.setDuration(500);
             rootLayout.startAnimation(slide);
        	
        }
        else if(AppConfig.qadStyle%5==2)
        {
        	 TranslateAnimation slide = new TranslateAnimation(
        			 0.0f, 0.0f, AppPreferences.screenHeight, 0.0f);
             slide.setDuration(500);
             rootLayout.startAnimation(slide);
        	
        }
        else if(AppConfig.qadStyle%5==3)
        {
        	 TranslateAnimation slide = new TranslateAnimation(
        			 -AppPreferences.screenWidth/2, 0.0f, 0.0f, 0.0f);
             slide.setDuration(500);
             rootLayout.startAnimation(slide);
        	
        }
        else if(AppConfig.qadStyle%5==4)
        {
        	 TranslateAnimation slide = new TranslateAnimation(
        			 AppPreferences.screenWidth/2, 0.0f, 0.0f, 0.0f);
             slide.setDuration(500);
             rootLayout.startAnimation(slide);
        	
        }
        }
        // Advanced after every creation in both modes, so the negative mode continues the rotation
        // from wherever the counter stands.
        animationIndex++;
    }
    
}
