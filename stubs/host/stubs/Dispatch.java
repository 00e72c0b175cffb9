// Stand-in for the operator's dispatch server at taxi-service.example, seeded from
// stubs/host/data/seed.txt. What the driver's device would do is done plainly:
// - a booking with no driver (BookingIfNoCab) waits for the operator forever: status pending,
//   tracking "Not Assigned";
// - a booking for a seeded driver marked "refuses", or for an unknown driver, is refused;
// - any other driver accepts when the job is first polled (getjobstatus or trackbookedcab);
// - each tracking poll then moves the job on one stage: ConfirmPending at the cab's seeded
//   position, OnWay half way to the pickup, Waitforcustomer at the pickup, Custonboard half way to
//   the dropoff, DestReached at the dropoff, then "Job Finished". Pickup and dropoff come from
//   the gazetteer (unknown pickup: the cab's position; unknown dropoff: the pickup). Seeded cab
//   positions never change.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Dispatch implements HttpHandler {

	static final String[][] STAGES = { { "ConfirmPending", "Green" }, { "OnWay", "Amber" },
			{ "Waitforcustomer", "Red" }, { "Custonboard", "Red" }, { "DestReached", "Red" } };

	class Job {
		String number;
		String[] cab;
		boolean refused;
		int stage = -1;
		double[][] route;
	}

	final Map<String, String[]> companies = new LinkedHashMap<String, String[]>();
	final Map<String, String[]> cabs = new LinkedHashMap<String, String[]>();
	final Map<String, String[]> users = new LinkedHashMap<String, String[]>();
	final Map<String, String> settings = new HashMap<String, String>();
	final Map<String, Job> jobs = new HashMap<String, Job>();
	int nextUserId = 1001, nextJob = 5001;
	String[] lastBooking;

	Dispatch() {
		for (String[] row : StandInServers.lines("seed.txt")) {
			int eq = row[0].indexOf('=');
			String key = row[0].substring(0, eq);
			row[0] = row[0].substring(eq + 1);
			if (key.equals("company"))
				companies.put(row[0], row);
			else if (key.equals("cab"))
				cabs.put(row[0], row);
			else if (key.equals("user"))
				addUser(row);
			else
				settings.put(key, row[0]);
		}
	}

	// user: phone, name, password, email, code, active, user id
	void addUser(String[] f) {
		users.put(f[0], new String[] { f[0], f[1], f[2], f[3], f[4], f[5], String.valueOf(nextUserId++) });
	}

	synchronized String[] lastBooking() {
		return lastBooking == null ? null : lastBooking.clone();
	}

	synchronized String regCode(String phone) {
		return users.containsKey(phone) ? users.get(phone)[4] : null;
	}

	synchronized boolean isActive(String phone) {
		return users.containsKey(phone) && users.get(phone)[5].equals("active");
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath().substring(1), body;
		Map<String, String> q = StandInServers.query(x);
		synchronized (this) {
			body = answer(path, q);
		}
		if (body == null) {
			x.sendResponseHeaders(404, -1);
			x.close();
		} else {
			StandInServers.reply(x, body, path.startsWith("get") && body.startsWith("[") ? "application/json" : "text/plain");
		}
	}

	String answer(String path, Map<String, String> q) {
		String[] user;
		switch (path) {
		case "checklogin":
			user = users.get(q.get("telephone"));
			if (user == null)
				return "No User";
			if (!user[2].equals(q.get("Password")))
				return "Wrong Password ";
			if (!user[5].equals("active"))
				return "Not Active";
			return user[6] + "||" + user[0] + "||" + user[2] + "||" + user[1] + (user[3].isEmpty() ? "" : "||" + user[3]);
		case "userregistration": {
			String[] f = q.getOrDefault("userdetails", "").split("\\^", -1);
			if (f.length < 6 || f[0].isEmpty() || !f[5].equals("InsertRec") || users.containsKey(f[0]))
				return "0";
			addUser(new String[] { f[0], f[1], f[2], f[3], f[4], "inactive" });
			return users.get(f[0])[6];
		}
		case "GetRegCode":
			user = users.get(q.get("PhoneNumber"));
			return user == null ? "0" : user[4];
		case "userupdate": {
			// typed form tel^password^code^UpdateRec^69; SMS form tel^password^code
			String[] f = q.getOrDefault("userdetails", "").split("\\^", -1);
			user = f.length < 3 ? null : users.get(f[0]);
			if (user == null || !user[2].equals(f[1]) || !user[4].equals(f[2]))
				return "0";
			user[5] = "active";
			return "1";
		}
		case "sendregcode":
			return users.containsKey(q.get("telephone")) ? "Code Sent" : "0";
		case "sendpassword":
			return users.containsKey(q.get("telephone")) ? "Password Sent" : "0";
		case "allcabs":
		case "allcompanycabsnearwithseating":
			return cabsNear(q.get("Location"), q.getOrDefault("Seating", "Any"));
		case "calculatefare": {
			String[] f = q.getOrDefault("FareCalculate", "").split("\\^", -1);
			String[] c = companies.get(f[0]);
			try {
				double fare = Double.parseDouble(c[2]) + Double.parseDouble(c[3]) * Double.parseDouble(f[1]);
				return f[2] + "||" + String.format(Locale.US, "%.2f", fare);
			} catch (RuntimeException e) {
				return "";
			}
		}
		case "getcabscompany":
			return "[{\"01632960000\":\"" + settings.get("operator") + "\"}]";
		case "getappversionfromcompany":
			return companies.containsKey(q.get("compId")) ? "[{\"AndroidAppVersion\":\"" + settings.get("appversion") + "\"}]" : "[]";
		case "getcounter":
			return settings.get("countdown.ms");
		case "cabsbooking":
			return book(q.getOrDefault("bookingdetail", "").split("\\^", -1));
		case "getjobstatus": {
			String n = q.getOrDefault("jobnumber", "");
			Job job = jobs.get(n);
			if (n.isEmpty())
				return "Job Number Empty not Allwoed";
			if (job == null)
				return "Error: HandleRequest";
			if (job.cab == null && !job.refused)
				return "We will send you confirmation message shortly";
			if (job.stage < 0)
				job.stage = 0;
			return job.refused ? "Sorry we cannot book your request." : "Job " + n + " confirmed: " + job.cab[1] + ", " + job.cab[10];
		}
		case "trackbookedcab": {
			Job job = jobs.get(q.getOrDefault("bookedcab", ""));
			if (job == null)
				return "Not booked Yet";
			if (job.cab == null || job.refused)
				return "Not Assigned";
			if (job.stage < 0)
				job.stage = 0;
			if (job.stage >= STAGES.length)
				return "Job Finished";
			double[] at = job.route[job.stage];
			String[] s = STAGES[job.stage++];
			return job.number + "||" + s[1] + String.format(Locale.US, "||POINT (%.5f %.5f)||", at[0], at[1]) + job.cab[1] + "||" + s[0];
		}
		}
		return null;
	}

	String cabsNear(String location, String seating) {
		double[] at = location == null ? null : GoogleWeb.point(location);
		StringBuilder b = new StringBuilder();
		for (String[] c : cabs.values()) {
			double d = at == null ? 0 : StandInServers.km(at[0], at[1], Double.parseDouble(c[3]), Double.parseDouble(c[4]));
			if (d > Double.parseDouble(settings.get("radius.km")) || !(seating.equals("Any") || seating.equals(c[6])))
				continue;
			b.append(b.length() == 0 ? "" : "^").append(String.join("||", c[0], c[1], c[2],
					String.format(Locale.US, "%.1f", d), "POINT (" + c[3] + " " + c[4] + ")", c[5], companies.get(c[5])[1],
					c[6], c[7], "Free", c[8], c[9], c[10], c[11], c[12], c[13]));
		}
		return b.toString();
	}

	String book(String[] f) {
		String[] user = f.length >= 15 ? users.get(f[2]) : null;
		if (user == null || !user[5].equals("active") || !f[11].equals("InsertRec"))
			return "Error: HandleRequest";
		Job job = new Job();
		if (!f[4].isEmpty()) {
			job.cab = cabs.get(f[4]);
			job.refused = job.cab == null || job.cab[14].equals("refuses");
		}
		if (job.cab != null) {
			double[] start = { Double.parseDouble(job.cab[3]), Double.parseDouble(job.cab[4]) };
			double[] pick = locate(f[5], start), drop = locate(f[6], pick);
			job.route = new double[][] { start, mid(start, pick), pick, mid(pick, drop), drop };
		}
		job.number = String.valueOf(nextJob++);
		jobs.put(job.number, job);
		lastBooking = f.clone();
		return job.number;
	}

	static double[] locate(String address, double[] otherwise) {
		List<String[]> hits = GoogleWeb.find(address);
		return hits.isEmpty() ? otherwise : new double[] { Double.parseDouble(hits.get(0)[1]), Double.parseDouble(hits.get(0)[2]) };
	}

	static double[] mid(double[] a, double[] b) {
		return new double[] { (a[0] + b[0]) / 2, (a[1] + b[1]) / 2 };
	}
}
