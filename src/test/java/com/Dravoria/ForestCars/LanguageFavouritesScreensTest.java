/*
 * Drives the app's screens under Robolectric through the title-bar menu, list dialogs and started
 * intents, covering the language switch, saving favourite addresses and picking them on the
 * booking and address-edit screens, and two screens built directly. The helpers chain together:
 * menu presses the title-bar button and hands the item text to choose, which clicks that item in
 * the latest alert dialog. next takes the next started intent and checks its target class, and
 * follow builds that target from the intent, so a flow can move on from screen to screen. Stored
 * preferences, read back through prefs(), carry the favourites and flags between screens.
 */
package com.Dravoria.ForestCars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Dravoria.ForestCars.mapcheck.AddressSearch2;
import com.Dravoria.ForestCars.mapcheck.CheckloggedInPrefrences;
import com.Dravoria.ForestCars.mapcheck.FavouriteAddressDropoff;
import com.Dravoria.ForestCars.mapcheck.FavouriteAddressPickup;
import com.Dravoria.ForestCars.mapcheck.MainActivity;
import com.Dravoria.ForestCars.mapcheck.Screenbookingone;
import com.Dravoria.ForestCars.mapcheck.Screenbookingthree;
import com.Dravoria.ForestCars.mapcheck.TestCheck;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Language, favourites, and the registered screens nothing opens. */
public class LanguageFavouritesScreensTest extends AppTest {

	/**
	 * Builds the main screen through its whole lifecycle and returns it only once its map exists
	 * and holds at least one marker, so callers can use the map and the menu straight away.
	 */
	static MainActivity map() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(runUntil(() -> main.map != null && !main.map.getMarkers().isEmpty()));
		return main;
	}

	/** Presses the title-bar menu button of a screen and picks the item with the given text. */
	static void menu(Activity screen, String item) {
		screen.findViewById(R.id.titlebarbuttonmenu).performClick();
		choose(item);
	}

	/**
	 * Works on whichever alert dialog was shown last, so it must follow the click that opened the
	 * list. The assertion message prints the whole list when the text is absent, and idle is
	 * called after the click, before the caller checks anything.
	 */
	static void choose(String item) {
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> items = Arrays.asList(shadowOf(list).getItems());
		assertTrue(item + " in " + items, items.contains(item));
		shadowOf(list).clickOnItem(items.indexOf(item));
		idle();
	}

	/**
	 * Takes the next intent the activity started, so two calls read two different starts. It fails
	 * unless that intent targets the given class.
	 */
	static Intent next(Activity from, Class<?> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Builds the target with the very intent that opened it, so the extras of that intent reach
	 * the new activity's getIntent().
	 */
	static <T extends Activity> T follow(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, next(from, screen)).setup().get();
	}

	/**
	 * The view must be a TextView or a subclass such as EditText, or the cast fails.
	 */
	static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void languageSwitchesTheScreensToKoreanAndBack() {
		MainActivity main = map();
		// The first message is read in the default language, before any switch.
		assertTrue(runUntil(() -> "Tap a cab on the map".equals(shown(main, R.id.defaultmsg))));
		menu(main, "Language");
		choose("Korean");
		// Picking a language finishes this screen and starts a fresh main screen. That new screen
		// is followed to read the translated default message.
		assertTrue(main.isFinishing());
		MainActivity korean = follow(main, MainActivity.class);
		assertTrue(runUntil(() -> "지도에서 택시를 누르세요".equals(shown(korean, R.id.defaultmsg))));
		// The menu items are now labelled in Korean, so the Korean texts for Language and English
		// must be chosen.
		menu(korean, "언어");
		choose("영어");
		MainActivity english = follow(korean, MainActivity.class);
		assertTrue(runUntil(() -> "Tap a cab on the map".equals(shown(english, R.id.defaultmsg))));
	}

	/**
	 * Reads every row straight from the list's adapter, so rows count even if they are not laid
	 * out on screen. Each item must be a String, or the cast fails.
	 */
	static List<String> listed(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.listview);
		String[] rows = new String[list.getAdapter().getCount()];
		for (int i = 0; i < rows.length; i++)
			rows[i] = (String) list.getAdapter().getItem(i);
		return Arrays.asList(rows);
	}

	static void save(Activity favourites, String address) {
		((EditText) favourites.findViewById(R.id.editText1)).setText(address);
		favourites.findViewById(R.id.buttonsave).performClick();
	}

	@Test
	public void favouritesAreSavedAndOfferedByTheAddressScreens() {
		// A favourite already stored in Fav3 is listed first, and the address saved next is
		// expected in Fav4, as checked below.
		pref("Fav3", "British Museum");
		MainActivity main = map();
		menu(main, "Manage Favourite");
		FavouriteAddressPickup pickups = follow(main, FavouriteAddressPickup.class);
		save(pickups, "Waterloo Station");
		assertEquals("Waterloo Station", prefs().getString("Fav4", ""));
		assertEquals(Arrays.asList("British Museum", "Waterloo Station"), listed(pickups));

		// The same saved list feeds both the pickup and the drop-off pickers of the booking
		// screen.
		menu(main, "Book Journey");
		Screenbookingone booking = follow(main, Screenbookingone.class);
		booking.findViewById(R.id.TV_PickupAddressfav).performClick();
		choose("Waterloo Station");
		assertEquals("Waterloo Station", shown(booking, R.id.autoCompletepikcup));
		booking.findViewById(R.id.TV_DropoffAddressfav).performClick();
		choose("British Museum");
		assertEquals("British Museum", shown(booking, R.id.autoCompletedropoff));

		// Tapping the location label opens the address-edit screen. Its favourites button puts the
		// whole chosen favourite into the number field.
		main.findViewById(R.id.Textlocation).performClick();
		AddressSearch2 edit = follow(main, AddressSearch2.class);
		edit.findViewById(R.id.TV_PickupAddressfav).performClick();
		choose("Waterloo Station");
		assertEquals("Waterloo Station", shown(edit, R.id.editText1));

		// The drop-off manager is built directly. It lists the same stored favourites and saves
		// its new entry in Fav5, after the Fav4 written above.
		FavouriteAddressDropoff dropoffs = Robolectric.buildActivity(FavouriteAddressDropoff.class).setup().get();
		save(dropoffs, "Tower of London");
		assertEquals("Tower of London", prefs().getString("Fav5", ""));
		assertEquals(Arrays.asList("British Museum", "Waterloo Station", "Tower of London"), listed(dropoffs));
	}

	@Test
	public void closedFavouritesListLeavesTheBuildingNumberEdit() {
		pref("Fav3", "British Museum");
		Intent address = new Intent().putExtra(Intent.EXTRA_TEXT, "10 Downing Street, London");
		// The address handed in as EXTRA_TEXT starts with the number 10.
		AddressSearch2 edit = Robolectric.buildActivity(AddressSearch2.class, address).setup().get();
		edit.findViewById(R.id.TV_PickupAddressfav).performClick();
		// Dismissing the list without a choice must leave the number field free for typing. The
		// typed 12 then replaces the leading 10, and the result goes back to the main screen with
		// a bar and the AddressSearchEdit marker appended.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		((EditText) edit.findViewById(R.id.editText1)).setText("12");
		edit.findViewById(R.id.buttonusethisaddressEdit).performClick();
		assertEquals("12 Downing Street, London |AddressSearchEdit", next(edit, MainActivity.class).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void registeredScreensOpenFromTheirLayouts() {
		TestCheck check = Robolectric.buildActivity(TestCheck.class).setup().get();
		// Building this screen shows a titled countdown alert whose message reads 00 followed by a
		// colon and the seconds. substring(3) drops that prefix, so 00:30 gives 30.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Alert 3", shadowOf(alert).getTitle());
		int seconds = Integer.parseInt(shadowOf(alert).getMessage().toString().substring(3));
		assertTrue(seconds == 29 || seconds == 30);
		// Advancing the main looper's clock by 10 s moves the countdown by 10, for example from 30
		// to 00:20.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("00:" + (seconds - 10), shadowOf(alert).getMessage().toString());
		// 21 more seconds, 31 in all, take the countdown past zero, and by then the alert must be
		// closed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
		assertFalse(alert.isShowing());
		// Exit from this screen's menu must report exit status 0 and store Exit as Yes.
		assertEquals(Integer.valueOf(0), exitStatus(() -> menu(check, "Exit")));
		assertEquals("Yes", prefs().getString("Exit", ""));

		// The stored cab result is split on double bars, and its first two fields show as the
		// driver and company names.
		pref("CabResult", "John Smith||Forest Cars||Saloon||Gold||3||1");
		pref("Notes", "Ring the bell");
		Screenbookingthree notes = Robolectric.buildActivity(Screenbookingthree.class).setup().get();
		assertEquals("John Smith", shown(notes, R.id.TV_Dname));
		assertEquals("Forest Cars", shown(notes, R.id.TV_Cname));
		assertEquals("Ring the bell", shown(notes, R.id.ET_Notes));
		// The edit button empties the notes field. Confirming then stores the new text under Notes
		// and moves on to CheckloggedInPrefrences.
		notes.findViewById(R.id.btn_editphone).performClick();
		assertEquals("", shown(notes, R.id.ET_Notes));
		((EditText) notes.findViewById(R.id.ET_Notes)).setText("Two bags");
		notes.findViewById(R.id.buttonconfirmbooking).performClick();
		assertEquals("Two bags", prefs().getString("Notes", ""));
		next(notes, CheckloggedInPrefrences.class);
	}
}
