/*
 * Drives the SMS registration-code step of sign-in and, when needed, carries a pending booking
 * through to tracking. On creation it fetches the code stored for the saved telephone number, and
 * the user can re-send the SMS or submit the code they received. Each network step is started with
 * a helper's Start call, and a public method that first calls that helper's Stop takes the reply
 * string, so the steps chain: code update, then login, then either a return to MainActivity or a
 * booking request whose job number opens CabTrack. The steps share state through the default
 * SharedPreferences keys and through the single progressDialog field, which each step replaces and
 * canceldialog dismisses.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Dravoria.ForestCars.Beans.LoggedInArray;
import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Threads.BookingRegCode;
import com.Dravoria.ForestCars.Threads.GetRegCode;
import com.Dravoria.ForestCars.Threads.LoginCallRegcode;
import com.Dravoria.ForestCars.Threads.ReSendCode;
import com.Dravoria.ForestCars.Threads.UpdateRegCode;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class RegCode extends SherlockFragmentActivity {
    public GetRegCode GetRegCodeObj;
    private EditText ET_Regcode;
    SharedPreferences sharedPreferences;
    private String phoneNum;
    private String regCode;
    private String password;

    /**
     * Holds whichever spinner was shown most recently; each step creates a new one here, so
     * canceldialog only closes the latest.
     */
    ProgressDialog progressDialog;
    SendRegcode srcActivity;
    String ActivationCheck;
    AlphaAnimation alphaDown, alphaUp;
    ImageButton titlebarbuttonmenu;
    /**
     * Same object as this, kept so anonymous listeners and dialogs can use the activity as their
     * Context.
     */
    private RegCode _activity;
    LinearLayout Tappanel1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try{
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regcode);
        // Keeps the screen on while waiting for the SMS and starts with the soft keyboard hidden.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The custom action bar layout is inflated without a parent and set as the custom view;
        // its Tappanel1 is hidden and only the menu button is wired.
        ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ab_custom2, null);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setCustomView(vg);

        Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);

        Tappanel1.setVisibility(View.GONE);

        // Press feedback: fade to half opacity on touch-down and back on release, 100 ms each;
        // fillAfter keeps the half-faded state until the release animation runs.
        alphaDown = new AlphaAnimation(1.0f, 0.5f);
        alphaUp = new AlphaAnimation(0.5f, 1.0f);
        alphaDown.setDuration(100);
        alphaUp.setDuration(100);
        alphaDown.setFillAfter(true);
        alphaUp.setFillAfter(true);

        titlebarbuttonmenu = (ImageButton) vg.findViewById(R.id.titlebarbuttonmenu);

        _activity = this;

        srcActivity = new SendRegcode();
        srcActivity = srcActivity.getsrcOBJ();
        // Set before getRegistrationcode starts the lookup on the following lines.
        GetRegCodeObj.regcode = _activity;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String userNumber = sharedPreferences.getString("TelephoneNumber", "");
        // Starts the lookup of the code for the saved number; an empty number is still sent,
        // URL-encoded as an empty string.
        getRegistrationcode(userNumber, RegCode.this);
        ET_Regcode = (EditText) findViewById(R.id.ET_Regcode);


        titlebarbuttonmenu = (ImageButton) vg.findViewById(R.id.titlebarbuttonmenu);
        String RegcodeCheck = sharedPreferences.getString("RegcodeCheck", "");
        ActivationCheck = sharedPreferences.getString("OnlyActivate", "");
        String AssignedJobNumber = sharedPreferences.getString("JobNumber", "");

        // A saved job number that is non-empty and not the "Error: HandleRequest" reply means a
        // booking already went through (BookingComplete stores it), so it is cleared and
        // MainActivity is brought forward; the rest of onCreate still runs because there is no
        // return here.
        if(!AssignedJobNumber.equals("") && !AssignedJobNumber.equals("Error: HandleRequest")){
            savePreferences("JobNumber","");

            Intent intent = new Intent(RegCode.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("EXIT", true);
            startActivity(intent);
        }

        // When the "RegcodeCheck" flag is "Yes", a cancelable spinner waits for the SMS and is
        // dismissed 30000 ms (30 seconds) later by a Handler on the main thread.
        if (RegcodeCheck.equals("Yes")) {

            progressDialog = new ProgressDialog(_activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("please wait for SMS ......");
            progressDialog.setCancelable(true);
            progressDialog.show();


            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    progressDialog.dismiss();
                }
            }, 30000);


        }
        // These values are read once at creation, so a number or password saved later is not seen
        // by the re-send button until the activity is created again.
        regCode = sharedPreferences.getString("RegCode", "").toString();
        phoneNum = sharedPreferences.getString("TelephoneNumber", "").toString();
        password = sharedPreferences.getString("Password", "").toString();


        final ImageButton buttonSendRegCode = (ImageButton) findViewById(R.id.buttonforgotpassword);
        buttonSendRegCode.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                    // With no saved number the click does nothing: no spinner and no request.
                    if (phoneNum != null && !phoneNum.equals("")) {
                        progressDialog = new ProgressDialog(_activity);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage("Loading...please wait");
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                        // The two-argument overload adds the password to the re-send URL;
                        // SendRequestComplete closes the spinner shown above.
                        SendRequest(phoneNum, password);

                    }

            }
        });
        buttonSendRegCode.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    buttonSendRegCode.startAnimation(alphaDown);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    buttonSendRegCode.startAnimation(alphaUp);
                }

                // Returning false leaves the event unconsumed, so the click listener still fires
                // after the fade animation starts.
                return false;
            }
        });


        final ImageButton buttonLogin = (ImageButton) findViewById(R.id.buttonLogin);
        buttonLogin.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // An empty code only shows a toast; canceldialog closes any spinner still open
                // from an earlier step.
                if (ET_Regcode.getText().toString().equals("") || ET_Regcode.getText().toString() == null) {
                    canceldialog();
                    Toast.makeText(getApplicationContext(), "Please Enter Code", Toast.LENGTH_SHORT).show();

                } else {

                    // Starts the verify, login and booking chain; the entered code is also saved
                    // under "RegcodeEidt".
                    RegcodeProcess(ET_Regcode.getText().toString());

                    savePreferences("RegcodeEidt", ET_Regcode.getText().toString());
                }

            }
        });

        buttonLogin.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    buttonLogin.startAnimation(alphaDown);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    buttonLogin.startAnimation(alphaUp);
                }

                return false;
            }
        });


        titlebarbuttonmenu.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    titlebarbuttonmenu.startAnimation(alphaDown);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    titlebarbuttonmenu.startAnimation(alphaUp);
                }

                return false;
            }
        });
        titlebarbuttonmenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The menu button opens the settings list, which only offers exit.
                callalertDialogueSetting();
            }
        });;
        }catch(Exception ex){
            LoggingService.Error("RegCode" + ex);
        }
    }
    /**
     * Returns a fresh four-slot array of nulls unless the user values are stored. Each key's
     * default is its own name, used as a "missing" marker. With all five present, or with only the
     * email missing, the result has five elements in the order UserID, TelephoneNumber, Password,
     * UserName, EmailAddress, and in the second case the fifth element is the literal
     * "EmailAddress".
     */
    private String[] loadSavedPreferences() {
        String[] LoggedinArray = new String[4];
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String UserID = sharedPreferences.getString("UserID", "UserID");
        String TelephoneNumber = sharedPreferences.getString("TelephoneNumber", "TelephoneNumber");
        String Password = sharedPreferences.getString("Password", "Password");
        String UserName = sharedPreferences.getString("UserName", "UserName");
        String EmailAddress = sharedPreferences.getString("EmailAddress", "EmailAddress");


        if ((!UserID.equals("UserID")) && (!TelephoneNumber.equals("TelephoneNumber")) && (!Password.equals("Password")) && (!UserName.equals("UserName")) && (!EmailAddress.equals("EmailAddress"))) {
            LoggedinArray = new String[]{UserID, TelephoneNumber, Password, UserName, EmailAddress};
        } else if ((!UserID.equals("UserID")) && (!TelephoneNumber.equals("TelephoneNumber")) && (!UserName.equals("UserName")) && (!Password.equals("Password"))) {
            LoggedinArray = new String[]{UserID, TelephoneNumber, Password, UserName, EmailAddress};
        }
        return LoggedinArray;
    }

    /**
     * commit writes synchronously, so values saved here are visible to getString calls that
     * follow, which SetDetails depends on.
     */
    public void savePreferences(String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    /**
     * The list has one entry; choosing it asks for confirmation in a dialog that cannot be
     * dismissed by back or outside taps, so the user must pick Quit or Return.
     */
    public void callalertDialogueSetting() {
        final String[] stringArray = {getResources().getString(R.string.exit)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.set_select)).setItems(stringArray,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {

                if (stringArray[item].equals(getResources().getString(R.string.exit))) {
                    AlertDialog.Builder exitbuilder = new AlertDialog.Builder(_activity);
                    exitbuilder.setTitle("Alert");
                    exitbuilder.setMessage("Are you sure you want to exit Cab Snapper?")
                            .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Quit resets the booking flags and sets "Exit" to "Yes"
                                    // before bringing MainActivity to the top with the EXIT extra.
                                    savePreferences("Rejected", "No");
                                    savePreferences("DitrectBooking", "No");
                                    savePreferences("Exit", "Yes");

                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("EXIT", true);
                                    startActivity(intent);

                                }
                            })
                            .setNegativeButton("Return", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // User cancelled the dialog
                                }
                            });
                    exitbuilder.setCancelable(false);
                    exitbuilder.create()
                            .show();
                }
            }
        });
        builder.create().show();
    }
    /**
     * Offers English ("en") or Korean ("ko"); any choice other than the English string goes to
     * Korean.
     */
    public void callalertDialogueLanguage()
    {
        final String[] stringArray = {getResources().getString(R.string.ln_eng),getResources().getString(R.string.ln_kor)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.set_select)).setItems(stringArray,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int item) {

                if(stringArray[item].equals(getResources().getString(R.string.ln_eng)))
                {
                    Changelang cl=new Changelang();
                    cl.langchange("en", getBaseContext());

                }
                else
                {
                    Changelang cl=new Changelang();
                    cl.langchange("ko", getBaseContext());

                }
                // The activity relaunches itself with its own intent, so the screen is built again
                // after the language call.
                Intent intent=getIntent();

                finish();
                startActivity(intent);

            }
        });

        builder.create().show();
    }
    /**
     * Builds the caret-joined booking record sent by CheckLogin. Missing passenger count, notes
     * and distance are first saved as "1", "No Requirment" and "0 km", and the concatenation reads
     * them back afterwards. The result has 15 fields, the 12th being the literal "InsertRec".
     */
    public String SetDetails() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        String[] LoggedinArrayFinalBooking = LoggedInArray.loadSavedPreferences(RegCode.this._activity);
        String NoofPassangers = sharedPreferences.getString("NoofPassangers", "");
        if (NoofPassangers == null || NoofPassangers.equals("")) {
            savePreferences("NoofPassangers", "1");
        }
        if (sharedPreferences.getString("Notes", "") == null || sharedPreferences.getString("Notes", "").equals("")) {
            savePreferences("Notes", "No Requirment");
        }
        if (sharedPreferences.getString("Distance", "") == null || sharedPreferences.getString("Distance", "").equals("")) {
            savePreferences("Distance", "0 km");
        }

        // User fields come from indices 0, 3 and 1 of the LoggedInArray result. Distance loses its
        // unit: "0 km" becomes "0" and "850 m" becomes "850"; " km" is removed first, so "1.2 km"
        // yields "1.2".
        String BookingDetails = LoggedinArrayFinalBooking[0].toString() + "^" + LoggedinArrayFinalBooking[3].toString() + "^" + LoggedinArrayFinalBooking[1].toString() + "^" + sharedPreferences.getString("CompanyID", "") + "^"
                + sharedPreferences.getString("DriverID", "") + "^" + sharedPreferences.getString("PickupAddress", "") + "^"
                + sharedPreferences.getString("DropoffAddress", "") + "^" + sharedPreferences.getString("NoofPassangers", "") + "^"
                + sharedPreferences.getString("Distance", "").replace(" km", "").replace(" m", "") + "^" + sharedPreferences.getString("Fare", "") + "^"
                + sharedPreferences.getString("Notes", "") + "^InsertRec^" + sharedPreferences.getString("CabType", "") + "^" + sharedPreferences.getString("Rating", "") + "^" + sharedPreferences.getString("SeatingID", "");
        return BookingDetails;
    }
    /**
     * The phone number is URL-encoded and appended to the code-lookup endpoint before the
     * GetRegCode helper is started with the given context.
     */
    public void getRegistrationcode(String PhoneNumber, Context cxt) {
        String url = ServiceURLS.getRegCodeURL() + URLEncoder.encode(PhoneNumber);
        GetRegCode.Start(cxt, url);
    }
    /**
     * A reply of "0" means the number is not registered and shows an alert; any other reply is
     * saved as "RegCode". Both paths stop the helper first.
     */
    public void gettingregcodeComplete(String RegcodeString) {
        GetRegCode.Stop();

        if (RegcodeString.equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
            builder.setMessage("Number Not Registered")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            canceldialog();

                        }
                    });

            builder.create().show();
            // Closes the spinner at once; the alert's OK button calls canceldialog again, which
            // does nothing if it is already closed.
            canceldialog();


        } else {
            savePreferences("RegCode", RegcodeString);
        }
    }

    /**
     * Sends telephone^password^code^UpdateRec^companyId as one URL-encoded value, so the carets
     * travel as %5E. A missing password is sent as the literal "Password", the default used here.
     */
    public void RegcodeProcess(String Regcode) {
        progressDialog = new ProgressDialog(_activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage("Loading...please wait");
        progressDialog.setCancelable(true);
        progressDialog.show();


        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String url;
        url = ServiceURLS.getUpdateRegCodeURL() + URLEncoder.encode(sharedPreferences.getString("TelephoneNumber", "") + "^" + sharedPreferences.getString("Password", "Password") + "^" + Regcode + "^UpdateRec^" + ServiceURLS.getCompanyId());
        // The full URL carries the password, so only the endpoint is logged
        Log.e("RegCodeUrl", ServiceURLS.getUpdateRegCodeURL());
        UpdateRegCode.Start(_activity, url);
    }
    /**
     * "0" means the code was rejected: the user gets an alert and the spinner closes. Any other
     * reply continues to login with the stored number and password as query parameters and an
     * empty SocialId. The login URL is saved under "urlLoginEdit" before LoginCallRegcode starts.
     */
    public void RegcodeProcessComplete(String RegcodeProcessString) {
        UpdateRegCode.Stop();

        if (RegcodeProcessString.equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
            builder.setMessage("Wrong Code Please Re-Enter")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            canceldialog();

                        }
                    });

            builder.create().show();
            canceldialog();


        } else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            LoggedInArray.loadSavedPreferences(_activity);
            String urlLogin = ServiceURLS.getLoginURL() + URLEncoder.encode(sharedPreferences.getString("TelephoneNumber", "")) + "&Password=" + URLEncoder.encode(sharedPreferences.getString("Password", "")) + "&CompanyId=" + URLEncoder.encode(ServiceURLS.getCompanyId().toString()) + "&SocialId=";
            savePreferences("urlLoginEdit", urlLogin);
            LoginCallRegcode.Start(_activity, urlLogin);
        }

    }

    public void CheckLogin(String LoginString) {
        LoginCallRegcode.Stop();
        // Response fields: UserID||TelephoneNumber||Password||UserName[||EmailAddress]
        String[] UserDetailSpliit = LoginString.split(Pattern.quote("||"));
        try {
            // Fewer than four fields, including an empty reply, which splits to one empty element,
            // counts as a failed login. With four fields, for example "12||0123||pw||Ann", no
            // email is saved; with five or more, index 4 is saved as the email and any later
            // fields are ignored.
            if (UserDetailSpliit.length < 4) {
                canceldialog();
                Toast.makeText(_activity, "Login Fail", Toast.LENGTH_LONG).show();
                return;
            }
            if (UserDetailSpliit.length == 4) {


                savePreferences("UserID", UserDetailSpliit[0]);
                savePreferences("TelephoneNumber", UserDetailSpliit[1]);
                savePreferences("Password", UserDetailSpliit[2]);
                savePreferences("UserName", UserDetailSpliit[3]);
            } else {

                savePreferences("UserID", UserDetailSpliit[0]);
                savePreferences("TelephoneNumber", UserDetailSpliit[1]);
                savePreferences("Password", UserDetailSpliit[2]);
                savePreferences("UserName", UserDetailSpliit[3]);
                savePreferences("EmailAddress", UserDetailSpliit[4]);
            }
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            String LoginMain = sharedPreferences.getString("LoginMain", "");

            // "LoginMain" set to "Yes" means login was the only goal: the flag is reset and
            // MainActivity comes forward. Otherwise the pending booking built by SetDetails is
            // sent and the spinner stays up until BookingComplete.
            if (LoginMain.equals("Yes")) {
                canceldialog();
                savePreferences("LoginMain", "No");
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivity(intent);


            } else {
                String BookingDetails = SetDetails();
                String urlBooking = ServiceURLS.getBookingURL() + URLEncoder.encode(BookingDetails);
                // The booking URL is saved under "urlBookingEdit" and logged before BookingRegCode
                // starts.
                savePreferences("urlBookingEdit", urlBooking);
                LoggingService.Error("RegCode: BookingURL: " + urlBooking);
                BookingRegCode.Start(_activity, urlBooking);
            }


        } catch (Exception ex) {

        }
    }
    /**
     * The booking reply is saved as "JobNumber", which onCreate checks on a later start, and
     * CabTrack is opened with the back stack cleared above it.
     */
    public void BookingComplete(String BookingString) {
        BookingRegCode.Stop();
        savePreferences("JobNumber", BookingString);
        canceldialog();
        Intent intent = new Intent(getApplicationContext(), CabTrack.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }


    /**
     * Safe to call repeatedly or before any spinner exists: it only dismisses a dialog that is
     * present and showing.
     */
    public void canceldialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }

    /**
     * This overload also saves the number as the new "TelephoneNumber" before building the URL;
     * the URL is stored under "getSendRegCodeURLEdit" in both overloads.
     */
    public void SendRequest(String C_TelephoneNumber) {

        savePreferences("TelephoneNumber", C_TelephoneNumber);
        String url = ServiceURLS.getSendRegCodeURL() + URLEncoder.encode(C_TelephoneNumber);
        savePreferences("getSendRegCodeURLEdit", url);
        ReSendCode.Start(_activity, url);
    }

    public void SendRequest(String C_TelephoneNumber, String C_Password) {

        String url = ServiceURLS.getSendRegCodeURL() + URLEncoder.encode(C_TelephoneNumber) + "&Password=" + URLEncoder.encode(C_Password);
        savePreferences("getSendRegCodeURLEdit", url);
        ReSendCode.Start(_activity, url);
    }


    /**
     * The spinner closes first. "0" offers a jump to Register; any other reply reports the code as
     * sent, and OK starts a new RegCode without flags, which runs onCreate again and repeats the
     * code lookup.
     */
    public void SendRequestComplete(String returnvalue) {
        ReSendCode.Stop();
        canceldialog();
        if (returnvalue.equals("0")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
            builder.setMessage("Number Not Registerd")
                    .setPositiveButton("Sign Up", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent intent = new Intent(getApplicationContext(), Register.class);
                            startActivity(intent);

                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // User cancelled the dialog
                        }
                    });
            builder.create().show();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
            builder.setMessage("Code Sent").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(getApplicationContext(), RegCode.class);
                   startActivity(intent);
                }
            });
            builder.create().show();
        }
    }
    /**
     * An analytics session runs from onStart to onStop, with location reporting turned off.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");
        FlurryAgent.setReportLocation(false);
    }
    /**
     * Returns this activity itself.
     */
    public RegCode getRegCodeobj(){
        return this;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
