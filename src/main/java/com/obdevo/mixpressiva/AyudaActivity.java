package com.obdevo.mixpressiva;

import android.app.ActionBar;
import android.os.Bundle;

/**
 * Help screen: what each button does and the voice phrases the app knows.
 */
public class AyudaActivity extends ActionBarActivityAPP {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		setContentView(R.layout.activity_ayuda);
	}
}
