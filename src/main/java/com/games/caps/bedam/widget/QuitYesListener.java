/*
 * Click on yes: logs quit_event with action yes, closes the dialog, then runs yesCallback or, when
 * none was given, finishes the activity.
 */
package com.games.caps.bedam.widget;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class QuitYesListener implements View.OnClickListener {
    
    final QuitDialog dialog;
    
    QuitYesListener(QuitDialog dialog){
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.action = "yes"; // 为了统计
        HashMap<String, String> map = dialog.app.buildStatParams(dialog.action, null);
        MobclickAgent.onEvent(dialog.activity, "quit_event", map);
        
        // Dismissing first lets the dismiss listener see action yes and log nothing more before
        // the activity may finish.
        dialog.dismiss();
        
        if(dialog.yesCallback != null) {
            dialog.yesCallback.onAction();
        }
        else {
            dialog.activity.finish();
        }
    }
}
