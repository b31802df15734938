package com.obdevo.mixpressiva;

/**
 * The kind of screen in front, so that next / previous equipo reopens the same kind of screen.
 */
public enum ActivityCode {
	MAIN, MENU1, MENU2, CONF, LLAMAR
}
