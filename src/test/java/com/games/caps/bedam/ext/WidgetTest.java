/*
 * Binds widget ids 7 and 8 to GameForWidgetProvider, sends the update broadcast with both ids and
 * runs the main looper so the provider handles it. Then it taps each widget's launcher button and
 * checks that the started activity is MainActivity with SINGLE_TOP and CLEAR_TOP set.
 */
package com.games.caps.bedam.ext;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.games.caps.popmain.MainActivity;
import com.games.caps.popmain.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

	/** A15: the host's update broadcast gives each widget a button that opens MainActivity. */
	@Test
	public void updateGivesEveryWidgetALauncherButton() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int[] ids = {7, 8};
		for (int id : ids)
			widgets.bindAppWidgetId(id, new ComponentName(app, GameForWidgetProvider.class));
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
		// Idling the main looper delivers the broadcast before any widget view is read.
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : ids) {
			widgets.getViewFor(id).findViewById(R.id.launcher_btn).performClick();
			// Each tap starts one activity, and getNextStartedActivity takes it off the queue, so
			// each widget's intent is checked on its own.
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
			// The mask keeps only the two flags, so other flags on the intent do not affect the
			// check.
			assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP,
					started.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}
}
