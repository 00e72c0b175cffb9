/*
 * Handles incoming SMS and turns a registration-code text into a sign-in. onReceive matches a
 * message of the form "Cabsnapper Code is: <stored RegCode>" and sends the code to the server
 * through UpdateRegCodeSMS. On a non-"0" reply, RegcodeProcessComplete starts a login through
 * LoginCallSMS. LoginProcessComplete then stores the returned user fields and opens MainActivity.
 * The later steps rely on the receiver instance and context saved by onReceive. All data passes
 * through the default SharedPreferences.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.Dravoria.ForestCars.Beans.LoggedInArray;
import com.Dravoria.ForestCars.Threads.LoginCallSMS;
import com.Dravoria.ForestCars.Threads.UpdateRegCodeSMS;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {

	final SmsManager sms = SmsManager.getDefault();
	/**
	 * Set in onReceive and handed to the worker threads as their callback target, so the later
	 * callbacks run on this instance.
	 */
	private SmsReceiver smsreceiver;
	/**
	 * Context from the last onReceive; the completion callbacks use it for toasts, preferences and
	 * starting the activity.
	 */
	public Context cxt;
	public RegCode regcode;
	String StoredRegCode;

	@Override
	public void onReceive(Context context, Intent intent) {

		final Bundle bundle = intent.getExtras();
		smsreceiver = this;
		cxt = context;
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		try {
			if (bundle != null) {
				// Each PDU in the "pdus" extra becomes one SmsMessage; a missing extra or any
				// parse failure ends up in the catch below.
				final Object[] pdusObj = (Object[]) bundle.get("pdus");
				for (int i = 0; i < pdusObj.length; i++) {
					SmsMessage currentMessage = SmsMessage
							.createFromPdu((byte[]) pdusObj[i]);
					String message = currentMessage.getDisplayMessageBody();
					// Splits on single spaces, so "Cabsnapper Code is: 4821" gives four tokens; a
					// shorter text throws on m[3] and is only logged.
					String[] m = message.split("\\ ");
					StoredRegCode = sharedPreferences.getString("RegCode", "");
					// Accept only the registration message carrying the stored code
					if (m[0].equals("Cabsnapper") && m[1].equals("Code")
							&& m[2].equals("is:") && m[3].equals(StoredRegCode)) {
						RegcodeProcess(m[3], context);
					}
				}
			}
		} catch (Exception e) {
			LoggingService.Error("SmsReceiver: " + e);
		}
	}

	/**
	 * Fills missing passenger count, notes and distance with defaults, then joins the booking
	 * fields into one caret-separated string. Because each default is committed before the string
	 * is built, the defaults appear in it. Distance units are removed, so "12.5 km" becomes "12.5"
	 * and "800 m" becomes "800". Indices 0, 3 and 1 of the LoggedInArray result lead the string in
	 * that order, followed by the stored preference values and the literal "InsertRec".
	 */
	public String SetDetails(Context cxt) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		String[] LoggedinArrayFinalBooking = LoggedInArray
				.loadSavedPreferences(cxt);
		String NoofPassangers = sharedPreferences.getString("NoofPassangers",
				"");
		if (NoofPassangers == null || NoofPassangers.equals("")) {
			savePreferences("NoofPassangers", "1", cxt);
		}
		if (sharedPreferences.getString("Notes", "") == null
				|| sharedPreferences.getString("Notes", "").equals("")) {
			savePreferences("Notes", "No Requirment", cxt);
		}
		if (sharedPreferences.getString("Distance", "") == null
				|| sharedPreferences.getString("Distance", "").equals("")) {
			savePreferences("Distance", "0 km", cxt);
		}
		String BookingDetails = LoggedinArrayFinalBooking[0].toString() + "^"
				+ LoggedinArrayFinalBooking[3].toString() + "^"
				+ LoggedinArrayFinalBooking[1].toString() + "^"
				+ sharedPreferences.getString("CompanyID", "") + "^"
				+ sharedPreferences.getString("DriverID", "") + "^"
				+ sharedPreferences.getString("PickupAddress", "") + "^"
				+ sharedPreferences.getString("DropoffAddress", "") + "^"
				+ sharedPreferences.getString("NoofPassangers", "") + "^"
				+ sharedPreferences.getString("Distance", "").replace(" km", "").replace(" m", "") + "^"
				+ sharedPreferences.getString("Fare", "") + "^"
				+ sharedPreferences.getString("Notes", "") + "^" + "InsertRec"
				+ "^" + sharedPreferences.getString("CabType", "") + "^"
				+ sharedPreferences.getString("Rating", "") + "^"
				+ sharedPreferences.getString("SeatingID", "") + "";
		return BookingDetails;
	}

	public void RegcodeProcess(String Regcode, Context cxt) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		// The phone number, password and code are joined with carets and URL-encoded as one value
		// appended to the update URL.
		String url = ServiceURLS.getUpdateRegCodeURL()
				+ URLEncoder.encode(sharedPreferences.getString("TelephoneNumber", "")
						+ "^"
						+ sharedPreferences.getString("Password", "")
						+ "^" + Regcode);
		// Saves the exact request URL under SMSReceiverURLEdit before the request starts.
		savePreferences("SMSReceiverURLEdit", url, cxt);
		UpdateRegCodeSMS.Start(smsreceiver, url);
	}

	/**
	 * Called with the update reply; a reply of exactly "0" means the code was refused, and any
	 * other reply triggers a login with the stored phone number and password.
	 */
	public void RegcodeProcessComplete(String httpResponse) {

		UpdateRegCodeSMS.Stop();
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		if (httpResponse.equals("0")) {
			Toast.makeText(cxt, "Wrong Code Please Re-Enter", Toast.LENGTH_LONG).show();
		} else {
			LoggedInArray.loadSavedPreferences(cxt);

			// Each query value is URL-encoded separately, and SocialId is sent empty.
			String urlLogin = ServiceURLS.getLoginURL()
					+ URLEncoder.encode(sharedPreferences.getString("TelephoneNumber", ""))
					+ "&Password="
					+ URLEncoder.encode(sharedPreferences.getString("Password", ""))
					+ "&CompanyId=" + URLEncoder.encode(ServiceURLS.getCompanyId())
					+ "&SocialId=";

			savePreferences("urlLoginEdit", urlLogin, cxt);
			LoginCallSMS.Start(smsreceiver, urlLogin);
		}

	}

	public void LoginProcessComplete(String httpResponse) {
		LoginCallSMS.Stop();

		// Response fields: UserID||TelephoneNumber||Password||UserName[||EmailAddress]
		String[] UserDetailSpliit = httpResponse.split(Pattern.quote("||"));
		if (UserDetailSpliit.length < 4) {
			Toast.makeText(cxt, "Login Fail", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			savePreferences("UserID", UserDetailSpliit[0], cxt);
			savePreferences("TelephoneNumber", UserDetailSpliit[1], cxt);
			savePreferences("Password", UserDetailSpliit[2], cxt);
			savePreferences("UserName", UserDetailSpliit[3], cxt);
			if (UserDetailSpliit.length > 4) {
				savePreferences("EmailAddress", UserDetailSpliit[4], cxt);
			}
		} catch (Exception ex) {
			LoggingService.Error("SmsReceiver: " + ex);
		}
		// MainActivity is opened after any successful split, even if saving a field threw.
		OpenMainActivity(httpResponse);

	}

	public void OpenMainActivity(String httpResponse) {
		Intent myIntent = new Intent();
		myIntent.setClassName("com.Dravoria.ForestCars",
				"com.Dravoria.ForestCars.mapcheck.MainActivity");
		// NEW_TASK is required because the context comes from a broadcast, not from an activity.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cxt.startActivity(myIntent);

	}

	public void savePreferences(String key, String value, Context cxt) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns UserID, TelephoneNumber, Password, UserName and EmailAddress in that order; each
	 * absent value falls back to its own key name as text.
	 */
	private String[] loadSavedPreferences(Context cxt) {
		String[] LoggedinArray = new String[5];
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(cxt);
		String UserID = sharedPreferences.getString("UserID", "UserID");

		String TelephoneNumber = sharedPreferences.getString(
				"TelephoneNumber", "TelephoneNumber");
		String Password = sharedPreferences.getString("Password", "Password");
		String UserName = sharedPreferences.getString("UserName", "UserName");
		String EmailAddress = sharedPreferences.getString("EmailAddress",
				"EmailAddress");

		if (!UserID.equals("UserID") && !TelephoneNumber.equals("TelephoneNumber") && !Password.equals("Password") && !UserName.equals("UserName") && !EmailAddress.equals("EmailAddress")) {

			LoggedinArray[0] = UserID;
			LoggedinArray[1] = TelephoneNumber;
			LoggedinArray[2] = Password;
			LoggedinArray[3] = UserName;
			LoggedinArray[4] = EmailAddress;

		} else {
			LoggedinArray[0] = UserID;
			LoggedinArray[1] = TelephoneNumber;
			LoggedinArray[2] = Password;
			LoggedinArray[3] = UserName;
			LoggedinArray[4] = EmailAddress;

		}
		return LoggedinArray;
	}

}
