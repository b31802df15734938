package com.obdevo.mixpressiva;

/**
 * Process-wide state kept by SMSTechnoAplication: whether the login password was given.
 */
public class AppStateManager {
	public boolean isLoggedIn = false;
}
