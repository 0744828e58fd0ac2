/*
 * Click on the more strip: shows the more-apps screen through AdManager, logs quit_event with
 * action more, and closes the dialog.
 */
package com.games.caps.bedam.widget;

import android.view.View;

import com.games.caps.bedam.AdManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

class QuitMoreListener implements View.OnClickListener {
    final QuitDialog dialog;
    
    QuitMoreListener(QuitDialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        AdManager.showMoreApps(dialog.activity);
        
        dialog.action = "more"; // 为了统计
        HashMap<String, String> map = dialog.app.buildStatParams(dialog.action, null);
        MobclickAgent.onEvent(dialog.activity, "quit_event", map);
        
        // action is already set, so QuitDismissListener stays silent.
        dialog.dismiss();
    }
}
