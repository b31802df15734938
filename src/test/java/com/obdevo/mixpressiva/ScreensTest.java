/*
 * Checks that six screens open for one equipo stored through primerEquipo. Each screen is opened
 * with that equipo's id, then must leave the shared visibility flag set and show Casa in its title
 * label.
 */
package com.obdevo.mixpressiva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

public class ScreensTest extends AppTest {

	@Test
	public void everyScreenOpensForAStoredEquipo() {
		int id = primerEquipo("Casa", "1155550000", "1234", 1, 0);
		Class<?>[] screens = { MainActivity.class, ConfEquipo2Activity.class,
				MenuEquipo1Activity.class, ConfigurarEquipoActivity.class, LlamarActivity.class,
				AyudaActivity.class };
		for (Class<?> screen : screens) {
			@SuppressWarnings("unchecked")
			Activity a = abrir((Class<Activity>) screen, id);
			// Each assertion is labelled with the screen's simple name, so a failure names the
			// screen that broke.
			assertTrue(screen.getSimpleName(), ActionBarActivityAPP.isActivityVisible);
			assertEquals(screen.getSimpleName(), "Casa", texto(a, R.id.lblTitleEquipo));
		}
	}
}
