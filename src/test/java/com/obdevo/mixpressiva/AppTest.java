package com.obdevo.mixpressiva;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Shared set-up: each test gets a new process (statics reset) whose screens bind the real
 * VoiceCommandService, as on the phone, where the screen's startService creates it first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	protected VoiceCommandService voiceService;

	@Before
	public void newProcess() {
		app = RuntimeEnvironment.getApplication();
		ActionBarActivityAPP.IdEquipo = null;
		ActionBarActivityAPP.lblMsgPopUp = null;
		ActionBarActivityAPP.lblMsg = null;
		ActionBarActivityAPP.isActivityVisible = false;
		ActionBarActivityAPP.popUpAbierto = false;
		voiceService = Robolectric.setupService(VoiceCommandService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, VoiceCommandService.class), voiceService.onBind(null));
	}

	/** Starts the app from the launcher, as its user does. */
	protected MainActivity launch() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	/** Opens the screen that the given activity started last, as the phone would. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		while (next != null && !screen.getName().equals(
				next.getComponent() == null ? null : next.getComponent().getClassName())) {
			next = shadowOf(from).getNextStartedActivity();
		}
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The next intent the activity handed to another app or screen. */
	protected Intent started(Activity from) {
		return shadowOf(from).getNextStartedActivity();
	}

	/** Taps a view, as the user does, and lets the main looper run. */
	protected void tap(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		ShadowLooper.idleMainLooper();
	}
}
