package com.obnofen.hole19;

import android.app.Activity;
import android.content.Intent;

import com.obnofen.module.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The program's start (README): the backend stand-in, then the launcher activity under Robolectric; prints each
 * screen the app reaches with the texts it shows on a tall phone screen, until no new screen comes for -Didle seconds (default 10).
 * A first start by default; -Dlater=true starts it as a later start does, with the guide already seen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class Launcher {
	@Test
	public void run() throws Exception {
		AppHost host = new AppHost();
		System.out.println("backend stand-in: " + host.backend.url());
		// This is called before start(), so the launcher already runs as a later start would.
		if (Boolean.getBoolean("later")) host.guideSeen();
		show(host.start(new Intent(host.app, SplashActivity.class)));
		// The idle limit is in milliseconds, so the default of 10 gives 10000. last is reset each
		// time step() returns a new screen, so the loop ends only after a whole idle span passes
		// with no new screen.
		long idle = Integer.getInteger("idle", 10) * 1000L, last = System.currentTimeMillis();
		while (System.currentTimeMillis() - last < idle) {
			Activity a = host.step();
			if (a != null) {
				show(a);
				last = System.currentTimeMillis();
			}
		}
		System.out.println("-- idle " + idle / 1000 + " s; last screen now:");
		// The top screen is printed once more after the loop, as the state the app settled in.
		show(host.top());
		host.stop();
	}

	/**
	 * Prints the screen's class name, then the texts it shows.
	 */
	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getName());
		System.out.println("   " + AppHost.texts(a));
	}
}
