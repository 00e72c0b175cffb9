/*
 * Logs in again at start-up using the phone number and password kept in default shared
 * preferences, then either returns to the main screen or places a booking. onCreate shows a
 * blocking progress dialog and calls CheckLogin, which builds the login URL and starts
 * LoginCallPrefrences. LoginProcessComplete takes the reply text, handles the error replies,
 * stores the user fields and picks the next step from the LoginMain preference. The booking step
 * joins preference values into one caret-separated string and hands its URL to BookingPrefrences.
 * Without saved login data, the user is sent to the Login screen instead.
 */
package com.Dravoria.ForestCars.mapcheck;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Dravoria.ForestCars.Beans.LoggedInArray;
import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.Threads.BookingPrefrences;
import com.Dravoria.ForestCars.Threads.LoginCallPrefrences;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.Util.ServiceURLS;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.flurry.android.FlurryAgent;

import java.net.URLEncoder;
import java.util.regex.Pattern;

public class CheckloggedInPrefrences extends SherlockFragmentActivity {

	/**
	 * Self reference used as the Context for dialogs, preferences and the worker threads; it is
	 * set in onCreate before any of these is used.
	 */
	private CheckloggedInPrefrences _activity;	
	SharedPreferences sharedPreferences;
	ProgressDialog progressDialog;
	LinearLayout Tappanel1;
	/**
	 * alphaDown dims a view from full to half opacity and alphaUp restores it, each over 100 ms;
	 * setFillAfter keeps the end state after the animation finishes.
	 */
	AlphaAnimation alphaDown; 
   	AlphaAnimation alphaUp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkloggedinprefrences);		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);		
		ViewGroup vg = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.ab_custom2, null); 		
	    getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);		
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setCustomView(vg); 		
		// The custom action bar's Tappanel1 is hidden on this screen.
		Tappanel1  = (LinearLayout)vg.findViewById(R.id.Tappanel1);	
		Tappanel1.setVisibility(View.GONE);
		_activity = this;		
		
		alphaDown = new AlphaAnimation(1.0f,0.5f);
    	alphaUp = new AlphaAnimation(0.5f,1.0f);
    	alphaDown.setDuration(100);
    	alphaUp.setDuration(100);
	    alphaDown.setFillAfter(true);
	    alphaUp.setFillAfter(true);
  		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);		
  	    // A null array means no usable saved login, so the user is sent to Login with
  	    // FLAG_ACTIVITY_CLEAR_TOP, which drops activities above an existing Login instance; no
  	    // dialog is shown on that path.
  	    String[] LoggedinArrayFinal =  LoggedInArray.loadSavedPreferences(_activity);
	    if (LoggedinArrayFinal != null){
	    	
	    	  // The dialog cannot be dismissed by back or by touching outside it; it closes only
	    	  // through canceldialog.
	    	  progressDialog = new ProgressDialog(_activity);
		       		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);	       	  		       	 
		       			    
		       		progressDialog.setMessage("Loading...please wait");
		       		progressDialog.setCancelable(false);
		   			progressDialog.setCanceledOnTouchOutside(false);
		   			progressDialog.show();	  
	        CheckLogin();
	    }else{	
	    	Intent intent = new Intent(getApplicationContext(), Login.class);
	       	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	           intent.putExtra("EXIT", true);
	           startActivity(intent);
	    }
		}catch(Exception ex){
			
			// Any exception during setup is only logged, and the activity stays open with whatever
			// was already set up.
			LoggingService.Error("Checkloggedin : " + ex);
	 	}   	    	   
	}
	/**
	 * Each default is the key's own name, so a value still equal to its key counts as missing. The
	 * method returns all five fields when every one is set, or when all but EmailAddress are set,
	 * in which case the email slot holds the literal default "EmailAddress"; otherwise it returns
	 * null.
	 */
	private String[] loadSavedPreferences(){  
	       	String[] LoggedinArray=null;  
		    SharedPreferences  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this); 		    
		    String UserID = sharedPreferences.getString("UserID", "UserID");
		    String TelephoneNumber = sharedPreferences.getString("TelephoneNumber", "TelephoneNumber");		    
		    String Password = sharedPreferences.getString("Password", "Password");
		    String UserName = sharedPreferences.getString("UserName", "UserName");
		    String EmailAddress = sharedPreferences.getString("EmailAddress", "EmailAddress");
		    if((!UserID.equals("UserID")&&(!TelephoneNumber.equals("TelephoneNumber")&&(!Password.equals("Password")&&((!UserName.equals("UserName")&&(!EmailAddress.equals("EmailAddress"))))))))			  
		    {
		    	LoggedinArray = new String[] {UserID,TelephoneNumber,Password,UserName,EmailAddress};
		    }else{
		    	if((!UserID.equals("UserID"))&&(!TelephoneNumber.equals("TelephoneNumber"))&&(!UserName.equals("UserName"))&&(!Password.equals("Password")))
			    {
			    	LoggedinArray = new String[] {UserID,TelephoneNumber,Password,UserName,EmailAddress};
			    }
		    
		    }			  
		    return LoggedinArray;	          	      
	}
		public void CheckLogin(){		
			// Reads the array again instead of reusing the one from onCreate; a non-empty array is
			// the only check before the stored phone number and password are sent.
			String[]   LoggedinArrayFinal =  LoggedInArray.loadSavedPreferences(_activity); 
			  if (LoggedinArrayFinal.length > 0){		  
				// These reads default to empty strings, unlike the key-name defaults in
				// loadSavedPreferences.
				String C_TelephoneNumber  = sharedPreferences.getString("TelephoneNumber", "");
				String C_Password = sharedPreferences.getString("Password", "");		
			  	LoginProcess(C_TelephoneNumber,C_Password);
		 	  	}
			  
		}
		
		public void CompleteBooking(){
			String BookingDetails = SetDetails();
			 // The whole caret-joined string is encoded as one query value, so carets and spaces
			 // reach the server encoded; the one-argument encode uses the platform default
			 // charset.
			 String urlBooking = ServiceURLS.getBookingURL() + URLEncoder.encode(BookingDetails);
						 Log.e("Final Url", urlBooking);
						 // The URL is stored under the key "urlBookingEidt", and any reader must
						 // use that exact spelling.
						 savePreferences("urlBookingEidt", urlBooking);
							LoggingService.Error("CheckedloggedInPrefrence: BookingURL: " + urlBooking);
		     		BookingPrefrences.Start(_activity, urlBooking);
		}		
		 /**
		  * commit() writes synchronously and returns only after the write, so the next getString
		  * on the same preferences sees the value.
		  */
		 public void savePreferences(String key, String value){		     
		       SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		       SharedPreferences.Editor editor = sharedPreferences.edit();
		       editor.putString(key, value);
		       editor.commit(); 
		   }	    
		 
		 public String SetDetails(){
			 // Fetches the preferences and the saved login array again on every call.
			 sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity); 	
			 String[] LoggedinArrayFinalBooking =  LoggedInArray.loadSavedPreferences(_activity);
			 String BookingDetails = null;
			 String NoofPassangers = sharedPreferences.getString("NoofPassangers", "");
			 // A blank passenger count, notes or distance is filled with a default and written
			 // back, so the getString calls below read "1", "No Requirment" and "0 km" instead of
			 // empty text.
			 if(NoofPassangers==null||NoofPassangers.equals("")){
				 savePreferences("NoofPassangers", "1");
			 }
			 if (sharedPreferences.getString("Notes", "")==null || sharedPreferences.getString("Notes", "").equals("")){
				 savePreferences("Notes", "No Requirment");
				 }
				 
				 if (sharedPreferences.getString("Distance", "")==null || sharedPreferences.getString("Distance", "").equals("")){
					 savePreferences("Distance", "0 km");
					 }				 				 
				 // Both layouts have the same 23 positions: user id, user name, phone, company,
				 // driver, pickup, dropoff, passengers, distance, fare, notes, "InsertRec", cab
				 // type, rating, seating, then eight empty fields. When BookingIfNoCab is "yes" in
				 // any letter case, the company comes from ServiceURLS, the driver is empty, and
				 // rating and seating are 0; otherwise all four come from preferences. The
				 // distance loses its unit: "3.2 km" becomes "3.2" and "450 m" becomes "450".
				 if (sharedPreferences.getString("BookingIfNoCab", "").equalsIgnoreCase("yes")){
				BookingDetails = LoggedinArrayFinalBooking[0]+"^"+LoggedinArrayFinalBooking[3]+"^"+LoggedinArrayFinalBooking[1]+"^"+ServiceURLS.getCompanyId()+"^"+""+"^"+sharedPreferences.getString("PickupAddress", "")+"^"+sharedPreferences.getString("DropoffAddress", "")+"^"+sharedPreferences.getString("NoofPassangers", "")+"^"+sharedPreferences.getString("Distance", "").replace(" km","").replace(" m","")+"^"+sharedPreferences.getString("Fare", "")+"^"+sharedPreferences.getString("Notes", "")+"^"+"InsertRec"+"^"+sharedPreferences.getString("CabType", "")+"^"+String.valueOf(0)+"^"+0+"^"+""+"^"+""+"^"+""+"^"+""+"^"+""+"^"+""+"^"+""+"^"+"";	    	  
			}else{
				BookingDetails = LoggedinArrayFinalBooking[0]+"^"+LoggedinArrayFinalBooking[3]+"^"+LoggedinArrayFinalBooking[1]+"^"+sharedPreferences.getString("CompanyID", "")+"^"+sharedPreferences.getString("DriverID", "")+"^"+sharedPreferences.getString("PickupAddress", "")+"^"+sharedPreferences.getString("DropoffAddress", "")+"^"+sharedPreferences.getString("NoofPassangers", "")+"^"+sharedPreferences.getString("Distance", "").replace(" km","").replace(" m","")+"^"+sharedPreferences.getString("Fare", "")+"^"+sharedPreferences.getString("Notes", "")+"^"+"InsertRec"+"^"+sharedPreferences.getString("CabType", "")+"^"+sharedPreferences.getString("Rating", "")+"^"+sharedPreferences.getString("SeatingID", "")+"^"+""+"^"+""+"^"+""+"^"+""+"^"+""+"^"+""+"^"+""+"^"+"";	    	  
			}			
				return BookingDetails;
		 }
		 
		public void  canceldialog(){
			// Dismisses only while the dialog is showing, so a second call does nothing.
			if (progressDialog.isShowing()){
				progressDialog.dismiss();	
		 	}
		}
			public void LoginProcess(String C_TelephoneNumber,String C_Password){
				// Each parameter is URL-encoded separately and SocialId is sent empty; the URL is
				// saved under "getLoginURLEdit" before the worker starts.
				String url =ServiceURLS.getLoginURL()+URLEncoder.encode(C_TelephoneNumber)+"&Password="
							+URLEncoder.encode(C_Password)+"&CompanyId="
							+URLEncoder.encode(ServiceURLS.getCompanyId())+"&SocialId=";
				savePreferences("getLoginURLEdit", url);
					   	LoginCallPrefrences.Stop();		
					   	LoginCallPrefrences.Start(_activity, url);		
			}
			 public  void LoginProcessComplete (String LoginDetails){				
			    	LoginCallPrefrences.Stop();
			    	sharedPreferences = PreferenceManager.getDefaultSharedPreferences(_activity);			    	
			    	// Replies are matched as exact strings, so "Wrong Password " matches only with
			    	// its trailing space; any text other than the three error replies is treated
			    	// as user data.
			    	if(LoginDetails.equals("No User")){
			    		canceldialog();					 		      
						AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
				 		builder.setMessage("Number Not Registerd")				 	
				 		.setPositiveButton("Sign Up", new DialogInterface.OnClickListener() {
				 			@Override
				 			public void onClick(DialogInterface dialog, int id)
				 			{				
				 			Intent intent = new Intent(getApplicationContext(), Register.class);				 			 				
				        	startActivity(intent);			        
				 			}
				 		});			
				 		builder.create().show();
				 		    		}else{
				 		    			if(LoginDetails.equals("Wrong Password ")) {    				
				 		    				canceldialog();
				 		    				// Only the password is cleared; the other user fields
				 		    				// stay stored, and finish() closes this screen once
				 		    				// Login has been opened.
				 		    				savePreferences("Password", "");    				
				 		    				Intent intent = new Intent(getApplicationContext(), Login.class);
				 		    				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 		    				intent.putExtra("EXIT", true);
				 		    				startActivity(intent);
				 		    				finish();
				 		    		}else{
				 		    			if(LoginDetails.equals("Not Active")) {
				 		    			    canceldialog();					 		      
					 		    		    AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
					 		    	 		builder.setMessage("User Not Active")				 
					 		    	 		.setPositiveButton("Active Now", new DialogInterface.OnClickListener() {
					 		    	 			@Override
					 		    	 			public void onClick(DialogInterface dialog, int id)
					 		    	 			{				    			
					 		    	 				// RegcodeCheck is set to "No" before RegCode opens.
					 		    	 				savePreferences("RegcodeCheck", "No");
					 		    	 				Intent intent = new Intent(getApplicationContext(),RegCode.class);
					 		    		        	startActivity(intent);			        
					 		    	 			}
					 		    	 		});
					 		    	 		builder.create().show();					    		
					 		    	 		}
				 		    			else{				
				 		    				try{
				 		    				// Pattern.quote is needed because split takes a regex,
				 		    				// and an unquoted "||" matches the empty string, which
				 		    				// would split between every character. Example:
				 		    				// "12||555||pw||user" gives four parts.
				 		    				String[] UserDetailSpliit = LoginDetails.split(Pattern.quote("||")); 
				 		    				// With fewer than four parts, the dialog is dismissed,
				 		    				// a toast is shown and the method returns, so neither
				 		    				// MainActivity nor the booking starts.
				 		    				if(UserDetailSpliit.length<4){
				 		    					canceldialog();
				 		    					Toast.makeText(_activity, "Login Fail", Toast.LENGTH_LONG).show();
				 		    					return;
				 		    				}
				 		    				if(UserDetailSpliit.length==4){
				 		       				savePreferences("UserID", UserDetailSpliit[0]);
				    	        			savePreferences("TelephoneNumber", UserDetailSpliit[1]);
				    	        			savePreferences("Password", UserDetailSpliit[2]);
				    	        			savePreferences("UserName", UserDetailSpliit[3]);	
				 		    				}else{
				 		    					savePreferences("UserID", UserDetailSpliit[0]);
				        	        			savePreferences("TelephoneNumber", UserDetailSpliit[1]);
				        	        			savePreferences("Password", UserDetailSpliit[2]);
				        	        			savePreferences("UserName", UserDetailSpliit[3]);
				        	        			savePreferences("EmailAddress", UserDetailSpliit[4]);	
				 		    				}				 		       				
				    	        			}catch(Exception ex){
				    	        				
				    	        			}
				 		    			  sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
				    	       	// A LoginMain value of "Yes" is reset to "No" before MainActivity
				    	       	// opens, so it applies once; any other value places the booking
				    	       	// instead.
				    	       	if(sharedPreferences.getString("LoginMain", "").equals("Yes")){
				    	       		savePreferences("LoginMain", "No");
				    	       		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				    		    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                     	intent.putExtra("EXIT", true);
			                     	startActivity(intent);
				    	       	}else{
				    	       		CompleteBooking();
				    	       	}	
				 		    			}			    	
				 		    		}
				 		    	}    	
				    				    	
				    }
					    
		  
				 @Override
					protected void onStart() {
						super.onStart();
						// The Flurry session opens in onStart and ends in onStop, so each visible
						// period forms one session; location reporting is turned off.
						FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");				
						FlurryAgent.setReportLocation(false);		
					}
					
					@Override
					protected void onStop() {
						super.onStop();
						FlurryAgent.onEndSession(this);
					}
}
