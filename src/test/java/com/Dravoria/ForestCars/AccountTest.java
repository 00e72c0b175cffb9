package com.Dravoria.ForestCars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.Dravoria.ForestCars.Beans.LoggedInArray;
import com.Dravoria.ForestCars.mapcheck.CabTrack;
import com.Dravoria.ForestCars.mapcheck.ForgotPassword;
import com.Dravoria.ForestCars.mapcheck.Login;
import com.Dravoria.ForestCars.mapcheck.MainActivity;
import com.Dravoria.ForestCars.mapcheck.RegCode;
import com.Dravoria.ForestCars.mapcheck.Register;
import com.Dravoria.ForestCars.mapcheck.SendRegcode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StandInServers;

/** Accounts: login, register, activation code (typed, resent, by SMS), forgotten password, logout. */
public class AccountTest extends AppTest {
	/**
	 * The tests log ALICE in with "alice123" and BEN with "ben456", which takes the
	 * inactive-account path. newPhone() numbers start with 0779, so they never match either of
	 * these.
	 */
	private static final String ALICE = "07700900001", BEN = "07700900002";

	/**
	 * Opened from the map menu, Login sets LoginMain to Yes. A good login saves the user's id,
	 * name and email, resets LoginMain to No and returns to the map.
	 */
	@Test
	public void loginFromMenuReturnsToMap() {
		Login login = open(Login.class, menuItem(map(), "Login"));
		assertEquals("Yes", prefs().getString("LoginMain", ""));
		logIn(login, ALICE, "alice123");
		assertNotNull(started(MainActivity.class));
		assertEquals("1001", prefs().getString("UserID", ""));
		assertEquals("Alice Brown", prefs().getString("UserName", ""));
		assertEquals("alice@example.com", prefs().getString("EmailAddress", ""));
		assertEquals("No", prefs().getString("LoginMain", ""));
	}

	/**
	 * With a cab chosen beforehand, logging in books it at once. The first six booking fields are
	 * user id, name, phone, company, driver and pickup, taken from the saved user and the
	 * chooseCab() prefs, and a numeric job number is kept.
	 */
	@Test
	public void loginBooksTheChosenCab() {
		chooseCab();
		logIn(open(Login.class, null), ALICE, "alice123");
		assertNotNull(started(CabTrack.class));
		String[] booking = StandInServers.lastBooking();
		assertEquals(Arrays.asList("1001", "Alice Brown", ALICE, "69", "12", "Trafalgar Square"), Arrays.asList(booking).subList(0, 6));
		assertTrue(prefs().getString("JobNumber", "").matches("\\d+"));
	}

	/**
	 * One Login screen meets three replies in turn. An unknown number offers Sign Up and a wrong
	 * password only alerts. An inactive account offers Active Now, which sets OnlyActivate and
	 * starts the activation screen.
	 */
	@Test
	public void loginMistakes() {
		Login login = open(Login.class, null);
		logIn(login, newPhone(), "any");
		press(alert("Number Not Registerd"), "Sign Up");
		assertNotNull(started(Register.class));
		logIn(login, ALICE, "alice12");
		alert("Wrong Password ");
		logIn(login, BEN, "ben456");
		press(alert("User Not Active"), "Active Now");
		assertEquals("Yes", prefs().getString("OnlyActivate", ""));
		open(RegCode.class, started(RegCode.class));
		// runUntil keeps background work running until RegCode holds the expected value; opening
		// the screen stores the code but leaves Ben inactive.
		assertTrue(runUntil(() -> prefs().getString("RegCode", "").equals("175320")));
		assertFalse(StandInServers.isActive(BEN));
	}

	/**
	 * The error reply is fed straight into each screen's callback to check that Login shows Login
	 * Fail and that neither screen clears the saved UserID.
	 */
	@Test
	public void loginErrorRepliesKeepTheSavedUser() {
		pref("UserID", "1001");
		Login login = open(Login.class, null);
		logIn(login, ALICE, "alice12");
		alert("Wrong Password ");
		login.LoginProcessComplete("Error: HandleRequest");
		assertEquals("Login Fail", ShadowToast.getTextOfLatestToast());
		assertEquals("1001", prefs().getString("UserID", ""));
		open(RegCode.class, null).CheckLogin("Error: HandleRequest");
		assertEquals("1001", prefs().getString("UserID", ""));
	}

	@Test
	public void registerOpensRegCode() {
		Login login = open(Login.class, null);
		type(login, R.id.ET_Telephone, ALICE);
		login.findViewById(R.id.buttonregister).performClick();
		Register reg = open(Register.class, started(Register.class));
		assertEquals(ALICE, text(reg, R.id.ET_Phone));
		fillRegister(reg, ALICE);
		press(alert("Registration Fail"), "OK");
		String phone = newPhone();
		fillRegister(reg, phone);
		assertNotNull(started(RegCode.class));
		assertEquals(prefs().getString("RegCode", ""), StandInServers.regCode(phone));
		assertFalse(StandInServers.isActive(phone));
	}

	@Test
	public void registerWithoutPasswordAsksForAllFields() {
		Register reg = open(Register.class, null);
		String phone = newPhone();
		type(reg, R.id.ET_username, "Nina Test");
		type(reg, R.id.ET_Phone, phone);
		reg.findViewById(R.id.buttonregister).performClick();
		alert("Please fill all Field");
		assertEquals(null, StandInServers.regCode(phone));
	}

	@Test
	public void regCodeActivatesAndBooks() {
		chooseCab();
		String phone = newPhone();
		RegCode regcode = register(phone);
		type(regcode, R.id.ET_Regcode, "000000");
		regcode.findViewById(R.id.buttonLogin).performClick();
		press(alert("Wrong Code Please Re-Enter"), "OK");
		assertFalse(StandInServers.isActive(phone));
		type(regcode, R.id.ET_Regcode, StandInServers.regCode(phone));
		regcode.findViewById(R.id.buttonLogin).performClick();
		assertNotNull(started(CabTrack.class));
		assertTrue(StandInServers.isActive(phone));
		assertEquals(phone, StandInServers.lastBooking()[2]);
		assertTrue(prefs().getString("JobNumber", "").matches("\\d+"));
	}

	@Test
	public void resendCodeThenActivateBackToMap() {
		pref("LoginMain", "Yes");
		String phone = newPhone();
		RegCode first = register(phone);
		first.findViewById(R.id.buttonforgotpassword).performClick();
		press(alert("Code Sent"), "OK");
		RegCode again = open(RegCode.class, started(RegCode.class));
		again.findViewById(R.id.buttonforgotpassword).performClick();
		press(alert("Code Sent"), "OK");
		type(again, R.id.ET_Regcode, StandInServers.regCode(phone));
		again.findViewById(R.id.buttonLogin).performClick();
		assertNotNull(started(MainActivity.class));
		assertTrue(StandInServers.isActive(phone));
		assertEquals("Nina Test", prefs().getString("UserName", ""));
		assertEquals("No", prefs().getString("LoginMain", ""));

		SendRegcode send = open(SendRegcode.class, null);
		assertEquals(phone, text(send, R.id.ET_Telephone));
		type(send, R.id.ET_Password, "pw 4321");
		send.findViewById(R.id.buttonsend).performClick();
		press(alert("Code Sent"), "OK");
		assertNotNull(started(RegCode.class));
	}

	@Test
	public void smsWithTheCodeActivatesAndOpensMap() {
		String phone = newPhone();
		register(phone);
		String code = prefs().getString("RegCode", "");
		sms("Cabsnapper Code is: 000000");
		idle();
		assertFalse(prefs().contains("SMSReceiverURLEdit"));
		sms("Cabsnapper Code is: " + code);
		assertNotNull(started(MainActivity.class));
		assertTrue(StandInServers.isActive(phone));
		// Slot 0 differs from the phone, and slots 1 to 4 hold phone, password, name and email.
		String[] user = LoggedInArray.loadSavedPreferences(RuntimeEnvironment.getApplication());
		assertNotEquals(phone, user[0]);
		assertEquals(Arrays.asList(phone, "pw 4321", "Nina Test", "nina@example.com"), Arrays.asList(user).subList(1, 5));
		assertTrue(menu(map()).contains("Logout"));
	}

	@Test
	public void smsCodeTheServerRefusesIsToldByAToast() {
		String phone = newPhone();
		register(phone);
		pref("RegCode", "000000");
		sms("Cabsnapper Code is: 000000");
		assertTrue(runUntil(() -> "Wrong Code Please Re-Enter".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(StandInServers.isActive(phone));
	}

	@Test
	public void forgotPasswordSendsIt() {
		Login login = open(Login.class, null);
		type(login, R.id.ET_Telephone, ALICE);
		login.findViewById(R.id.buttonforgotpassword).performClick();
		ForgotPassword forgot = open(ForgotPassword.class, started(ForgotPassword.class));
		assertEquals(ALICE, text(forgot, R.id.ET_Telephone));
		forgot.findViewById(R.id.buttonsend).performClick();
		press(alert("Password Sent"), "OK");
		assertNotNull(started(Login.class));
	}

	@Test
	public void logoutClearsTheUser() {
		pref("UserID", "1001");
		pref("TelephoneNumber", ALICE);
		pref("Password", "alice123");
		pref("UserName", "Alice Brown");
		pref("EmailAddress", "alice@example.com");
		MainActivity main = map();
		List<CharSequence> items = menu(main);
		assertFalse(items.contains("Login"));
		// menu() leaves its dialog open, so this click lands on the same item list it returned.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf("Logout"));
		alert("Logout Succesfully.");
		for (String key : new String[] { "UserID", "TelephoneNumber", "Password", "UserName", "EmailAddress" })
			assertEquals(key, "", prefs().getString(key, null));
		items = menu(main);
		assertTrue(items.contains("Login"));
		assertFalse(items.contains("Logout"));
	}

	@Test
	public void unknownNumberAnswers() {
		String phone = newPhone();
		pref("TelephoneNumber", phone);
		pref("Password", "pw1");
		RegCode regcode = open(RegCode.class, null);
		press(alert("Number Not Registered"), "OK");
		regcode.findViewById(R.id.buttonforgotpassword).performClick();
		press(alert("Number Not Registerd"), "Cancel");

		SendRegcode send = open(SendRegcode.class, null);
		type(send, R.id.ET_Password, "pw1");
		send.findViewById(R.id.buttonsend).performClick();
		press(alert("Number Not Registerd"), "Sign Up");
		// Sign Up from SendRegcode also empties TelephoneNumber.
		assertNotNull(started(Register.class));
		assertEquals("", prefs().getString("TelephoneNumber", null));

		ForgotPassword forgot = open(ForgotPassword.class, null);
		type(forgot, R.id.ET_Telephone, phone);
		forgot.findViewById(R.id.buttonsend).performClick();
		press(alert("Number Not Registerd"), "Cancel");
	}

	// The prefs the booking screens leave for cab 12 at Trafalgar Square before asking for a login.
	private static void chooseCab() {
		String[][] booking = { { "CompanyID", "69" }, { "DriverID", "12" }, { "PickupAddress", "Trafalgar Square" },
				{ "DropoffAddress", "Waterloo Station" }, { "Distance", "1.2 km" }, { "Fare", "4.42" },
				{ "CabType", "Saloon" }, { "Rating", "3" }, { "SeatingID", "1" } };
		for (String[] p : booking)
			pref(p[0], p[1]);
	}

	/**
	 * Registers the phone with the standard test details and opens the activation screen it
	 * starts; RegCode then holds the new code.
	 */
	private static RegCode register(String phone) {
		fillRegister(open(Register.class, null), phone);
		return open(RegCode.class, started(RegCode.class));
	}

	/**
	 * Fills all four fields and submits. Tests elsewhere assert on this name, password and email,
	 * so they must stay in step with these values.
	 */
	private static void fillRegister(Register reg, String phone) {
		type(reg, R.id.ET_username, "Nina Test");
		type(reg, R.id.ET_Phone, phone);
		type(reg, R.id.ET_Password, "pw 4321");
		type(reg, R.id.ET_Email, "nina@example.com");
		reg.findViewById(R.id.buttonregister).performClick();
	}

	private static void logIn(Login login, String phone, String password) {
		type(login, R.id.ET_Telephone, phone);
		type(login, R.id.ET_Password, password);
		login.findViewById(R.id.buttonLogin).performClick();
	}

	/**
	 * ShowCabSeating is saved before setup() so the map sees a seating choice while it is created.
	 */
	private static MainActivity map() {
		pref("ShowCabSeating", "Any");
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Opens the title-bar menu and returns the items of the latest alert dialog, which stays open
	 * for a following clickOnItem.
	 */
	private static List<CharSequence> menu(MainActivity main) {
		main.getSupportActionBar().getCustomView().findViewById(R.id.titlebarbuttonmenu).performClick();
		return Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	/**
	 * Clicks the named item and returns the next Login start, so it only suits items that open
	 * Login; a missing item gives indexOf -1.
	 */
	private static Intent menuItem(MainActivity main, String item) {
		List<CharSequence> items = menu(main);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items.indexOf(item));
		return started(Login.class);
	}

	// A deliver PDU as the radio hands it on: no SMSC, the sender, UCS-2 text.
	private static void sms(String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		String from = "447700900123";
		// In order: empty SMSC part, first octet, sender length in digits, address type, the
		// packed sender, protocol id, coding scheme, the seven-octet timestamp field, body length
		// in bytes, then the body.
		pdu.write(0);
		pdu.write(0x04);
		pdu.write(from.length());
		pdu.write(0x91);
		// Two digits go in each byte, the second digit in the high nibble, so "447700900123" gives
		// 44 77 00 09 10 32. The sender needs an even digit count, or charAt(i + 1) runs past the
		// end.
		for (int i = 0; i < from.length(); i += 2)
			pdu.write((from.charAt(i + 1) - '0') << 4 | (from.charAt(i) - '0'));
		pdu.write(0);
		pdu.write(0x08);
		pdu.writeBytes(new byte[] { 0x52, 0x10, 0x10, 0x21, 0x43, 0x65, 0x00 });
		// UTF-16BE takes two bytes per character, so "Cabsnapper Code is: 000000" (26 characters)
		// writes a length of 52. The length is a single byte, so texts must stay within 127
		// characters.
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(body.length);
		pdu.writeBytes(body);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[] { pdu.toByteArray() });
		intent.putExtra("format", "3gpp");
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	/**
	 * Eleven digits, 0779 followed by seven random ones; a draw of 42 gives 07790000042. Tests
	 * treat the number as unregistered.
	 */
	private static String newPhone() {
		return String.format("0779%07d", new Random().nextInt(10000000));
	}

	/**
	 * Builds the activity and runs it through setup(). Passing the intent the app started delivers
	 * its extras to the screen; tests pass null when no extras are needed.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((EditText) screen.findViewById(id)).getText().toString();
	}

	/** The next screen of that class started, waiting for background answers. */
	private static Intent started(Class<?> screen) {
		Intent[] hit = new Intent[1];
		runUntil(() -> {
			// Drains every start queued so far and keeps the last one of the wanted class,
			// dropping starts of other classes. If runUntil gives up, hit[0] stays null and the
			// caller's assertNotNull fails.
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()))
					hit[0] = i;
			return hit[0] != null;
		});
		return hit[0];
	}

	/** The open alert showing that message, once it shows. */
	private static AlertDialog alert(String message) {
		// The message doubles as the failure text. String.valueOf turns a missing message into
		// "null", so such a dialog never matches.
		assertTrue(message, runUntil(() -> {
			AlertDialog a = ShadowAlertDialog.getLatestAlertDialog();
			return a != null && a.isShowing() && message.equals(String.valueOf(shadowOf(a).getMessage()));
		}));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog alert, String button) {
		// Only the positive and negative buttons are searched. idle() after the click lets work
		// posted by the button's handler run before the caller checks results.
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE })
			if (alert.getButton(which) != null && button.equals(alert.getButton(which).getText().toString())) {
				alert.getButton(which).performClick();
				idle();
				return;
			}
		throw new AssertionError("no button " + button);
	}

	@Test
	public void registerResendAndActivateRetryAfterANetworkError() {
		pref("LoginMain", "Yes");
		String phone = newPhone();
		// Register, resend and activate each first meet the Network Error toast under
		// TrackingTest.network(false). After network(true) each completes without another click.
		// ShadowToast.reset() clears the earlier toast so the next wait cannot match it.
		TrackingTest.network(false);
		fillRegister(open(Register.class, null), phone);
		assertTrue(runUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast())));
		TrackingTest.network(true);
		Intent next = started(RegCode.class);
		assertNotNull(next);
		RegCode first = open(RegCode.class, next);

		TrackingTest.network(false);
		ShadowToast.reset();
		first.findViewById(R.id.buttonforgotpassword).performClick();
		assertTrue(runUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast())));
		TrackingTest.network(true);
		press(alert("Code Sent"), "OK");
		RegCode again = open(RegCode.class, started(RegCode.class));

		type(again, R.id.ET_Regcode, StandInServers.regCode(phone));
		TrackingTest.network(false);
		ShadowToast.reset();
		again.findViewById(R.id.buttonLogin).performClick();
		assertTrue(runUntil(() -> "Network Error".equals(ShadowToast.getTextOfLatestToast())));
		TrackingTest.network(true);
		assertNotNull(started(MainActivity.class));
		assertTrue(StandInServers.isActive(phone));
	}
}
