/*
 * Click on the banner: the same flow as the icon row, using galleryAd and logging img or img_no.
 */
package com.games.caps.bedam.widget;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class QuitImageListener implements View.OnClickListener {
    
    final QuitDialog dialog;
    
    QuitImageListener(QuitDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        // galleryAd is null only when pickGalleryAd found neither a promo list entry nor an
        // ad_interstitial package.
        if (dialog.galleryAd != null) {
            dialog.action = "img"; // 为了统计
            dialog.app.openAppStore(dialog.activity, dialog.galleryAd);
        }
        else {
            dialog.action = "img_no"; // 为了统计
            dialog.app.openDeveloperPage(dialog.activity);
        }
        HashMap<String, String> map = dialog.app.buildStatParams(dialog.action, dialog.galleryAd);
        MobclickAgent.onEvent(dialog.activity, "quit_event", map);
        
        // Dismiss comes after action is set, so no extra back event is logged.
        dialog.dismiss();
    }
    
}
