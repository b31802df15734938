/*
 * Keeps one AppStateManager per application process, handed out through getStateManager.
 */
package com.obdevo.mixpressiva;

import android.app.Application;

public class SMSTechnoAplication extends Application {

	private AppStateManager myStateManager = new AppStateManager();

	public AppStateManager getStateManager() {
		return myStateManager;
	}
}
