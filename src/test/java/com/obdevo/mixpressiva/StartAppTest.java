package com.obdevo.mixpressiva;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

/**
 * Starts the app as its launcher does: the manifest's MAIN/LAUNCHER activity, under Robolectric,
 * on an empty database. Run alone with: mvn -B test -Dtest=StartAppTest
 */
public class StartAppTest extends AppTest {

	@Test
	public void firstStartOpensTheNewEquipoScreen() {
		MainActivity main = launch();

		Intent next = started(main);
		assertEquals(ConfEquipo2Activity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("newEquipo"));
		assertEquals("1", next.getStringExtra("firstEquipo"));
		assertEquals(10, new Data.ColorHelper(app).count());
	}
}
