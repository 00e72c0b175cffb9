/*
 * Reads a stored login from the app's default SharedPreferences and returns it as a five-element
 * String array, or null when the login is incomplete or reading fails. Each key is read with its
 * own name as the default, so a stored value equal to its key name counts as missing.
 */
package com.Dravoria.ForestCars.Beans;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.Dravoria.ForestCars.Util.LoggingService;

public class LoggedInArray {
    /**
     * Returns {UserID, TelephoneNumber, Password, UserName, EmailAddress} in that order only when
     * the first four are stored and non-empty, while EmailAddress may be missing or empty. Any
     * exception, for example a key stored as a non-string value, which makes getString throw
     * ClassCastException, is logged and yields null.
     */
    public static String[] loadSavedPreferences(Context context) {
        String[] LoggedinArray = null;
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String UserID = sharedPreferences.getString("UserID", "UserID");
            String TelephoneNumber = sharedPreferences.getString("TelephoneNumber", "TelephoneNumber");
            String Password = sharedPreferences.getString("Password", "Password");
            String UserName = sharedPreferences.getString("UserName", "UserName");
            String EmailAddress = sharedPreferences.getString("EmailAddress", "EmailAddress");
            if (!UserID.equals("UserID") && !TelephoneNumber.equals("TelephoneNumber") && !Password.equals("Password") && !UserName.equals("UserName") && !EmailAddress.equals("EmailAddress")) {
                if (!UserID.equals("") && !TelephoneNumber.equals("") && !Password.equals("") && !UserName.equals("") && !EmailAddress.equals("")) {
                    LoggedinArray = new String[]{
                            UserID, TelephoneNumber, Password, UserName, EmailAddress
                    };
                } else if (!UserID.equals("") && !TelephoneNumber.equals("") && !Password.equals("") && !UserName.equals("")) {
                    // Email stored but empty: the array still carries it as "".
                    LoggedinArray = new String[]{
                            UserID, TelephoneNumber, Password, UserName, EmailAddress
                    };
                }
            } else if (!UserID.equals("UserID") && !TelephoneNumber.equals("TelephoneNumber") && !UserName.equals("UserName") && !Password.equals("Password") && !UserID.equals("") && !TelephoneNumber.equals("") && !Password.equals("") && !UserName.equals("")) {
                // Email missing: the fifth element holds the literal default "EmailAddress".
                LoggedinArray = new String[]{
                        UserID, TelephoneNumber, Password, UserName, EmailAddress
                };
            }
        } catch (Exception ex) {
            LoggingService.Error("LoggedInArray : " + ex);
        }
        return LoggedinArray;
    }
}
