// Stand-in for Google's web services at maps.googleapis.com (geocode, directions, place
// autocomplete), answered from the gazetteer in stubs/host/data/gazetteer.txt.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GoogleWeb implements HttpHandler {

	static final List<String[]> places = StandInServers.lines("gazetteer.txt");

	/** Gazetteer entries whose address contains the text, or whose first part the text contains. */
	static List<String[]> find(String text) {
		List<String[]> hits = new ArrayList<String[]>();
		String t = text.trim().toLowerCase(Locale.ROOT);
		for (String[] p : places) {
			String a = p[0].toLowerCase(Locale.ROOT);
			if (!t.isEmpty() && (a.contains(t) || t.contains(a.split(",")[0])))
				hits.add(p);
		}
		return hits;
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		// The key parameter is ignored, whereas Google refuses a request without a valid API key
		// with status REQUEST_DENIED.
		Map<String, String> q = StandInServers.query(x);
		String path = x.getRequestURI().getPath();
		List<String[]> hits = new ArrayList<String[]>();
		String body;
		if (path.endsWith("/geocode/json")) {
			double[] at = q.containsKey("latlng") ? point(q.get("latlng")) : null;
			if (at != null) {
				String[] best = null;
				for (String[] p : places)
					if (best == null || dist(at, p) < dist(at, best))
						best = p;
				// The gazetteer knows one city: farther than 25 km from every entry there is no address.
				if (dist(at, best) <= 25)
					hits.add(best);
			} else if (q.containsKey("address")) {
				hits = find(q.get("address"));
			}
			StringBuilder b = new StringBuilder();
			for (String[] p : hits)
				b.append(b.length() == 0 ? "" : ",").append("{\"formatted_address\":\"").append(esc(p[0]))
						.append("\",\"geometry\":{\"location\":{\"lat\":").append(p[1]).append(",\"lng\":").append(p[2]).append("}}}");
			body = "{\"results\":[" + b + "],\"status\":\"" + (hits.isEmpty() ? "ZERO_RESULTS" : "OK") + "\"}";
		} else if (path.endsWith("/directions/json")) {
			// Origin and destination must be lat,lng here, while Google also accepts addresses.
			double[] o = point(q.get("origin")), d = point(q.get("destination"));
			if (o == null || d == null) {
				body = "{\"routes\":[],\"status\":\"NOT_FOUND\"}";
			} else {
				// Distance is great-circle, not along roads as in Google's directions, and a leg
				// carries no duration.
				double km = StandInServers.km(o[0], o[1], d[0], d[1]);
				body = "{\"routes\":[{\"legs\":[{\"distance\":{\"text\":\"" + String.format(Locale.US, "%.1f km", km)
						+ "\",\"value\":" + Math.round(km * 1000) + "}}]}],\"status\":\"OK\"}";
			}
		} else if (path.endsWith("/place/autocomplete/json")) {
			String in = q.containsKey("input") ? q.get("input").trim().toLowerCase(Locale.ROOT) : "";
			StringBuilder b = new StringBuilder();
			for (String[] p : places)
				if (!in.isEmpty() && p[0].toLowerCase(Locale.ROOT).contains(in))
					b.append(b.length() == 0 ? "" : ",").append("{\"description\":\"").append(esc(p[0])).append("\"}");
			body = "{\"predictions\":[" + b + "],\"status\":\"" + (b.length() == 0 ? "ZERO_RESULTS" : "OK") + "\"}";
		} else {
			body = "{\"status\":\"INVALID_REQUEST\"}";
		}
		StandInServers.reply(x, body, "application/json");
	}

	static double[] point(String s) {
		try {
			String[] p = s.split(",");
			return new double[] { Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	static double dist(double[] at, String[] p) {
		return StandInServers.km(at[0], at[1], Double.parseDouble(p[1]), Double.parseDouble(p[2]));
	}

	static String esc(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
