/*
 * Starts the app from the splash screen with Robolectric as its Android host, waits until the
 * start screen has cached its counters, then prints the service URL, the screen's class and its
 * visible text.
 */
package com.meltefen.fewacustomer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

/**
 * The app's start with Robolectric as its Android host (the README's start command): the service
 * stand-in on loopback, SplashScreen, the 2 s splash, then the screen the user sees.
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() {
		SplashScreen splash = start(SplashScreen.class);
		// 2100 ms outlasts the 2 s splash, so the splash has opened the start screen.
		idleFor(2100);
		Activity screen = next(splash, activity_startup.class);
		// A non-empty cached counter shows that the start screen's loads have finished.
		waitFor(() -> !GlobalVar.loadCacheData("Rating,ShotCode=PAYM", screen).equals(""));
		idleFor(500);
		System.out.println("Service: " + service.url());
		System.out.println("Screen: " + screen.getClass().getName());
		System.out.println(screenText(screen.getWindow().getDecorView()));
	}
}
