/*
 * Saves screenshots instead of making assertions: with native graphics on a fixed 360×640 dp xhdpi
 * screen, it launches the app, starts the screen the launcher asks for, and saves an image of
 * each, named by order and class.
 */
package com.brinevan.order;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The README's start: runs the app under Robolectric against the backend replacement, from the
 * launcher to the main screen, and saves each screen reached under target/screens.
 * Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// The backend is started but not reset; whatever it holds is shown.
		BackendServer.start();
		Activity splash = Host.launch();
		Host.screenshot(splash, "1-" + splash.getClass().getSimpleName());
		Activity main = Host.start(Host.nextStarted(splash));
		Host.screenshot(main, "2-" + main.getClass().getSimpleName());
	}
}
