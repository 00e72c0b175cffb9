package com.Dravoria.ForestCars.Threads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.Dravoria.ForestCars.Util.ConnectionDetector;
import com.Dravoria.ForestCars.Util.LoggingService;
import com.Dravoria.ForestCars.mapcheck.Login;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Sends Login's booking request in the background; the reply is the job number, saved as
 * JobNumber before Login opens CabTrack. thisInstance holds the only running instance, freed by
 * CabTrack through Stop.
 */
public class Booking extends AsyncTask<Void, String, Void> {
	private static Booking thisInstance = null;

	private Login login;
	private String url;
	private String responseString = "";

	private Booking(Login cxt, String Url) {
		login = cxt;
		url = Url;
	}

	/**
	 * Call on the main thread; while an instance is set, this only logs a warning.
	 */
	public static void Start(Login cxt, String Url) {
		if (thisInstance == null) {
			thisInstance = new Booking(cxt, Url);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				thisInstance.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
			else
				thisInstance.execute();
		} else {
			LoggingService.Warning("Booking Thread already running. Cannot start another instance.");
		}
	}

	public static void Stop() {
		if (thisInstance != null) {
			LoggingService.Information("Booking [Stopping]");
			thisInstance.cancel(true);
			thisInstance = null;
		}
	}

	/**
	 * The booking GET shared by the three booking tasks: the body of a 200 reply, "" for another
	 * status, or one of the error markers "Network Error", "ClientProtocolException",
	 * "ConnectTimeoutException" and "IOException".
	 */
	static String request(Context cxt, String url, String name) {
		if (!new ConnectionDetector(cxt).isConnectingToInternet()) {
			LoggingService.Error(name + ": Network Error");
			return "Network Error";
		}
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 14000);
			HttpResponse response = new DefaultHttpClient(httpParameters).execute(new HttpGet(url));
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				return out.toString();
			}
			response.getEntity().getContent().close();
			return "";
		} catch (ClientProtocolException e) {
			LoggingService.Error(name + ": ClientProtocolException: " + e.toString());
			return "ClientProtocolException";
		} catch (ConnectTimeoutException e) {
			LoggingService.Error(name + ": ConnectTimeoutException: " + e.toString());
			return "ConnectTimeoutException";
		} catch (IOException e) {
			LoggingService.Error(name + ": IOException: " + e.toString());
			return "IOException";
		}
	}

	/**
	 * Whether a reply is an error marker; a "Network Error" also shows its toast.
	 */
	static boolean failed(Context cxt, String parse) {
		if (parse.equals("Network Error")) {
			Toast.makeText(cxt, "Network Error", Toast.LENGTH_LONG).show();
			return true;
		}
		return parse.equals("ClientProtocolException") || parse.equals("ConnectTimeoutException")
				|| parse.equals("IOException");
	}

	@Override
	protected Void doInBackground(Void... uri) {
		responseString = request(login, url, "Booking");
		return null;
	}

	@Override
	protected void onPostExecute(Void unused) {
		super.onPostExecute(unused);
		thisInstance = null;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(login);
		if (failed(login, responseString)) {
			Start(login, sp.getString("urlBookingEidt", ""));
		} else {
			login.savePreferences("urlBookingEidt", "");
			login.savePreferences("JobNumber", responseString);
			login.canceldialog();
			login.Cabtrack();
		}
	}

	@Override
	protected void onCancelled() {
		LoggingService.Information("Booking [Stopped]");
		if (thisInstance == this) thisInstance = null;
	}
}
