/*
 * Click on no: logs quit_event with action no, closes the dialog, then runs noCallback if one is
 * set; otherwise the activity keeps running.
 */
package com.games.caps.bedam.widget;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class QuitNoListener implements View.OnClickListener {
    
    final QuitDialog dialog;
    
    QuitNoListener(QuitDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.action = "no"; // 为了统计
        HashMap<String, String> map = dialog.app.buildStatParams(dialog.action, null);
        MobclickAgent.onEvent(dialog.activity, "quit_event", map);
        dialog.dismiss();
        
        // Runs after dismiss, so the callback starts once the dialog is closing.
        if(dialog.noCallback != null) {
            dialog.noCallback.onAction();
        }
    }
}
