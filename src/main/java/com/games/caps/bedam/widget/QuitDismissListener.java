/*
 * Dismiss handler that logs quit_event with action back when the dialog closes with no choice
 * recorded, e.g. when it is cancelled.
 */
package com.games.caps.bedam.widget;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class QuitDismissListener implements DialogInterface.OnDismissListener {

    final QuitDialog dialog;
    
    QuitDismissListener(QuitDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Setting action to back means a second dismiss does not log again.
        if (TextUtils.isEmpty(this.dialog.action)) {
            this.dialog.action = "back"; // 为了统计
            HashMap<String, String> map = this.dialog.app.buildStatParams(this.dialog.action, null);
            MobclickAgent.onEvent(this.dialog.activity, "quit_event", map);
        }
    }
}
