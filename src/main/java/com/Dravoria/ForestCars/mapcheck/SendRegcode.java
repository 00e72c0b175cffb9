/*
 * Requests a registration code. When both fields are non-empty, the send button opens a progress
 * dialog and then calls SendRequest. SendRequest saves the telephone number and password to the
 * default SharedPreferences, builds a request URL and starts SendRegcodeClass with it.
 * SendRequestComplete takes the reply string, stops SendRegcodeClass and dismisses the progress
 * dialog. A reply of "0" clears the saved credentials and offers sign-up; any other reply leads to
 * RegCode. Other buttons open Register or Login, and the action-bar menu offers the same exit
 * confirmation as the booking screen.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Threads.SendRegcodeClass;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

import java.net.URLEncoder;

public class SendRegcode extends SherlockFragmentActivity {

    EditText ET_Telephone, ET_Password;
    /**
     * Used as the Context for dialogs and passed to SendRegcodeClass.Start at 563.
     */
    private SendRegcode _activity;
    SharedPreferences sharedPreferences;
    /**
     * Created fresh on each accepted send tap and dismissed only through canceldialog; it is null
     * until the first such tap.
     */
    ProgressDialog progressDialog;
    ImageButton titlebarbuttonmenu, btn_editphone;
    AlphaAnimation alphaUp, alphaDown;
    LinearLayout Tappanel1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regcodesend);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Uses ab_custom2, whose Tappanel1 is hidden at 365. titlebarbuttonmenu is looked up
        // through this view at 467.
        ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ab_custom2, null);

        this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setDisplayShowTitleEnabled(false);
        this.getSupportActionBar().setCustomView(vg);

        Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
        Tappanel1.setVisibility(View.GONE);

        alphaDown = new AlphaAnimation(1f, 0.5f);
        alphaUp = new AlphaAnimation(0.5f, 1f);
        alphaDown.setDuration(100);
        alphaUp.setDuration(100);
        alphaDown.setFillAfter(true);
        alphaUp.setFillAfter(true);

        _activity = this;

        ET_Telephone = (EditText) findViewById(R.id.ET_Telephone);
        ET_Password = (EditText) findViewById(R.id.ET_Password);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);

        // Pre-fills the number saved by an earlier SendRequest. SendRequestComplete clears it on a
        // "0" reply, so the field then starts empty.
        if (!(sharedPreferences.getString("TelephoneNumber", "").equals(""))) {

            ET_Telephone.setText(sharedPreferences.getString("TelephoneNumber", "").toString());

        }
        final ImageButton buttonsend = (ImageButton) findViewById(R.id.buttonsend);
        buttonsend.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // getText().toString() does not return null here, so only the empty checks matter.
                // An empty number or password makes the tap do nothing, with no message.
                if ((ET_Telephone.getText().toString() != null) && !(ET_Telephone.getText().toString().equals(""))) {
                    if ((ET_Password.getText().toString() != null) && !(ET_Password.getText().toString().equals(""))) {
                        // The dialog must exist before SendRequest runs, because
                        // SendRequestComplete dismisses it through canceldialog.
                        progressDialog = new ProgressDialog(_activity);
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        progressDialog.setMessage("Loading...please wait");
                        // The spinner can be dismissed with back while the request carries on;
                        // SendRequestComplete still calls dismiss on it afterwards.
                        progressDialog.setCancelable(true);
                        progressDialog.show();
                        SendRequest(ET_Telephone.getText().toString(), ET_Password.getText().toString());
                    }
                }

            }
        });
        buttonsend.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {

                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    buttonsend.startAnimation(alphaDown);
                }
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    buttonsend.startAnimation(alphaUp);
                }
                // Returning false lets the click listener fire after the fade starts.
                return false;
            }
        });

        final ImageButton buttonregister = (ImageButton) findViewById(R.id.buttonregister);
        buttonregister.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Register.class);
                startActivity(intent);
            }
        });
        buttonregister.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {

                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    buttonregister.startAnimation(alphaDown);
                }
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    buttonregister.startAnimation(alphaUp);
                }
                return false;
            }
        });

        final ImageButton buttonLogin = (ImageButton) findViewById(R.id.buttonLogin);
        buttonLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Login.class);
                startActivity(intent);
            }
        });
        buttonLogin.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {

                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    buttonLogin.startAnimation(alphaDown);
                }
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    buttonLogin.startAnimation(alphaUp);
                }
                return false;
            }
        });

        titlebarbuttonmenu = (ImageButton) vg.findViewById(R.id.titlebarbuttonmenu);
        titlebarbuttonmenu.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {

                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    titlebarbuttonmenu.startAnimation(alphaDown);
                }
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    titlebarbuttonmenu.startAnimation(alphaUp);
                }
                return false;
            }
        });

        titlebarbuttonmenu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opens the single-item settings menu that leads to the exit confirmation.
                callalertDialogueSetting();
            }
        });

        btn_editphone = (ImageButton) findViewById(R.id.btn_editphone);
        btn_editphone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                    // Clears the number and focuses the field for re-entry; the password field is
                    // left as it is.
                    ET_Telephone.setText("");
                    ET_Telephone.requestFocus();

            }
        });
        btn_editphone.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent arg1) {

                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    btn_editphone.startAnimation(alphaDown);
                }
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    btn_editphone.startAnimation(alphaUp);
                }
                return false;
            }
        });
    }

    public void callalertDialogueSetting() {
        final String[] items = {getResources().getString(R.string.exit)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.set_select))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        // Matches the tapped item by its displayed text, the same string resource
                        // used to build the list.
                        if (items[item].equals(getResources().getString(R.string.exit))) {
                            AlertDialog.Builder exitbuilder = new AlertDialog.Builder(_activity);

                            exitbuilder.setTitle("Alert");
                            // The confirmation is not cancelable (549). Quit resets "Rejected" and
                            // "DitrectBooking" to "No", sets "Exit" to "Yes", and starts
                            // MainActivity with CLEAR_TOP and EXIT=true.
                            exitbuilder.setMessage("Are you sure you want to exit Cab Snapper?").setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    savePreferences("Rejected", "No");
                                    savePreferences("DitrectBooking", "No");
                                    savePreferences("Exit", "Yes");
                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    // Add extra to it
                                    intent.putExtra("EXIT", true);
                                    startActivity(intent);

                                }
                            }).setNegativeButton("Return", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // do nothing

                                }
                            });
                            exitbuilder.setCancelable(false);
                            exitbuilder.create().show();
                        }
                    }
                });
        AlertDialog setdiag = builder.create();
        setdiag.show();
    }

    /**
     * Both values are saved before the request so they survive the round trip. Each is URL-encoded
     * with the single-argument URLEncoder.encode, which uses the platform default charset. For
     * example, "a b&c" becomes "a+b%26c", so spaces and ampersands cannot break the query.
     */
    public void SendRequest(String C_TelephoneNumber, String C_Password) {
        savePreferences("TelephoneNumber", C_TelephoneNumber);
        savePreferences("Password", C_Password);
        String url = ServiceURLS.getSendRegCodeURL() + URLEncoder.encode(C_TelephoneNumber) + "&Password=" + URLEncoder.encode(C_Password);
        savePreferences("getSendRegCodeURLEdit", ServiceURLS.getSendRegCodeURL() + URLEncoder.encode(C_TelephoneNumber) + "&Password=" + URLEncoder.encode(C_Password));
        SendRegcodeClass.Start(_activity, url);

    }

    /**
     * Precondition: progressDialog must already be set by a send tap, or canceldialog fails on
     * null. A null returnvalue also throws at 570.
     */
    public void SendRequestComplete(String returnvalue) {
        SendRegcodeClass.Stop();
        canceldialog();
        // Only the exact reply "0" counts as not registered. Any other reply, including an empty
        // one, shows "Code Sent".
        if (returnvalue.equals("0")) {
            // Clears the saved number and password so the unregistered values are not pre-filled
            // next time (see 381).
            savePreferences("TelephoneNumber", "");
            savePreferences("Password", "");
            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
            builder.setMessage("Number Not Registerd").setPositiveButton("Sign Up", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(getApplicationContext(), Register.class);
                    startActivity(intent);

                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // do nothing
                }
            });
            AlertDialog message = builder.create();
            message.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
            builder.setMessage("Code Sent").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // RegCode opens only when the user taps OK, not when the reply arrives.
                    Intent intent = new Intent(getApplicationContext(), RegCode.class);
                    startActivity(intent);

                }
            });
            AlertDialog message = builder.create();
            message.show();
        }
    }

    /**
     * commit() writes synchronously to the default preferences, so values saved in SendRequest are
     * in place before SendRegcodeClass.Start runs.
     */
    public void savePreferences(String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Dismisses the spinner from the last send tap; every later tap replaces the reference with a
     * new dialog.
     */
    public void canceldialog() {
        progressDialog.dismiss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens a Flurry session per start, closed in onStop, and turns off location reporting for
        // it.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.setReportLocation(false);

    }

    /**
     * Returns this activity instance itself.
     */
    public SendRegcode getsrcOBJ() {
        return this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
