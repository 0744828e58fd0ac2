/*
 * Click on the main app row: opens the store page for mainAd, or the developer page when none was
 * picked. It then logs quit_event with icon or ic_no plus the ad, and dismisses.
 */
package com.games.caps.bedam.widget;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class QuitIconListener implements View.OnClickListener {
    
    final QuitDialog dialog;
    
    QuitIconListener(QuitDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        if (dialog.mainAd != null) {
            dialog.action = "icon"; // 为了统计
            dialog.app.openAppStore(dialog.activity, dialog.mainAd);
        }
        else {
            dialog.action = "ic_no"; // 为了统计
            dialog.app.openDeveloperPage(dialog.activity);
        }
        HashMap<String, String> map = dialog.app.buildStatParams(dialog.action, dialog.mainAd);
        MobclickAgent.onEvent(dialog.activity, "quit_event", map);
        
        // action is set before dismiss, so QuitDismissListener does not add a back event.
        dialog.dismiss();
    }
}
