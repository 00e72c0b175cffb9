/*
 * Runs the flows that follow a booking: CabTrack counting down while the job's status is polled,
 * CabTrackFinal following the cab, and the main screen reopening tracking at start. book sends a
 * job to the dispatch server and stores the job number, driver, operator number and pickup fix in
 * preferences, which the screens read when they are built. Time is moved in two ways: fakeClock
 * advances the main looper for countdowns, while the tracking poll sleeps on a background thread
 * and is woken by tenSecondsPass. Several helpers return null instead of failing, so they can
 * serve as runUntil conditions.
 */
package com.Dravoria.ForestCars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.Dravoria.ForestCars.Threads.CabTrackService;
import com.Dravoria.ForestCars.Threads.GetCounter;
import com.Dravoria.ForestCars.Threads.GetJobStatus;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.Dravoria.ForestCars.mapcheck.CabTrack;
import com.Dravoria.ForestCars.mapcheck.CabTrackFinal;
import com.Dravoria.ForestCars.mapcheck.CheckloggedInPrefrences;
import com.Dravoria.ForestCars.mapcheck.MainActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.AppHost;

/** Waiting for the driver (CabTrack), tracking the cab (CabTrackFinal), tracking again at start. */
public class TrackingTest extends AppTest {
	/**
	 * Stored as CompNo, and the refusal message ends with it.
	 */
	static final String OPERATOR = "02079460123";

	/** Books a job for Alice on the dispatch server as the booking screens send it and stores it as they do. */
	static String book(String driver) throws Exception {
		// Fields are joined with ^ in the order the booking screens send them. The tests vary only
		// the driver field: 12 is accepted, 23 refused, and an empty driver gets no answer.
		String detail = String.join("^", "1001", "Alice Brown", "07700900001", "69", driver, "Trafalgar Square",
				"British Museum", "1", "1.2", "4.42", "No Requirment", "InsertRec", "Saloon", "3", "1", "", "");
		// URLEncoder escapes the ^ separators and turns spaces into plus signs. The reply body is
		// taken as the job number.
		try (InputStream in = new URL("https://taxi-service.example/cabsbooking?bookingdetail="
				+ URLEncoder.encode(detail, "UTF-8")).openStream()) {
			String job = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			pref("JobNumber", job);
			pref("DriverID", driver);
			pref("CompNo", OPERATOR);
			pref("LocationTrackLat", String.valueOf(AppHost.LAT));
			pref("LocationTrackLng", String.valueOf(AppHost.LNG));
			return job;
		}
	}

	static String countdown() {
		// Returns null while there is no dialog, no pickup-time view or an empty view, so it can
		// be polled until the countdown shows.
		TextView time = latestDialog() == null ? null : (TextView) latestDialog().findViewById(R.id.twpickuptime);
		return time == null || time.length() == 0 ? null : time.getText().toString();
	}

	static AlertDialog alert(String message) {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		// Looks only at the latest alert, only while it is showing, and only on an exact message
		// match. Otherwise it returns null.
		return alert != null && alert.isShowing() && shadowOf(alert).getMessage().toString().equals(message) ? alert : null;
	}

	static void fakeClock(int seconds) {
		// Advances only the main looper's clock. Posted countdown ticks run, but sleeps on
		// background threads do not pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static void press(AlertDialog alert, int button) {
		alert.getButton(button).performClick();
		idle();
	}

	static String started(Activity activity) {
		// Consumes the next started intent, so a loop can drain them all. Returns null once none
		// remain.
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void bookedJobCountsDownAndOffersTracking() throws Exception {
		book("12");
		CabTrack track = Robolectric.buildActivity(CabTrack.class).setup().get();
		assertTrue(runUntil(() -> countdown() != null));
		TextView time = (TextView) latestDialog().findViewById(R.id.twpickuptime);
		// The countdown is bare seconds, starting at 29 or 30, and 5 s of clock takes 30 to 25.
		int seconds = Integer.parseInt(time.getText().toString());
		assertTrue(seconds == 29 || seconds == 30);
		fakeClock(5);
		assertEquals(String.valueOf(seconds - 5), time.getText().toString());
		// Driver 12 accepts, so the booked alert appears, and its positive button opens
		// CabTrackFinal.
		assertTrue(runUntil(() -> alert("Cab is booked.") != null));
		press(alert("Cab is booked."), DialogInterface.BUTTON_POSITIVE);
		assertEquals(CabTrackFinal.class.getName(), started(track));
	}

	@Test
	public void refusedJobOffersAnotherCabAndSilenceEndsTheBooking() throws Exception {
		book("23");
		CabTrack track = Robolectric.buildActivity(CabTrack.class).setup().get();
		assertTrue(runUntil(() -> countdown() != null));
		fakeClock(5);
		String refused = "sorry we are unable to book please call the operator on " + OPERATOR;
		// Driver 23 refuses with the message naming the operator number. Accepting it sets
		// Rejected with that driver, empties JobNumber and returns to the map.
		assertTrue(runUntil(() -> alert(refused) != null));
		press(alert(refused), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Yes", prefs().getString("Rejected", ""));
		assertEquals("23", prefs().getString("rejectedDriver", ""));
		assertEquals("", prefs().getString("JobNumber", null));
		assertEquals(MainActivity.class.getName(), started(track));

		// With no driver the job gets no answer. The stored status URL is emptied while the
		// countdown dialog stays open.
		book("");
		CabTrack waiting = Robolectric.buildActivity(CabTrack.class).setup().get();
		assertTrue(runUntil(() -> countdown() != null));
		fakeClock(5);
		assertTrue(runUntil(() -> prefs().getString("getjobstatusurlEdit", "x").isEmpty()));
		Dialog counting = latestDialog();
		assertTrue(counting.isShowing());
		// Only after 26 more seconds, 31 in all, does the countdown close with the same refusal
		// and an emptied job number.
		fakeClock(26);
		assertTrue(runUntil(() -> alert(refused) != null));
		assertFalse(counting.isShowing());
		assertEquals("", prefs().getString("JobNumber", null));
		press(alert(refused), DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), started(waiting));
	}

	@Test
	public void backDuringTheCountdownEndsIt() throws Exception {
		String job = book("");
		CabTrack track = Robolectric.buildActivity(CabTrack.class).setup().get();
		assertTrue(runUntil(() -> countdown() != null));
		// Back during the countdown returns to the map. 31 s later the job number is still stored
		// and no refusal alert has appeared.
		track.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(MainActivity.class.getName(), started(track));
		fakeClock(31);
		assertEquals(job, prefs().getString("JobNumber", null));
		assertNull(alert("sorry we are unable to book please call the operator on " + OPERATOR));
	}

	@Test
	public void grabAnotherCabSearchesAgainWithoutTheRefusedDriver() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first map shows all three cars, and car 12 is snapped there.
		assertTrue(runUntil(() -> first.map.getMarkers().size() == 3));
		snap(first, "12");
		// As CabTrack leaves them when the user grabs another cab after driver 12 refused.
		pref("Rejected", "Yes");
		pref("rejectedDriver", "12");
		pref("DriverID", "12");
		pref("PickupAddress", "Trafalgar Square");
		// A second map built with these flags shows two cars, none of them driver 12. Snapping car
		// 14 moves on to CheckloggedInPrefrences.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
		assertTrue(runUntil(() -> main.map.getMarkers().size() == 2));
		for (Marker car : main.map.getMarkers())
			assertFalse(car.getSnippet().startsWith("12|"));
		snap(main, "14");
		assertEquals(CheckloggedInPrefrences.class.getName(), started(main));
	}

	static void snap(MainActivity main, String driver) {
		// Clicks the marker whose snippet starts with the id and a bar, then presses
		// buttonsnapthiscab in MD.getDialog().
		for (Marker car : main.map.getMarkers())
			if (car.getSnippet().startsWith(driver + "|"))
				main.map.getOnMarkerClickListener().onMarkerClick(car);
		main.MD.getDialog().findViewById(R.id.buttonsnapthiscab).performClick();
	}

	/** The poll sleeps 10 s on its own thread, off the fake clock: once it sleeps, wakes it as 10 s would. */
	static void tenSecondsPass() {
		assertTrue(runUntil(() -> poller() != null));
		poller().interrupt();
	}

	static Thread poller() {
		// Finds a thread whose top frame is sleep and whose stack holds
		// CabTrackService.doInBackground. Returns null while the poll is not sleeping.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] s = t.getValue();
			if (s.length > 0 && s[0].getMethodName().equals("sleep") && Arrays.stream(s).anyMatch(
					f -> f.getClassName().endsWith(".CabTrackService") && f.getMethodName().equals("doInBackground")))
				return t.getKey();
		}
		return null;
	}

	static void network(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Sets WIFI and mobile to the same state together, so a connectivity check sees both
		// connected or both disconnected.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE })
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	static Marker only(GoogleMap map, int icon) {
		// Fails unless exactly one marker is on the map and it carries the given icon, then
		// returns that marker.
		assertEquals(1, map.getMarkers().size());
		assertEquals(icon, map.getMarkers().get(0).getIcon().getResourceId());
		return map.getMarkers().get(0);
	}

	@Test
	public void trackingFollowsTheCabToTheJourneysEnd() throws Exception {
		book("21");
		// Starting with the network off gives a Network Error toast from the first poll and leaves
		// only the pickup marker, with scrolling turned off.
		network(false);
		CabTrackFinal screen = Robolectric.buildActivity(CabTrackFinal.class).setup().get();
		GoogleMap map = ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.trackmap)).getMap();
		assertTrue(runUntil(() -> poller() != null && "Network Error".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(AppHost.LAT, only(map, R.drawable.bg).getPosition().latitude, 1e-9);
		assertFalse(map.getUiSettings().isScrollGesturesEnabled());
		TextView status = (TextView) screen.getSupportActionBar().getCustomView().findViewById(R.id.trackmsgs);

		network(true);
		// Each woken poll reads the next status. First comes a green car with an 8 mins countdown.
		tenSecondsPass();
		assertTrue(runUntil(() -> "Cab on the way ".equals(status.getText().toString())));
		assertEquals(51.5299, only(map, R.drawable.greencar).getPosition().latitude, 1e-4);
		assertTrue(latestDialog().isShowing());
		assertEquals("8 mins", countdown());

		tenSecondsPass();
		// Next the car is drawn red.
		assertTrue(runUntil(() -> "Cab On Way".equals(status.getText().toString())));
		only(map, R.drawable.redcar);
		tenSecondsPass();
		// When the cab is waiting outside, the red car sits at the pickup fix and the countdown
		// dialog has closed.
		assertTrue(runUntil(() -> "Cab Waiting Outside".equals(status.getText().toString())));
		assertEquals(AppHost.LAT, only(map, R.drawable.redcar).getPosition().latitude, 1e-4);
		assertFalse(latestDialog().isShowing());
		tenSecondsPass();
		// Once the journey has started, the location pin is hidden.
		assertTrue(runUntil(() -> "Journey Started".equals(status.getText().toString())));
		assertEquals(View.GONE, screen.findViewById(R.id.location_marker).getVisibility());
		tenSecondsPass();
		// The car then moves to a new position as the only marker.
		assertTrue(runUntil(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0).getPosition().latitude == 51.51939));
		tenSecondsPass();
		String end = "Journey Completed, Do u want book other cab?";
		assertTrue(runUntil(() -> alert(end) != null));
		// Completion empties JobNumber before the alert's positive button returns to the map.
		assertEquals("", prefs().getString("JobNumber", null));
		press(alert(end), DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), started(screen));
	}

	@Test
	public void quitFromTheMenuStopsTracking() throws Exception {
		// A fresh slot, as in a new process: an earlier test's cancelled poll may still hold it.
		Field slot = CabTrackService.class.getDeclaredField("thisInstance");
		slot.setAccessible(true);
		slot.set(null, null);
		book("21");
		CabTrackFinal screen = Robolectric.buildActivity(CabTrackFinal.class).setup().get();
		// The poll started by the screen is read from the same slot, so its cancellation can be
		// checked after quitting.
		AsyncTask<?, ?, ?> poll = (AsyncTask<?, ?, ?>) slot.get(null);
		screen.findViewById(R.id.titlebarbuttonmenu).performClick();
		// Menu item 0 asks for confirmation. Confirming returns to the map and must cancel the
		// poll.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		press(alert("Are you sure you want to exit Ride Tracker?"), DialogInterface.BUTTON_POSITIVE);
		assertEquals(MainActivity.class.getName(), started(screen));
		assertTrue(poll.isCancelled());
	}

	@Test
	public void liveJobReopensTrackingAtStart() throws Exception {
		// A job number that is a server error text must not reopen tracking, so none of the
		// intents the map starts may be CabTrackFinal.
		pref("JobNumber", "Error: HandleRequest");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		String next;
		while ((next = started(main)) != null)
			assertFalse(next.equals(CabTrackFinal.class.getName()));

		// A real job makes the next map start tracking straight away.
		book("14");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		int listening = shadowOf(lm).getLocationUpdateListeners().size();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(CabTrackFinal.class.getName(), started(main));
		// The map's GPS listener is released, and the map behind starts no location updates again.
		assertEquals(listening - 1, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void countdownAndStatusPollRetryAfterANetworkErrorAndSurviveANon200Reply() throws Exception {
		String job = book("12");
		// With the network off, CabTrack's first request shows a Network Error toast. Once the
		// network is back, the countdown appears.
		network(false);
		CabTrack track = Robolectric.buildActivity(CabTrack.class).setup().get();
		assertTrue(runUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast())));
		network(true);
		assertTrue(runUntil(() -> countdown() != null));

		// The status URL is stored, then a status poll is started against a path with no handler.
		// After that non-200 reply it must clear its thisInstance slot, keep the stored URL and
		// show no booked alert.
		String poll = ServiceURLS.getjobstatusURL() + job;
		pref("getjobstatusurlEdit", poll);
		GetJobStatus.Start(track, "http://taxi-service.example/nosuch");
		Field slot = GetJobStatus.class.getDeclaredField("thisInstance");
		slot.setAccessible(true);
		assertTrue(runUntil(() -> {
			try {
				return slot.get(null) == null;
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}));
		assertEquals(poll, prefs().getString("getjobstatusurlEdit", ""));
		assertTrue(alert("Cab is booked.") == null);

		network(false);
		// The toast is reset so that the earlier Network Error cannot satisfy the next wait.
		ShadowToast.reset();
		// The regular poll fires after 5 s of clock while the network is off and shows the error.
		// After reconnecting, a later poll brings the booked alert.
		fakeClock(5);
		assertTrue(runUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast())));
		network(true);
		assertTrue(runUntil(() -> alert("Cab is booked.") != null));

		Dialog booked = latestDialog();
		// A counter request to a bad URL must still put a new dialog in place of the booked one as
		// the latest.
		GetCounter.Start(track, ServiceURLS.getcounterURL() + "x");
		assertTrue(runUntil(() -> latestDialog() != booked));
	}
}
