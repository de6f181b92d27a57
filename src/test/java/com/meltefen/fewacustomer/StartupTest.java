package com.meltefen.fewacustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

/** Start and session jobs (J01-J07 in jobs.md). */
public class StartupTest extends AppTestBase {

	/** J01: the splash gives way to the start screen, which loads the version flags and counters. */
	@Test
	public void launchShowsStartScreenWithVersionAndServedCounters() {
		SplashScreen splash = start(SplashScreen.class);
		idleFor(2100);
		activity_startup screen = next(splash, activity_startup.class);
		waitFor(() -> screen.findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE);

		assertEquals("Login", text(screen, R.id.login_btn_login));
		assertEquals("Continue as Guest", text(screen, R.id.login_btn_loginasguest));
		assertEquals("Version 01.21", text(screen, R.id.txtVersion));
		assertTrue(screen.findViewById(R.id.login_btn_login).isEnabled());
		assertEquals("0", GlobalVar.loadCacheData("01.21,MaintFlag", screen));
		assertTrue(Integer.parseInt(GlobalVar.loadCacheData("Rating,ShotCode=PAYM", screen)) > 0);
	}
}
