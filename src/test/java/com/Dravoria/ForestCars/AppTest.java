package com.Dravoria.ForestCars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.Dravoria.ForestCars.mapcheck.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import stubs.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.AppHost;

/**
 * The device of the start (stubs.AppHost) for every test, with the app's single-instance tasks and
 * static flags reset, since Robolectric keeps static fields from one test to the next.
 */
@RunWith(HostRunner.class)
public abstract class AppTest {
	/**
	 * Class names under com.Dravoria.ForestCars, each expected to have a public static no-argument
	 * Stop method. A missing class or method makes every test fail during setup.
	 */
	private static final String[] TASKS = { "Service.GeocoderMain", "Service.ParseJson2", "Threads.Booking",
			"Threads.BookingPrefrences", "Threads.BookingRegCode", "Threads.CabTrackService", "Threads.CalculateFare",
			"Threads.CalculateFareDirect", "Threads.DirectBookingCabService", "Threads.GetCounter",
			"Threads.GetJobStatus", "Threads.GetRegCode", "Threads.LoginCall", "Threads.LoginCallPrefrences",
			"Threads.LoginCallRegcode", "Threads.LoginCallSMS", "Threads.MapUpdate", "Threads.ReSendCode",
			"Threads.RegisterCall", "Threads.SendPasswordClass", "Threads.SendRegcodeClass",
			"Threads.UpdateRegCode", "Threads.UpdateRegCodeSMS", "Threads.VersionCheck" };

	@Before
	public void device() throws Exception {
		for (String task : TASKS)
			Class.forName("com.Dravoria.ForestCars." + task).getMethod("Stop").invoke(null);
		// These statics outlive a test, so they are set back before each run.
		MainActivity.FirstCamerachange = true;
		MainActivity.gpsAlertVisible = false;
		MainActivity.cabSelectDialogueVisible = false;
		MainActivity.fakeClick = false;
		AppHost.prepareDevice();
	}

	protected static boolean runUntil(BooleanSupplier done) {
		return AppHost.runUntil(done);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	protected static void pref(String key, String value) {
		// commit() writes synchronously, so a screen built right after this call reads the value.
		prefs().edit().putString(key, value).commit();
	}

	/** Runs an exit path, keeping the JVM alive; returns the status System.exit was given, or null. */
	@SuppressWarnings("removal")
	protected static Integer exitStatus(Runnable exitPath) {
		// A one-slot array lets the anonymous manager hand the code back.
		Integer[] status = new Integer[1];
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allowing every permission keeps the test running and lets the previous manager be
			// restored afterwards.
			@Override
			public void checkPermission(java.security.Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				// Throwing stops System.exit from ending the JVM; the catch below swallows the
				// exception.
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			exitPath.run();
		} catch (SecurityException e) {
			// the exit, stopped
		} finally {
			// Restored in finally so later tests run without this manager.
			System.setSecurityManager(previous);
		}
		// Null when exitPath returns without calling System.exit.
		return status[0];
	}

	protected static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}
}
