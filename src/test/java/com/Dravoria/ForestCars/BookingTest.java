package com.Dravoria.ForestCars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.Dravoria.ForestCars.mapcheck.CabTrack;
import com.Dravoria.ForestCars.mapcheck.CabsCompare;
import com.Dravoria.ForestCars.mapcheck.CheckloggedInPrefrences;
import com.Dravoria.ForestCars.mapcheck.Login;
import com.Dravoria.ForestCars.mapcheck.MainActivity;
import com.Dravoria.ForestCars.mapcheck.Screenbookingone;
import com.Dravoria.ForestCars.mapcheck.Screenbookingtwo;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServers;

public class BookingTest extends AppTest {
	/**
	 * Full addresses the suggestion list is expected to return for the typed prefixes Bri and Wat.
	 */
	private static final String MUSEUM = "British Museum, Great Russell Street, London WC1B 3DG, UK";
	private static final String WATERLOO = "Waterloo Station, London SE1 8SW, UK";

	/**
	 * Waits until the map exists, shows more than one marker and the location label no longer
	 * holds its placeholder string, so each test starts from a located map with cabs.
	 */
	private MainActivity map() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView label = (TextView) main.findViewById(R.id.Textlocation);
		assertTrue(runUntil(() -> main.map != null && main.map.getMarkers().size() > 1
				&& !label.getText().toString().equals(main.getString(R.string.Textlocation))));
		return main;
	}

	/**
	 * Takes the next start queued by that activity, asserts its class and builds the screen from
	 * that intent. With no queued start, next is null and the call throws.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> to) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(to, next).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Opens the title-bar menu and clicks its first item, which the test expects to start
	 * Screenbookingone.
	 */
	private Screenbookingone bookJourney(MainActivity main) {
		main.getSupportActionBar().getCustomView().findViewById(R.id.titlebarbuttonmenu).performClick();
		shadowOf((AlertDialog) latestDialog()).clickOnItem(0);
		return follow(main, Screenbookingone.class);
	}

	@Test
	public void snapThisCabAndBookJourney() {
		MainActivity main = map();
		String label = text(main, R.id.Textlocation);
		// Driver 12's marker is found by its snippet prefix "12|". Clicking it opens the cab
		// dialog, whose snap button starts booking with that cab.
		Marker cab = main.map.getMarkers().stream().filter(m -> m.getSnippet() != null && m.getSnippet().startsWith("12|"))
				.findFirst().get();
		main.map.getOnMarkerClickListener().onMarkerClick(cab);
		main.MD.getDialog().findViewById(R.id.buttonsnapthiscab).performClick();
		Screenbookingone one = follow(main, Screenbookingone.class);
		// Snapping keeps the map's location label as the pickup and fills the bar with the chosen
		// cab's details, joined with | for one comparison.
		assertEquals(label, one.textView1.getText().toString());
		View bar = one.getSupportActionBar().getCustomView();
		assertEquals(View.VISIBLE, one.Tappanel2.getVisibility());
		assertEquals("John|Toyota Prius|Forest Cars|LX6|(Saloon)", text(bar, R.id.TV_Dname) + "|" + text(bar, R.id.TV_Mname)
				+ "|" + text(bar, R.id.TV_Coname) + "|" + text(bar, R.id.TV_Rname) + "|" + text(bar, R.id.TV_Sname));
		assertEquals(3f, ((RatingBar) bar.findViewById(R.id.ratingBar)).getRating(), 0);

		// Booking from the menu with no cab chosen shows the no-cab panel and message instead,
		// offers five cab types and saves No Detail available.
		one = bookJourney(main);
		assertEquals(label, one.textView1.getText().toString());
		assertEquals(View.VISIBLE, one.findViewById(R.id.Rl_ShowIfNoCabAvailable).getVisibility());
		assertEquals(5, ((Spinner) one.findViewById(R.id.CabsType)).getAdapter().getCount());
		assertEquals(View.GONE, one.Tappanel2.getVisibility());
		TextView noCab = (TextView) one.Tappanel1.findViewById(R.id.defaultmsg2);
		assertEquals(View.VISIBLE, noCab.getVisibility());
		assertEquals(one.getString(R.string.defaultmsg2), noCab.getText().toString());
		assertEquals("No Detail available", prefs().getString("CabResult", ""));
	}

	/**
	 * Appends one character at a time so each keystroke triggers filtering. It waits until exactly
	 * one suggestion is left, then takes that suggestion as the text; the wait fails if several or
	 * none remain.
	 */
	private static void suggest(AutoCompleteTextView field, String typed, String expected) {
		field.setText("");
		for (char c : typed.toCharArray())
			field.append(String.valueOf(c));
		assertTrue(runUntil(() -> field.getAdapter().getCount() == 1));
		assertEquals(expected, field.getAdapter().getItem(0));
		field.setText((CharSequence) field.getAdapter().getItem(0));
	}

	@Test
	public void suggestionsFavouritesDistanceAndFare() {
		// Fav3 is saved first so the favourites dialog has an entry to show.
		pref("Fav3", WATERLOO);
		Screenbookingone one = bookJourney(map());
		one.findViewById(R.id.TV_PickupAddressfav).performClick();
		assertEquals(WATERLOO, ((AlertDialog) latestDialog()).getListView().getAdapter().getItem(0));
		latestDialog().dismiss();
		suggest(one.textView1, "Bri", MUSEUM);
		one.findViewById(R.id.TV_DropoffAddressfav).performClick();
		shadowOf((AlertDialog) latestDialog()).clickOnItem(0);
		assertEquals(WATERLOO, one.textView2.getText().toString());
		suggest(one.textView2, "Wat", WATERLOO);

		// Confirming works in the background, so the test waits for the next start before
		// following it. The checks in this class fix 2.0 km at 5.70 and 0 km at 2.50, and the
		// pickup is also saved as Fav1.
		one.findViewById(R.id.buttonconfirmbooking).performClick();
		assertTrue(runUntil(() -> shadowOf(one).peekNextStartedActivity() != null));
		Screenbookingtwo two = follow(one, Screenbookingtwo.class);
		assertEquals("2.0 km|5.70|" + MUSEUM, prefs().getString("Distance", "") + "|" + prefs().getString("Fare", "") + "|"
				+ prefs().getString("Fav1", ""));
		assertEquals(MUSEUM, text(two, R.id.TV_PickupAddressentered));
		assertEquals(WATERLOO, text(two, R.id.TV_DropoffAddress2entered));
		assertEquals("\ufffd 5.70", text(two, R.id.TV_Fareentered));
	}

	@Test
	public void unknownDropoffGivesNoDistanceAndTheBaseFare() {
		Screenbookingone one = bookJourney(map());
		// A dropoff with no known location gives 0 km and the 2.50 fare.
		one.textView2.setText("Nowhere Lane");
		one.findViewById(R.id.buttonconfirmbooking).performClick();
		assertTrue(runUntil(() -> shadowOf(one).peekNextStartedActivity() != null));
		assertEquals("0 km|2.50", prefs().getString("Distance", "") + "|" + prefs().getString("Fare", ""));
	}

	@Test
	public void snappedCabFareFollowsTheTripDistance() {
		MainActivity main = map();
		Marker cab = main.map.getMarkers().stream().filter(m -> m.getSnippet() != null && m.getSnippet().startsWith("12|"))
				.findFirst().get();
		main.map.getOnMarkerClickListener().onMarkerClick(cab);
		main.MD.getDialog().findViewById(R.id.buttonsnapthiscab).performClick();
		Screenbookingone one = follow(main, Screenbookingone.class);
		one.textView1.setText(MUSEUM);
		one.textView2.setText(WATERLOO);
		one.findViewById(R.id.buttonconfirmbooking).performClick();
		assertTrue(runUntil(() -> shadowOf(one).peekNextStartedActivity() != null));
		assertEquals("2.0 km|5.70", prefs().getString("Distance", "") + "|" + prefs().getString("Fare", ""));
	}

	@Test
	public void emptyPickupNoDropoffAndBack() {
		MainActivity main = map();
		String label = text(main, R.id.Textlocation);
		Screenbookingone one = bookJourney(main);
		// An empty pickup stops with a toast and starts nothing. The null check also confirms the
		// queue is empty before follow() below.
		one.textView1.setText("");
		one.findViewById(R.id.buttonconfirmbooking).performClick();
		assertEquals("Enter Pickup", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(one).getNextStartedActivity());

		// With no dropoff entered, the next screen shows As Directed and no fare.
		one.textView1.setText(label);
		one.findViewById(R.id.buttonconfirmbooking).performClick();
		Screenbookingtwo two = follow(one, Screenbookingtwo.class);
		assertEquals("As Directed", text(two, R.id.TV_DropoffAddress2entered));
		assertEquals("Not Available", text(two, R.id.TV_Fareentered));

		// Back returns to the map, with the pickup and AddressSearchEdit joined by | in
		// EXTRA_TEXT.
		one.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent back = shadowOf(one).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(label + "|AddressSearchEdit", back.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Builds the confirmation screen directly. EXTRA_TEXT carries pickup, dropoff and fare
	 * separated by !!, and PickupAddress and CabResult are saved beforehand.
	 */
	private Screenbookingtwo screenTwo(String pickup) {
		pref("PickupAddress", pickup);
		pref("CabResult", "No Detail available");
		Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(Intent.EXTRA_TEXT, pickup + "!!Waterloo Station!!\ufffd 4.42");
		intent.setClassName("com.Dravoria.ForestCars", Screenbookingtwo.class.getName());
		return Robolectric.buildActivity(Screenbookingtwo.class, intent).setup().get();
	}

	@Test
	public void notesAndConfirm() {
		pref("BookingIfNoCab", "yes");
		pref("Notes", "Ring the bell");
		Screenbookingtwo two = screenTwo("Trafalgar Square");
		assertEquals("Trafalgar Square|Waterloo Station|\ufffd 4.42|Any", text(two, R.id.TV_PickupAddressentered) + "|"
				+ text(two, R.id.TV_DropoffAddress2entered) + "|" + text(two, R.id.TV_Fareentered) + "|" + text(two, R.id.TV_Cabtype));
		assertEquals(View.VISIBLE, two.Tappanel1.findViewById(R.id.defaultmsg2).getVisibility());
		TextView notes = (TextView) two.findViewById(R.id.ET_Notes);
		assertEquals("Ring the bell", notes.getText().toString());
		two.findViewById(R.id.btn_editnotes).performClick();
		assertEquals("", notes.getText().toString());
		notes.setText("Two suitcases");
		two.findViewById(R.id.buttonconfirmbooking).performClick();
		assertEquals("Two suitcases", prefs().getString("Notes", ""));
		assertEquals(CheckloggedInPrefrences.class.getName(), shadowOf(two).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * With direct booking on and booking without a cab off, confirming opens CabsCompare, which
	 * follow() asserts.
	 */
	private CabsCompare compare(String pickup) {
		pref("DitrectBooking", "Yes");
		pref("BookingIfNoCab", "no");
		pref("Distance", "1.2 km");
		Screenbookingtwo two = screenTwo(pickup);
		two.findViewById(R.id.buttonconfirmbooking).performClick();
		return follow(two, CabsCompare.class);
	}

	@Test
	public void cabsListedWithTimesAndFare() {
		CabsCompare compare = compare("Buckingham Palace");
		ListView list = (ListView) compare.findViewById(R.id.listview);
		assertTrue(runUntil(() -> list.getAdapter() != null));
		assertEquals(51.50136, compare.location.getLatitude(), 1e-6);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("John Smith|5 mins", text(row, R.id.TV_DriverName) + "|" + text(row, R.id.TV_DriverTime));
		assertEquals("4 mins", text(list.getAdapter().getView(1, null, list), R.id.TV_DriverTime));

		list.performItemClick(row, 0, 0);
		assertTrue(runUntil(() -> latestDialog().findViewById(R.id.twfare) != null));
		assertTrue(text(latestDialog().getWindow().getDecorView(), R.id.twfare).endsWith(" 4.42"));
		assertEquals("12|69|4.42", prefs().getString("DriverID", "") + "|" + prefs().getString("CompanyID", "") + "|"
				+ prefs().getString("Fare", ""));
		latestDialog().findViewById(R.id.buttonsnapthiscabdirect).performClick();
		assertEquals(CheckloggedInPrefrences.class.getName(), shadowOf(compare).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noCabsDialogAndChangeSeating() {
		CabsCompare compare = compare("Camden Market");
		assertTrue(runUntil(() -> text(compare, R.id.TV_info).equals("No Cab Available")));
		AlertDialog none = (AlertDialog) latestDialog();
		assertEquals("Goto Main", none.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		none.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(compare).getNextStartedActivity().getComponent().getClassName());

		pref("ShowCabSeating", "Van");
		CabsCompare trafalgar = compare("Trafalgar Square");
		assertTrue(runUntil(() -> text(trafalgar, R.id.TV_info).equals("No Cab Available")));
		assertEquals("Change Seating", ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		shadowOf((AlertDialog) latestDialog()).clickOnItem(2);
		ListView list = (ListView) trafalgar.findViewById(R.id.listview);
		assertTrue(runUntil(() -> list.getAdapter() != null));
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Amira Khan", text(list.getAdapter().getView(0, null, list), R.id.TV_DriverName));
		assertEquals("6 Seater", prefs().getString("ShowCabSeating", ""));
	}

	/**
	 * Saves a logged-in user; the password decides whether the login check succeeds.
	 */
	private void alice(String password) {
		pref("UserID", "1001");
		pref("TelephoneNumber", "07700900001");
		pref("Password", password);
		pref("UserName", "Alice Brown");
		pref("EmailAddress", "alice@example.com");
	}

	@Test
	public void savedUserBooks() {
		alice("alice123");
		pref("PickupAddress", "Trafalgar Square");
		pref("DropoffAddress", "Waterloo Station");
		pref("DriverID", "12");
		pref("CompanyID", "69");
		CheckloggedInPrefrences check = Robolectric.buildActivity(CheckloggedInPrefrences.class).setup().get();
		assertTrue(runUntil(() -> shadowOf(check).peekNextStartedActivity() != null));
		assertEquals(CabTrack.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());
		String[] booking = StandInServers.lastBooking();
		assertEquals("07700900001|12|Trafalgar Square|Waterloo Station", booking[2] + "|" + booking[4] + "|" + booking[5] + "|" + booking[6]);
		assertTrue(Integer.parseInt(prefs().getString("JobNumber", "")) >= 5001);
	}

	@Test
	public void noUserOrWrongPasswordOpensLogin() {
		CheckloggedInPrefrences check = Robolectric.buildActivity(CheckloggedInPrefrences.class).setup().get();
		assertEquals(Login.class.getName(), shadowOf(check).getNextStartedActivity().getComponent().getClassName());

		alice("wrong");
		CheckloggedInPrefrences wrong = Robolectric.buildActivity(CheckloggedInPrefrences.class).setup().get();
		assertTrue(runUntil(() -> shadowOf(wrong).peekNextStartedActivity() != null));
		assertEquals(Login.class.getName(), shadowOf(wrong).getNextStartedActivity().getComponent().getClassName());
		assertEquals("", prefs().getString("Password", null));
	}

	@Test
	public void fareCabListAndCabFareRetryAfterANetworkError() {
		Screenbookingone one = bookJourney(map());
		one.textView2.setText("Nowhere Lane");
		TrackingTest.network(false);
		one.findViewById(R.id.buttonconfirmbooking).performClick();
		assertTrue(runUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast())));
		TrackingTest.network(true);
		assertTrue(runUntil(() -> shadowOf(one).peekNextStartedActivity() != null));
		// The retried fare for the unknown dropoff is the 2.50 base.
		assertEquals("2.50", prefs().getString("Fare", ""));

		TrackingTest.network(false);
		ShadowToast.reset();
		CabsCompare compare = compare("Buckingham Palace");
		assertTrue(runUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast())));
		TrackingTest.network(true);
		ListView list = (ListView) compare.findViewById(R.id.listview);
		assertTrue(runUntil(() -> list.getAdapter() != null));
		assertEquals(2, list.getAdapter().getCount());

		TrackingTest.network(false);
		ShadowToast.reset();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(runUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast())));
		TrackingTest.network(true);
		assertTrue(runUntil(() -> latestDialog().findViewById(R.id.twfare) != null));
		assertTrue(text(latestDialog().getWindow().getDecorView(), R.id.twfare).endsWith(" 4.42"));
	}
}
