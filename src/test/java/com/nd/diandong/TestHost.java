package com.nd.diandong;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import adserver.AdServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * what the tests share: the ad server stand-in, and waiting for the library's threads
 */
public class TestHost {

	public static AdServer startAdServer() throws IOException {
		AdServer server = new AdServer();
		// This is the path at which the local server answers ad requests. Tests that need failures
		// point elsewhere.
		System.setProperty("diandong.adserver", server.getUrl() + "/dd/api/au/a");
		return server;
	}

	/** runs the main looper until done, for 5 s at most */
	public static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails here after 5 s instead of at a later, less clear assertion.
		assertTrue(done.getAsBoolean());
	}
}
