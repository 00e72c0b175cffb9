/*
 * Exercises the main map screen under Robolectric: start-up at the device's location fix, the
 * nearby-car search and its markers, the seating filter, camera moves, tapping cars, locking the
 * map, address search and edit, the title-bar menu, the version check, the back key and exit. Most
 * tests begin with start, which builds the screen and waits until car markers and a resolved
 * address label appear. Later checks read the marker snippets through cars and car; the first
 * bar-separated field of a snippet is the driver id. at sets the location fix before a screen is
 * built. State shared between screens lives in stored preferences.
 */
package com.Dravoria.ForestCars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Dravoria.ForestCars.OrmModel.AppVersion;
import com.Dravoria.ForestCars.Threads.GetGPSLoc;
import com.Dravoria.ForestCars.Threads.MapUpdate;
import com.Dravoria.ForestCars.Threads.VersionCheck;
import com.Dravoria.ForestCars.mapcheck.AddressSearch;
import com.Dravoria.ForestCars.mapcheck.AddressSearch2;
import com.Dravoria.ForestCars.mapcheck.CameraChange;
import com.Dravoria.ForestCars.mapcheck.FavouriteAddressPickup;
import com.Dravoria.ForestCars.mapcheck.LocationService;
import com.Dravoria.ForestCars.mapcheck.Login;
import com.Dravoria.ForestCars.mapcheck.MainActivity;
import com.Dravoria.ForestCars.mapcheck.Screenbookingone;
import com.Dravoria.ForestCars.mapcheck.UpdateMarker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.AppHost;

/** The main map, on the device of the start (fix at Trafalgar Square). */
public class MainMapTest extends AppTest {
	/**
	 * The label expected for the start fix. The search and booking screens also receive this text.
	 */
	static final String TRAFALGAR = "Trafalgar Square, London WC2N 5DN, UK";

	@Test
	public void startShowsTheMapAtTheFixWithNearbyCars() {
		MainActivity main = start(null);
		// Start-up must leave at least one file in the CS_LogCat folder under the public downloads
		// directory.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "CS_LogCat")
				.list().length > 0);
		// Waits for the version check task to finish, then checks that no upgrade dialog came up.
		assertTrue(runUntil(() -> versionChecked()));
		assertFalse(upgradeShown());
		// Creating a second main screen must not add a second stored version row, so exactly one
		// row remains.
		Robolectric.buildActivity(MainActivity.class).create();
		assertEquals(1, AppVersion.listAll(AppVersion.class).size());
		assertEquals("Select Cab Seating", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(new LatLng(AppHost.LAT, AppHost.LNG), main.map.getCameraPosition().target);
		assertEquals(TRAFALGAR, label(main));
		// The three cars near the fix are drivers 12, 14 and 17, in marker order. Each is drawn
		// with the blue car icon until it is tapped.
		assertEquals("[12, 14, 17]", cars(main).toString());
		for (Marker car : main.map.getMarkers())
			assertEquals(R.drawable.bluecar, car.getIcon().getResourceId());
		assertEquals("12|69|John Smith|Forest Cars|Saloon|Gold|3|1|LX61 ABC|John|Toyota Prius|Forest Cars",
				car(main, "12").getSnippet());
	}

	@Test
	public void startWithoutExternalStorageStillShowsTheMap() {
		// With external storage unmounted, start-up must still get as far as a finished version
		// check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		start(null);
		assertTrue(runUntil(() -> versionChecked()));
	}

	@Test
	public void gpsOffAndNetworkOffAlertsAndExit() {
		// Clearing both network types and turning GPS off makes start-up show two alerts, the GPS
		// alert second to last and the network alert last. They are therefore read by position
		// from the end of the shown list.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// These flags are set to Yes first, so the checks below show that the negative button of
		// the network alert resets them to No and exits with status 0.
		pref("Rejected", "Yes");
		pref("DitrectBooking", "Yes");
		Robolectric.buildActivity(MainActivity.class).setup();
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		assertEquals("GPS is disabled. Do you want to enable it?", message(shown.get(shown.size() - 2)));
		AlertDialog network = (AlertDialog) shown.get(shown.size() - 1);
		assertTrue(message(network).startsWith("Mobile Network (GPRS) or WIFI is disabled"));
		assertEquals(Integer.valueOf(0), exitStatus(() -> press(network, DialogInterface.BUTTON_NEGATIVE)));
		assertEquals("No", prefs().getString("Rejected", ""));
		assertEquals("No", prefs().getString("DitrectBooking", ""));
		assertEquals("No", prefs().getString("Exit", ""));
	}

	@Test
	public void seatingChooserFiltersTheSearch() {
		MainActivity main = start(null);
		// Item 2 of the seating chooser is the 6 Seater choice, and the search then keeps only car
		// 14.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("6 Seater", prefs().getString("ShowCabSeating", ""));
		assertTrue(runUntil(() -> cars(main).toString().equals("[14]")));
	}

	@Test
	public void movingTheMapSearchesAroundTheNewCentreEveryMinute() {
		MainActivity main = start(null);
		// Moving the camera makes the screen look up the new centre's address and search around
		// it, where only car 23 is found.
		main.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(51.50810, -0.07594)));
		assertTrue(runUntil(() -> label(main).equals("Tower of London, London EC3N 4AB, UK")
				&& cars(main).toString().equals("[23]")));
		// Clearing the map and then advancing the clock 60 s shows that the search repeats by
		// itself. Car 23 returns without another move, and the status text is back to its default
		// message.
		main.map.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(runUntil(() -> cars(main).toString().equals("[23]")));
		assertEquals(main.getString(R.string.defaultmsg), main.tv1.getText().toString());
	}

	@Test
	public void cameraChangeShowsThePickupMarkerWhileItSearches() {
		MainActivity main = start(null);
		MapUpdate.Stop(); // as the camera listener does first
		// Driving the camera-change handler directly with a zoom-14 position puts the pickup
		// marker on the map at that target.
		new CameraChange(main).CameraChangeCheck(new CameraPosition(new LatLng(51.50810, -0.07594), 14));
		assertTrue(main.map.getMarkers().contains(main.markermain));
		assertEquals(new LatLng(51.5081, -0.07594), main.markermain.getPosition());
	}

	@Test
	public void markerUpdateMovesCabsAndRemovesTheVanished() {
		MainActivity main = start(null);
		main.map.clear();
		// Each cab is a comma-separated record, and cabs are joined by bars. Field index 7 (12
		// here) becomes the id that cars reads from the marker.
		String cab12 = "1,POINT(51.5087 -0.1265),1,img/cars/bluecar.png,1,1,1,12,69";
		String cab14 = "1,POINT(51.5042 -0.129),1,img/cars/bluecar.png,1,1,1,14,69";
		UpdateMarker update = new UpdateMarker(main);
		update.updateMarker(cab12 + "|" + cab14);
		// The second update moves cab 12 slightly, drops cab 14 and adds 17 and 23. Cab 14 must be
		// gone and the other cabs shown.
		update.updateMarker(cab12.replace("51.5087", "51.5089") + "|" + cab14.replace("14,69", "17,71") + "|"
				+ cab14.replace("14,69", "23,71"));
		List<String> cars = cars(main);
		// Sorted so that the check does not depend on marker order.
		cars.sort(null);
		assertEquals("[12, 17, 23]", cars.toString());
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void movingTheMapWithACommaDecimalLocale() {
		MainActivity main = start(null);
		main.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(51.50810, -0.07594)));
		assertTrue(runUntil(() -> cars(main).toString().equals("[23]")));
	}

	@Test
	public void searchCabButtonAnimatesAndSearchesAgain() {
		MainActivity main = start(null);
		// The search button clears the markers and shows the animated counter and the searching
		// text. Once three cars are back, the counter is hidden and the animation has stopped.
		main.findViewById(R.id.btnsearchcab).performClick();
		assertEquals(View.VISIBLE, main.imgcounter.getVisibility());
		assertTrue(main.startAnimation.isRunning());
		assertEquals("Searching Cab .....", main.tv1.getText().toString());
		assertTrue(main.map.getMarkers().isEmpty());
		assertTrue(runUntil(() -> cars(main).size() == 3 && main.imgcounter.getVisibility() == View.GONE));
		assertFalse(main.startAnimation.isRunning());
	}

	@Test
	public void tappingACarShowsItsDetailsAndArrivalTime() {
		at(51.50136, -0.14189); // Buckingham Palace: car 12 is 1.3 km away, car 14 0.9 km
		MainActivity main = start(null);
		// Tapping a car turns its icon green, fills the title-bar panel from the later snippet
		// fields and stores its driver id under DriverID.
		Marker john = car(main, "12"), amira = car(main, "14");
		main.map.getOnMarkerClickListener().onMarkerClick(john);
		assertEquals(R.drawable.greencar, john.getIcon().getResourceId());
		View bar = main.getSupportActionBar().getCustomView();
		assertEquals(View.VISIBLE, bar.findViewById(R.id.Tappanel2).getVisibility());
		assertEquals("John", text(bar, R.id.TV_Dname));
		assertEquals("Toyota Prius", text(bar, R.id.TV_Mname));
		assertEquals("Forest Cars", text(bar, R.id.TV_Coname));
		assertEquals("reg LX6", text(bar, R.id.TV_Rname));
		assertEquals("(Saloon)", text(bar, R.id.TV_Sname));
		assertEquals("12", prefs().getString("DriverID", ""));
		// The arrival time is shown in whole minutes: car 12 gives 5 mins and car 14 gives 4 mins.
		assertEquals("5 mins", text(main.MD.dialog.getWindow().getDecorView(), R.id.twpickuptime));
		// As the second car turns green, the first goes back to blue.
		main.map.getOnMarkerClickListener().onMarkerClick(amira);
		assertEquals(R.drawable.bluecar, john.getIcon().getResourceId());
		assertEquals(R.drawable.greencar, amira.getIcon().getResourceId());
		assertEquals("4 mins", text(main.MD.dialog.getWindow().getDecorView(), R.id.twpickuptime));
	}

	@Test
	public void mapTapLockAndMyLocationButtons() {
		MainActivity main = start(null);
		Marker john = car(main, "12");
		main.map.getOnMarkerClickListener().onMarkerClick(john);
		// A tap on an empty part of the map closes the car's dialog, resets its icon and hides the
		// title-bar panel.
		main.map.getOnMapClickListener().onMapClick(new LatLng(51.5, -0.13));
		assertFalse(main.MD.dialog.isShowing());
		assertEquals(R.drawable.bluecar, john.getIcon().getResourceId());
		assertEquals(View.GONE, main.getSupportActionBar().getCustomView().findViewById(R.id.Tappanel2).getVisibility());
		// The lock image toggles. The first click turns off all four gestures and shows the lock
		// icon, and the second click turns them back on.
		ImageView lock = (ImageView) main.findViewById(R.id.imglock);
		lock.performClick();
		assertLocked(main, true);
		lock.performClick();
		assertLocked(main, false);
		// The third click locks the map again. The my-location button then unlocks it and returns
		// false, which under the Maps API lets the map's own move to the user's location still
		// happen.
		lock.performClick();
		assertFalse(main.map.getOnMyLocationButtonClickListener().onMyLocationButtonClick());
		assertLocked(main, false);
	}

	@Test
	public void searchIconFindsAnAddressAndLocksTheMapThere() {
		MainActivity main = start(null);
		main.findViewById(R.id.btniconsearch).performClick();
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(AddressSearch.class.getName(), search.getComponent().getClassName());
		// The search icon passes the current label to the search screen as EXTRA_TEXT.
		assertEquals(TRAFALGAR, search.getStringExtra(Intent.EXTRA_TEXT));
		AddressSearch screen = Robolectric.buildActivity(AddressSearch.class, search).setup().get();
		((TextView) screen.findViewById(R.id.autoCompleteaddress)).setText("Tower of London");
		screen.findViewById(R.id.buttonusethisaddress).performClick();
		Intent back = shadowOf(screen).getNextStartedActivity();
		// The choice comes back with a bar and a source marker appended. Rebuilding the main
		// screen from that intent labels the map with the place, centres the camera there and
		// locks the map.
		assertEquals("Tower of London|addresssearchautocomplete", back.getStringExtra(Intent.EXTRA_TEXT));
		MainActivity map = start(back);
		assertEquals("Tower of London", label(map));
		assertEquals(new LatLng(51.5081, -0.07594), map.map.getCameraPosition().target);
		assertLocked(map, true);
		assertTrue(runUntil(() -> cars(map).toString().equals("[23]")));
	}

	@Test
	public void searchWithoutTextLooksNothingUp() {
		MainActivity main = start(null);
		// An intent without EXTRA_TEXT gives back a location at latitude 0 rather than an error.
		assertEquals(0, main.handleSendText(new Intent()).getLatitude(), 0);
	}

	@Test
	public void tappingTheLabelEditsTheAddress() {
		// The typed number replaces a first number, and goes in front of an address that begins with a name.
		String[][] edits = { { "10 Downing Street, London SW1A 2AA, UK", "11", "11 Downing Street, London SW1A 2AA, UK " },
				{ "Waterloo Station, London SE1 8SW, UK", "5", "5 Waterloo Station, London SE1 8SW, UK " } };
		LatLng[] fixes = { new LatLng(51.5034, -0.12763), new LatLng(51.5031, -0.1132) };
		for (int i = 0; i < edits.length; i++) {
			// Each fix is set before its screen is built, so the label resolves to the matching
			// row's address.
			at(fixes[i].latitude, fixes[i].longitude);
			MainActivity main = start(null);
			main.findViewById(R.id.Textlocation).performClick();
			Intent edit = shadowOf(main).getNextStartedActivity();
			assertEquals(AddressSearch2.class.getName(), edit.getComponent().getClassName());
			AddressSearch2 screen = Robolectric.buildActivity(AddressSearch2.class, edit).setup().get();
			assertEquals(edits[i][0], text(screen.getWindow().getDecorView(), R.id.TV_address));
			((TextView) screen.findViewById(R.id.editText1)).setText(edits[i][1]);
			screen.findViewById(R.id.buttonusethisaddressEdit).performClick();
			Intent back = shadowOf(screen).getNextStartedActivity();
			MainActivity map = open(back);
			String edited = edits[i][2];
			// The edited label ends with a trailing space, as the expected strings show. The
			// camera stays on the fix, and the map is left locked.
			assertTrue(runUntil(() -> label(map).equals(edited)));
			assertEquals(fixes[i], map.map.getCameraPosition().target);
			assertLocked(map, true);
		}
	}

	@Test
	public void titleBarMenu() {
		MainActivity main = start(null);
		// Answers the seating chooser with its first choice before the menu is opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// While signed out, the menu offers Login and no Logout.
		assertEquals("[Book Journey, Login, Manage Favourite, Language, Cab Seating, Exit]", menu(main).toString());
		Intent book = menuItem(main, "Book Journey");
		assertEquals(Screenbookingone.class.getName(), book.getComponent().getClassName());
		// Book Journey passes the label followed by a bar, a source marker and a no-detail note,
		// and it sets DitrectBooking to Yes.
		assertEquals(TRAFALGAR + "|MainActivity!!No Detail available", book.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Yes", prefs().getString("DitrectBooking", ""));
		assertEquals(Login.class.getName(), menuItem(main, "Login").getComponent().getClassName());
		assertEquals("Yes", prefs().getString("LoginMain", ""));
		assertEquals(FavouriteAddressPickup.class.getName(),
				menuItem(main, "Manage Favourite").getComponent().getClassName());
		// Language opens a dialog rather than a screen, so no intent is started and its list has
		// two entries.
		assertNull(menuItem(main, "Language"));
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		menuItem(main, "Cab Seating");
		assertEquals("Select Cab Seating", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Storing these five user fields makes the menu show Logout in place of Login. Logout then
		// empties UserID.
		pref("UserID", "1001");
		pref("TelephoneNumber", "07700900001");
		pref("Password", "alice123");
		pref("UserName", "Alice Brown");
		pref("EmailAddress", "alice@example.com");
		assertEquals("[Book Journey, Manage Favourite, Language, Cab Seating, Logout, Exit]", menu(main).toString());
		menuItem(main, "Logout");
		assertEquals("Logout Succesfully.", message(ShadowAlertDialog.getLatestAlertDialog()));
		assertEquals("", prefs().getString("UserID", "?"));
		// Exit asks first, and confirming ends with status 0.
		menuItem(main, "Exit");
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit Cab Snapper?", message(exit));
		assertEquals(Integer.valueOf(0), exitStatus(() -> press(exit, DialogInterface.BUTTON_POSITIVE)));
	}

	@Test
	public void newerServerVersionShowsTheUpgradeDialog() {
		// With version 1.0 stored beforehand, start-up must bring up the upgrade dialog.
		AppVersion older = new AppVersion();
		older.setAppVersion(1.0);
		older.save();
		start(null);
		assertTrue(runUntil(() -> upgradeShown()));
	}

	@Test
	public void backKeyAsksThenExitsAndResetsTheFlags() {
		MainActivity main = start(null);
		// Choosing a seating first gives ShowCabSeating a value, so its reset to empty on exit can
		// be seen. Setting Rejected to Yes likewise shows its reset to No.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		pref("Rejected", "Yes");
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit Cab Snapper?", message(exit));
		assertEquals(Integer.valueOf(0), exitStatus(() -> press(exit, DialogInterface.BUTTON_POSITIVE)));
		assertEquals("", prefs().getString("ShowCabSeating", "?"));
		assertEquals("No", prefs().getString("Rejected", ""));
		assertEquals("No", prefs().getString("Exit", ""));
	}

	@Test
	public void emptySearchResultSaysNoCab() {
		at(51.54145, -0.14660); // Camden Market: no cab within 2 km
		// Uses open rather than start, since start fails unless cars appear. The search must end
		// with the no-cab text, no markers and the counter hidden.
		MainActivity main = open(null);
		assertTrue(runUntil(() -> main.tv1.getText().toString().equals("Sorry, No Cab Available")));
		assertTrue(main.map.getMarkers().isEmpty());
		assertEquals(View.GONE, main.imgcounter.getVisibility());
	}

	private static void at(double lat, double lng) {
		// Feeds one GPS fix, stamped with the current time, to the shadow location manager. Tests
		// call this before building a screen so that start-up sees the fix.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
	}

	private static MainActivity open(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Opens the map and waits for its cars and its address. */
	private static MainActivity start(Intent intent) {
		MainActivity main = open(intent);
		// The label begins as the Textlocation placeholder string, so any other value means the
		// address has been resolved.
		assertTrue(runUntil(() -> !cars(main).isEmpty() && !label(main).equals(main.getString(R.string.Textlocation))));
		return main;
	}

	private static String label(MainActivity main) {
		return ((TextView) main.findViewById(R.id.Textlocation)).getText().toString();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** The driver ids of the cars on the map. */
	private static List<String> cars(MainActivity main) {
		// Walks a copy of the marker list and skips markers without a snippet. For the rest, it
		// takes the text before the first bar, so 12|69|... gives 12.
		List<String> ids = new ArrayList<>();
		for (Marker marker : new ArrayList<>(main.map.getMarkers()))
			if (marker.getSnippet() != null)
				ids.add(marker.getSnippet().split("\\|")[0]);
		return ids;
	}

	/**
	 * Matches the id followed by a bar, so asking for 1 does not match 12. Returns null when no
	 * such car is shown.
	 */
	private static Marker car(MainActivity main, String driver) {
		for (Marker marker : main.map.getMarkers())
			if (marker.getSnippet() != null && marker.getSnippet().startsWith(driver + "|"))
				return marker;
		return null;
	}

	private static void assertLocked(MainActivity main, boolean locked) {
		// Locked means all four gestures are off and the image shows the lock drawable, while
		// unlocked means the opposite. The drawable is identified by the resource it was created
		// from.
		UiSettings ui = main.map.getUiSettings();
		for (boolean on : new boolean[] { ui.isScrollGesturesEnabled(), ui.isZoomGesturesEnabled(),
				ui.isRotateGesturesEnabled(), ui.isTiltGesturesEnabled() })
			assertEquals(!locked, on);
		ImageView lock = (ImageView) main.findViewById(R.id.imglock);
		assertEquals(locked ? R.drawable.lock : R.drawable.unlock,
				shadowOf(lock.getDrawable()).getCreatedFromResId());
	}

	/** The title-bar menu's items. */
	private static List<String> menu(MainActivity main) {
		// Opens the menu on every call, so the list read is the one built for the current state.
		main.getSupportActionBar().getCustomView().findViewById(R.id.titlebarbuttonmenu).performClick();
		List<String> items = new ArrayList<>();
		for (CharSequence item : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems())
			items.add(item.toString());
		return items;
	}

	/** Picks an item of the title-bar menu; returns the screen it opened, if any. */
	private static Intent menuItem(MainActivity main, String item) {
		// Each call opens the menu afresh and then clicks in that new list. It returns null when
		// the item starts no screen.
		int index = menu(main).indexOf(item);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
		return shadowOf(main).getNextStartedActivity();
	}

	private static String message(Dialog dialog) {
		return shadowOf((AlertDialog) dialog).getMessage().toString();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	private static boolean upgradeShown() {
		// Scans every dialog shown so far rather than only the latest, so a later dialog cannot
		// hide the upgrade alert. Only alert dialogs that are still showing and have a message
		// count.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && dialog.isShowing() && shadowOf((AlertDialog) dialog).getMessage() != null
					&& message(dialog).startsWith("New Version of this app is available"))
				return true;
		return false;
	}

	/** Whether the version check has answered (its task is finished). */
	private static boolean versionChecked() {
		try {
			// Reads the version check's private static thisInstance slot by reflection and reports
			// whether that task has finished. A missing field becomes an assertion failure.
			Field task = VersionCheck.class.getDeclaredField("thisInstance");
			task.setAccessible(true);
			return ((AsyncTask<?, ?, ?>) task.get(null)).getStatus() == AsyncTask.Status.FINISHED;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void goodGpsFixEndsTheWaitAndMovesTheMap() {
		// Stops any GPS lookup left from an earlier test and empties the location service slot
		// before the screen is built.
		if (GetGPSLoc.thisInstance != null)
			GetGPSLoc.thisInstance.Stop();
		LocationService.thisInstance = null;
		MainActivity main = start(null);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(51.5081);
		fix.setLongitude(-0.07594);
		// A fix accurate to 20 m is sent while isGPSFix is true, and the camera must move to it.
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		LocationService.isGPSFix = true;
		try {
			shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
					.simulateLocation(fix);
			assertTrue(runUntil(() -> new LatLng(51.5081, -0.07594).equals(main.map.getCameraPosition().target)));
		} finally {
			// isGPSFix is static, so it is reset in finally to keep later tests from inheriting it
			// even when the wait fails.
			LocationService.isGPSFix = false;
		}
	}
}
