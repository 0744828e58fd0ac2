/*
 * Click handler for the dialog's panel background. It counts taps and acts on every tenth one: it
 * logs quit_event with action bg, flips the stored debug mode when AppConfig.featureDebug is
 * positive, and dismisses the dialog.
 */
package com.games.caps.bedam.widget;

import android.view.View;

import com.games.caps.bedam.AppConfig;
import com.games.caps.bedam.AppPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class QuitBackgroundListener implements View.OnClickListener {
    
    final QuitDialog dialog;
    
    QuitBackgroundListener(QuitDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.clickCount++;
        
        // clickCount lives on the dialog, so taps 10 and 20 trigger but tap 9 does not.
        if (dialog.clickCount % 10 == 0) {
            dialog.action = "bg"; // 为了统计
            HashMap<String, String> map = dialog.app.buildStatParams(dialog.action, null);
            MobclickAgent.onEvent(dialog.activity, "quit_event", map);
            
            // 进入开发模式
            if (AppConfig.featureDebug > 0) {
                AppPreferences.setDebugMode(!AppPreferences.isDebugMode());
            }
            
            dialog.dismiss();
        }
    }
    
}
