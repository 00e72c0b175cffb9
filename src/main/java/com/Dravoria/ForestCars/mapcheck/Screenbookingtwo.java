/*
 * Runs the second booking step. onCreate reads a "pickup!!dropoff!!fare" string from the intent,
 * fills three labels with it, and hands the stored "CabResult" preference to
 * GetCabsDataBookingtwo. It also shows or hides the cab-type row according to stored preferences
 * and restores any saved notes. All state passes through the default SharedPreferences: the
 * confirm handler writes "Notes" and clears "NoofPassangers". It then reads "DitrectBooking" and
 * "BookingIfNoCab" to choose between CabsCompare and CheckloggedInPrefrences. The action-bar menu
 * button opens an exit dialog, and onStart/onStop bracket a Flurry session.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Dravoria.ForestCars.Beans.GetCabsDataBookingtwo;
import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

import java.util.regex.Pattern;

public class Screenbookingtwo extends SherlockFragmentActivity {

    public LinearLayout Tappanel1,Tappanel2;
    TextView TV_Ct, TV_Cabtype;
    EditText ET_Notes;
    public SharedPreferences prefs;
    private SeekBar SB_Passenger = null;
    /**
     * Holds this activity so anonymous listeners and dialog builders can reach it, and so
     * GetCabsDataBookingtwo receives it at 117.
     */
    Screenbookingtwo _activity;
    ImageButton BTN_clearNotes;
    /**
     * One pair of fade animations is shared by every button on the screen; each press restarts
     * whichever animation matches the touch phase.
     */
    AlphaAnimation alphaUp, alphaDown;
    ImageButton titlebarbuttonmenu;
    public String cabresultfinal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is caught at 215 and logged, so every step after the failing
        // one is skipped.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bookingscreentwo);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The keyboard stays hidden when the screen opens, even though ET_Notes can take
            // input.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // This view has no parent and becomes the action bar's custom view at 58, so its
            // children must be looked up through vg, not findViewById.
            ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ab_custom, null);

            this.getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            this.getSupportActionBar().setDisplayShowHomeEnabled(false);
            this.getSupportActionBar().setDisplayShowTitleEnabled(false);
            this.getSupportActionBar().setCustomView(vg);

            Tappanel1 = (LinearLayout) vg.findViewById(R.id.Tappanel1);
            Tappanel1.setVisibility(View.GONE);
            Tappanel2 = (LinearLayout) vg.findViewById(R.id.Tappanel2);
            Tappanel2.setVisibility(View.VISIBLE);

            // tv1 is set up inside Tappanel1, which was hidden at 61, so this text appears only if
            // that panel is shown later.
            TextView tv1 = (TextView) Tappanel1.findViewById(R.id.defaultmsg);
            tv1.setVisibility(View.VISIBLE);
            tv1.setText(R.string.defaultmsg);

            TextView tv2 = (TextView) Tappanel1.findViewById(R.id.defaultmsg2);
            tv2.setVisibility(View.GONE);

            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            ET_Notes = (EditText) findViewById(R.id.ET_Notes);

            // Saved notes are restored unless they are empty or equal to the placeholder "No
            // Requirment", which is not put back into the field as user text.
            if (!(prefs.getString("Notes", "").equals("")) && !(prefs.getString("Notes", "").equals("No Requirment"))) {
                ET_Notes.setText(prefs.getString("Notes", ""));
            }
            TV_Ct = (TextView) findViewById(R.id.TV_Ct);
            TV_Cabtype = (TextView) findViewById(R.id.TV_Cabtype);

            // The match ignores case, so "Yes" or "YES" show the row. The confirm handler at 158
            // compares the same key case-sensitively: a stored "No" hides the row here but fails
            // the "no" test there and routes to CheckloggedInPrefrences.
            if (prefs.getString("BookingIfNoCab", "").equalsIgnoreCase("yes")) {
                TV_Ct.setVisibility(View.VISIBLE);
                TV_Cabtype.setVisibility(View.VISIBLE);

                // With no stored seating the label falls back to "Any".
                if (!prefs.getString("ShowCabSeating", "").equals("")) {
                    TV_Cabtype.setText(prefs.getString("ShowCabSeating", ""));
                } else {
                    TV_Cabtype.setText("Any");
                }
            } else {

                TV_Ct.setVisibility(View.GONE);
                TV_Cabtype.setVisibility(View.GONE);
            }

            _activity = this;

            alphaDown = new AlphaAnimation(1f, 0.5f);
            alphaUp = new AlphaAnimation(0.5f, 1f);
            alphaDown.setDuration(100);
            alphaUp.setDuration(100);
            // setFillAfter keeps the button at half opacity after alphaDown ends, until alphaUp
            // restores full opacity on release.
            alphaDown.setFillAfter(true);
            alphaUp.setFillAfter(true);
            titlebarbuttonmenu = (ImageButton) vg.findViewById(R.id.titlebarbuttonmenu);

            String BookingDetail = getIntent().getStringExtra(Intent.EXTRA_TEXT);
            String[] BookingDetailSplit = BookingDetail.split(Pattern.quote("!!"));
            try {
                // split never returns null elements, so this branch runs for any non-null extra.
                // With fewer than three parts, index 1 or 2 throws into the empty catch. Pickup
                // may already be set by then, but the cab data load at 117-118 is skipped.
                if (BookingDetailSplit[0] != null) {
                    // Strips a "|MainActivity" marker from the pickup part before it is shown.
                    BookingDetailSplit[0] = BookingDetailSplit[0].replace("|MainActivity", "");
                    TextView TV_PickupAddressentered = (TextView) findViewById(R.id.TV_PickupAddressentered);
                    TextView TV_DropoffAddress2entered = (TextView) findViewById(R.id.TV_DropoffAddress2entered);
                    TextView TV_Fareentered = (TextView) findViewById(R.id.TV_Fareentered);
                    TV_PickupAddressentered.setText(BookingDetailSplit[0]);
                    TV_DropoffAddress2entered.setText(BookingDetailSplit[1]);
                    TV_Fareentered.setText(BookingDetailSplit[2]);
                    GetCabsDataBookingtwo GCDB = new GetCabsDataBookingtwo(_activity);
                    GCDB.GetCabsData(prefs.getString("CabResult", ""));

                }
            }catch (Exception ex)
            {

            }
            BTN_clearNotes = (ImageButton) findViewById(R.id.btn_editnotes);
            BTN_clearNotes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Empties the notes and focuses the field so the user can type new ones
                    // straight away.
                    ET_Notes.setText("");
                    ET_Notes.requestFocus();

                }
            });
            BTN_clearNotes.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent arg1) {

                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires after the fade.
                    if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                        BTN_clearNotes.startAnimation(alphaDown);
                    }
                    if (arg1.getAction() == MotionEvent.ACTION_UP) {
                        BTN_clearNotes.startAnimation(alphaUp);
                    }
                    return false;
                }
            });

            final ImageButton Confirmbooking = (ImageButton) findViewById(R.id.buttonconfirmbooking);

            Confirmbooking.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    savePreferences("Notes", ET_Notes.getText().toString());
                    savePreferences("NoofPassangers", "");
                    // Both checks are exact-case. Only "Yes" together with "no" goes to
                    // CabsCompare; every other combination, including missing keys, goes to
                    // CheckloggedInPrefrences.
                    if (prefs.getString("DitrectBooking", "").equals("Yes")) {
                        if (prefs.getString("BookingIfNoCab", "").equals("no")) {
                            Intent intent = new Intent(Screenbookingtwo.this, CabsCompare.class);

                            // CLEAR_TOP removes the activities above CabsCompare, this one
                            // included, if CabsCompare is already in the back stack.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                            intent.putExtra("EXIT", true);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(getApplicationContext(), CheckloggedInPrefrences.class);
                            startActivity(intent);

                        }
                    } else {
                        Intent intent = new Intent(getApplicationContext(), CheckloggedInPrefrences.class);
                        startActivity(intent);
                    }
                }
            });

            Confirmbooking.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent arg1) {

                    if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                        Confirmbooking.startAnimation(alphaDown);
                    }
                    if (arg1.getAction() == MotionEvent.ACTION_UP) {
                        Confirmbooking.startAnimation(alphaUp);
                    }
                    return false;
                }
            });
            titlebarbuttonmenu.setOnTouchListener(new View.OnTouchListener() {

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

            titlebarbuttonmenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callalertDialogueSetting();
                }
            });

        } catch (Exception ex) {
            LoggingService.Error("ScreenBookingThree" + ex);
        }
    }

    /**
     * Shows a one-item menu. Picking exit opens a confirmation whose Quit writes three
     * preferences, then starts MainActivity with CLEAR_TOP and an EXIT extra. Return just closes
     * the confirmation.
     */
    public void callalertDialogueSetting() {
        final String[] items = {getResources().getString(R.string.exit)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.set_select))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        // The choice is matched by its displayed text, not its index, so the
                        // comparison uses the same string resource that built the list.
                        if (items[item].equals(getResources().getString(R.string.exit))) {
                            AlertDialog.Builder exitbuilder = new AlertDialog.Builder(_activity);

                            exitbuilder.setTitle("Alert");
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
                            // Not cancelable, so back or an outside tap cannot dismiss it; the
                            // user must pick Quit or Return.
                            exitbuilder.setCancelable(false);
                            exitbuilder.create().show();
                        }
                    }
                });
        AlertDialog setdiag = builder.create();
        setdiag.show();
    }

    /**
     * Offers English and Korean, passes "en" or "ko" to Changelang.langchange, then finishes and
     * restarts this activity with its own intent so the screen is rebuilt.
     */
    public void callalertDialogueLanguage() {
        final String[] items = {getResources().getString(R.string.ln_eng), getResources().getString(R.string.ln_kor)};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.set_select))
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int item) {
                        if (items[item].equals(getResources().getString(R.string.ln_eng))) {

                            Changelang cl = new Changelang();
                            cl.langchange("en", getBaseContext());
                        } else {
                            Changelang cl = new Changelang();
                            cl.langchange("ko", getBaseContext());
                        }

                        // The same intent is reused so the booking string extra is still there for
                        // onCreate to parse on restart.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                });
        AlertDialog setdiag = builder.create();
        setdiag.show();
    }

    /**
     * Writes to the same default preferences the prefs field reads. commit() is synchronous, so
     * reads right after this call see the new value.
     */
    public void savePreferences(String key, String value) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opens a Flurry analytics session for each start; onStop closes it, so the two must stay
        // paired.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.setReportLocation(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
