// Stand-in for the device that hosts the app: it starts the stand-in servers, gives the emulated
// device a connected network, GPS with a fix and the Maps app, launches MainActivity through
// Robolectric and prints what the map screen shows. Run it with `mvn test -Pstart`.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.Dravoria.ForestCars.R;
import com.Dravoria.ForestCars.mapcheck.MainActivity;
import com.google.android.gms.maps.model.Marker;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowGeocoder;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(HostRunner.class)
public class AppHost {

	/** The device's GPS fix: Trafalgar Square in the gazetteer. */
	public static final double LAT = 51.50809, LNG = -0.12804;

	/** Starts the servers and sets up the device: network, GPS on at (LAT, LNG), Maps installed. */
	public static void prepareDevice() {
		StandInServers.start();
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		PackageInfo maps = new PackageInfo();
		maps.packageName = "com.google.android.apps.maps";
		shadowOf(app.getPackageManager()).installPackage(maps);
		// No Geocoder backend on this device (Robolectric's would wait 15 s on a name): the web service answers.
		ShadowGeocoder.setIsPresent(false);
	}

	/** Runs the main looper, letting background tasks answer, until done holds or 20 s pass. */
	public static boolean runUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return true;
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	@Test
	public void start() {
		prepareDevice();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView label = (TextView) main.findViewById(R.id.Textlocation);
		runUntil(() -> main.map != null && main.map.getMarkers().stream().anyMatch(m -> m.getSnippet() != null)
				&& !label.getText().toString().equals(main.getString(R.string.Textlocation)));
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder out = new StringBuilder("\n=== ForestCars: the map screen ===\n");
		out.append("Action bar:");
		texts(main.getSupportActionBar().getCustomView(), out);
		out.append("\nAddress label: ").append(label.getText()).append('\n');
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("Open dialog:");
			if (dialog instanceof AlertDialog) {
				AlertDialog alert = (AlertDialog) dialog;
				out.append(" \"").append(shadowOf(alert).getTitle()).append("\"");
				ListView items = alert.getListView();
				for (int i = 0; items != null && i < items.getAdapter().getCount(); i++)
					out.append("\n  - ").append(items.getAdapter().getItem(i));
			}
			out.append('\n');
		}
		out.append("Cars on the map (lat, lng, snippet):\n");
		for (Marker marker : main.map.getMarkers())
			out.append("  ").append(marker.getPosition().latitude).append(", ")
					.append(marker.getPosition().longitude).append("  ").append(marker.getSnippet()).append('\n');
		System.out.println(out);
	}

	private static void texts(View view, StringBuilder out) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
	}
}
