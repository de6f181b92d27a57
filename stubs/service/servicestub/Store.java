/*
 * Part of the stand-in for the utility's SOAP web service (UtilityWebServiceV4 / OnlineUtility),
 * used by the tests and by the README's "start" instructions. Not the real service.
 *
 * Store is the service's state, kept in memory per server instance: the reference tables,
 * customers, accounts with their bills and payments, sessions, and everything the app creates
 * (service requests, faults, complaints, payments, ratings). It is filled from seed.txt
 * (line format "table|field|field...", described at the top of that file).
 */
package servicestub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {
	// ---------------------------------------------------------------- model

	/** A reference-table row: id, its parent key (region, service, request type...), names. */
	record Named(String id, String parent, String en, String ar) {
		String name(boolean arabic) {
			return arabic ? ar : en;
		}
	}

	/**
	 * en and ar each hold three texts, filled from seed fields 5, 7, 9 and 6, 8, 10.
	 */
	record Location(String type, String region, double lat, double lon, String[] en, String[] ar,
			String phone, String email, String fax) {
	}

	record News(String group, String id, String parent, LocalDateTime created, String thumb,
			String largePic, String titleEn, String titleAr, String shortEn, String shortAr,
			String contentEn, String contentAr) {
	}

	record Tariff(String key, String en, String ar, BigDecimal rateE, BigDecimal rateW,
			BigDecimal rateWW, BigDecimal rentE, BigDecimal rentW) {
	}

	/** A person known to the utility, with the identity documents AccLinkServ checks. */
	record Person(String id, String emiratesId, String passport, String tradeLicence, String nameEn,
			String nameAr, String natEn, String natAr) {
		/** The document of the given AccLinkServ IDType ("1" EID, "2" passport, "3" licence). */
		String document(String idType) {
			// An unknown IDType gives "" rather than null.
			switch (idType) {
			case "1": return emiratesId;
			case "2": return passport;
			case "3": return tradeLicence;
			default: return "";
			}
		}
	}

	/** One monthly bill; amounts come from the account's tariff. */
	record Bill(LocalDate date, int kwh, int ig, int readE, int readW, BigDecimal amtE, BigDecimal amtW,
			BigDecimal amtWW, BigDecimal rentE, BigDecimal rentW) {
		/**
		 * Rents are already folded into amtE and amtW when the bill is seeded, so rentE and rentW
		 * are not added again here.
		 */
		BigDecimal total() {
			return amtE.add(amtW).add(amtWW);
		}
	}

	record Payment(LocalDateTime time, BigDecimal amount, String channel, String mode, String txNo) {
	}

	static final class Account {
		String accNo, bpNo, premises, ownerId, tenantId;
		Tariff tariff;
		BigDecimal opening;
		int startReadE, startReadW; // meter readings before the oldest bill
		String green;
		final List<Bill> bills = new ArrayList<>(); // oldest first
		final List<Payment> payments = new ArrayList<>(); // oldest first

		/** Balance including every bill and payment up to and including t. */
		BigDecimal balanceAt(LocalDateTime t) {
			// Starts from the opening balance, adds bills dated at or before t (a bill counts from
			// midnight of its date) and subtracts payments made at or before t. Example: opening
			// 100, a 50 bill dated the 1st and a 30 payment at 10:15 on the 5th give 150 on the
			// 3rd and 120 at 10:15 on the 5th.
			BigDecimal b = opening;
			for (Bill bill : bills) {
				if (!bill.date.atStartOfDay().isAfter(t)) {
					b = b.add(bill.total());
				}
			}
			for (Payment p : payments) {
				if (!p.time.isAfter(t)) {
					b = b.subtract(p.amount);
				}
			}
			return b;
		}

		BigDecimal due() {
			// Looking a year ahead counts every bill and payment recorded so far; a positive
			// result is an amount still owed.
			return balanceAt(LocalDateTime.now().plusYears(1));
		}

		Bill latestBill() {
			// null for an account with no usage line.
			return bills.isEmpty() ? null : bills.get(bills.size() - 1);
		}

		Bill billFor(int year, int month) {
			// Returns the first match; seeding adds one bill per month.
			for (Bill b : bills) {
				if (b.date.getYear() == year && b.date.getMonthValue() == month) {
					return b;
				}
			}
			return null;
		}
	}

	static final class User {
		String email, password, mobile, pob, cityId, lang, personId;
		/** Linked accounts in link order: AccNo to "owner" or "tenant". */
		final LinkedHashMap<String, String> links = new LinkedHashMap<>();
	}

	static final class SrvRequest {
		String no, type, accNo, email, status, detail;
		LocalDateTime applied, completed;
	}

	static final class Fault {
		String ref, accNo, mobile, faultId, status, location, region, name, desc, centre, kind;
		boolean hasPicture;
		LocalDateTime created;
	}

	static final class Case {
		String ref, type, accNo, mobile, name, service, category, sub, region, centre, status, description;
		boolean hasPicture;
		LocalDateTime created;
	}

	static final class PendingPayment {
		String ref, email, mobile, status = "P", gatewayRef = "", errorCode = "";
		List<String> accounts = new ArrayList<>();
		List<BigDecimal> amounts = new ArrayList<>();
		LocalDateTime created;
	}

	record Rating(String code, String rating, String email, String type, LocalDateTime time) {
	}

	// ---------------------------------------------------------------- state

	final Map<String, String> settings = new HashMap<>();
	/**
	 * Text key to {English, Arabic}, read by text().
	 */
	final Map<String, String[]> texts = new HashMap<>();
	/** Reference tables by name: city, country, region, centre, subarea, faulttype, csvc, ccat, csub. */
	final Map<String, List<Named>> tables = new HashMap<>();
	final List<Location> locations = new ArrayList<>();
	final Map<String, String[]> info = new HashMap<>();
	final List<News> news = new ArrayList<>();
	/**
	 * Linked map keeps the seed order; rate() adds to these counts.
	 */
	final Map<String, Integer> stats = new LinkedHashMap<>();
	final Map<String, Tariff> tariffs = new HashMap<>();
	final Map<String, Person> persons = new HashMap<>();
	/**
	 * Keyed by AccNo, in seed order.
	 */
	final Map<String, Account> accounts = new LinkedHashMap<>();
	/**
	 * Keyed by key(email), so lookups ignore case and surrounding spaces.
	 */
	final Map<String, User> users = new LinkedHashMap<>();
	/**
	 * Session id to the user's key(email).
	 */
	final Map<String, String> sessions = new HashMap<>();
	final List<SrvRequest> requests = new ArrayList<>();
	final List<Fault> faults = new ArrayList<>();
	final List<Case> cases = new ArrayList<>();
	final Map<String, PendingPayment> pendingPayments = new LinkedHashMap<>();
	final List<Rating> ratings = new ArrayList<>();
	/** Mails the service "sent": "to|subject|body". */
	final List<String> outbox = new ArrayList<>();
	/**
	 * Sequence name to the number next() hands out next.
	 */
	private final Map<String, Long> counters = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	// ---------------------------------------------------------------- helpers

	static String key(String email) {
		return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
	}

	/** Next number of a sequence ("request", "fault", "case", "payment"). */
	String next(String counter) {
		// Without a "next" seed line a sequence starts at 1; "next|fault|500" makes the first
		// fault "500" and the second "501". The seed line must come before the rows that use the
		// sequence.
		long n = counters.getOrDefault(counter, 1L);
		counters.put(counter, n + 1);
		return Long.toString(n);
	}

	String newSessionId() {
		// 16 random bytes as two hex digits each: a 32-character id.
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	/** A message from the text table in the reply language, {0}, {1}... replaced by args. */
	String text(String key, boolean arabic, Object... args) {
		// An unknown key comes back as the key itself. Placeholders are replaced by position:
		// "Bill {0} due" with 12 gives "Bill 12 due".
		String[] t = texts.get(key);
		String s = t == null ? key : (arabic ? t[1] : t[0]);
		for (int i = 0; i < args.length; i++) {
			s = s.replace("{" + i + "}", String.valueOf(args[i]));
		}
		return s;
	}

	List<Named> table(String name) {
		// A missing table gives an immutable empty list.
		return tables.getOrDefault(name, List.of());
	}

	Named find(String table, String id) {
		for (Named n : table(table)) {
			if (n.id.equals(id)) {
				return n;
			}
		}
		return null;
	}

	Named find(String table, String parent, String id) {
		for (Named n : table(table)) {
			// For ccat and csub the parent must be passed as "reqtype/parentId", as seed stores
			// it.
			if (n.id.equals(id) && n.parent.equals(parent)) {
				return n;
			}
		}
		return null;
	}

	/** The service centre whose code is the first three digits of the account number. */
	Named centreOf(String accNo) {
		// Account "1234567" looks up centre "123"; null or numbers shorter than three characters
		// give null.
		return accNo == null || accNo.length() < 3 ? null : find("centre", accNo.substring(0, 3));
	}

	User userBySession(String sessionId) {
		// A null or unknown session id, or one whose user no longer exists, gives null.
		String email = sessionId == null ? null : sessions.get(sessionId);
		return email == null ? null : users.get(email);
	}

	void rate(String code) {
		stats.merge(code, 1, Integer::sum);
	}

	static BigDecimal money(String s) {
		// Trims, then rounds to two places half-up: "12.345" gives 12.35. Text that is not a
		// number throws NumberFormatException.
		return new BigDecimal(s.trim()).setScale(2, RoundingMode.HALF_UP);
	}

	// ---------------------------------------------------------------- seed

	static Store load(String resource) {
		Store s = new Store();
		// Class.getResourceAsStream resolves a name without a leading "/" relative to this class's
		// package.
		InputStream in = Store.class.getResourceAsStream(resource);
		if (in == null) {
			throw new IllegalStateException("seed data not on the classpath: " + resource);
		}
		try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			String line;
			int no = 0;
			while ((line = r.readLine()) != null) {
				no++;
				line = line.strip();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				// The -1 limit keeps trailing empty fields, so an empty last column such as a
				// request's status still exists as a field.
				String[] f = line.split("\\|", -1);
				for (int i = 0; i < f.length; i++) {
					f[i] = f[i].strip();
				}
				try {
					s.seed(f);
				} catch (RuntimeException e) {
					// Any failure, including an index error from a short line, is reported with
					// its line number.
					throw new IllegalStateException("seed line " + no + ": " + line, e);
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return s;
	}

	private void addNamed(String table, String id, String parent, String en, String ar) {
		tables.computeIfAbsent(table, k -> new ArrayList<>()).add(new Named(id, parent, en, ar));
	}

	private static LocalDateTime daysAgo(String days, int hour) {
		// Today minus the given days at the given hour: "3" and 9 give 09:00 three days ago.
		return LocalDate.now().minusDays(Long.parseLong(days)).atTime(hour, 0);
	}

	private void seed(String[] f) {
		// First day of the current month; bill and payment months count back from it.
		LocalDate thisMonth = LocalDate.now().withDayOfMonth(1);
		switch (f[0]) {
		case "setting": settings.put(f[1], f[2]); break;
		case "next": counters.put(f[1], Long.parseLong(f[2])); break;
		case "text": texts.put(f[1], new String[] { f[2], f[3] }); break;
		case "city": case "country": case "region": addNamed(f[0], f[1], "", f[2], f[3]); break;
		// For these tables the second field is the parent key and the third the id.
		case "centre": case "subarea": case "faulttype": case "csvc": addNamed(f[0], f[2], f[1], f[3], f[4]); break;
		// ccat: reqtype|service|id ; csub: reqtype|category|id -- parent is "reqtype/parentId"
		case "ccat": case "csub": addNamed(f[0], f[3], f[1] + "/" + f[2], f[4], f[5]); break;
		case "location":
			locations.add(new Location(f[1], f[2], Double.parseDouble(f[3]), Double.parseDouble(f[4]),
					new String[] { f[5], f[7], f[9] }, new String[] { f[6], f[8], f[10] }, f[11], f[12], f[13]));
			break;
		case "info": info.put(f[1].toLowerCase(Locale.ROOT), new String[] { f[2], f[3] }); break;
		case "news":
			news.add(new News(f[1], f[2], f[3], daysAgo(f[4], 9), f[5], f[6], f[7], f[8], f[9], f[10], f[11], f[12]));
			break;
		case "stat": stats.put(f[1], Integer.parseInt(f[2])); break;
		case "tariff":
			tariffs.put(f[1], new Tariff(f[1], f[2], f[3], new BigDecimal(f[4]), new BigDecimal(f[5]),
					new BigDecimal(f[6]), money(f[7]), money(f[8])));
			break;
		case "person": persons.put(f[1], new Person(f[1], f[2], f[3], f[4], f[5], f[6], f[7], f[8])); break;
		case "account": {
			Account a = new Account();
			a.accNo = f[1];
			a.bpNo = f[2];
			a.tariff = tariffs.get(f[3]);
			a.premises = f[4];
			a.ownerId = f[5];
			a.tenantId = f[6];
			a.opening = money(f[7]);
			a.green = f[8];
			a.startReadE = Integer.parseInt(f[9]);
			a.startReadW = Integer.parseInt(f[10]);
			// Checked after parsing, so the tariff line must come earlier in the seed.
			if (a.tariff == null) {
				throw new IllegalArgumentException("unknown tariff " + f[3]);
			}
			accounts.put(a.accNo, a);
			break;
		}
		case "usage": {
			// usage|AccNo|kWh for this month, last month, ...|IG for the same months
			Account a = accounts.get(f[1]);
			int[] kwh = Arrays.stream(f[2].split("\\s+")).mapToInt(Integer::parseInt).toArray();
			int[] ig = Arrays.stream(f[3].split("\\s+")).mapToInt(Integer::parseInt).toArray();
			int readE = a.startReadE, readW = a.startReadW;
			Tariff t = a.tariff;
			// Usage lists run newest first; walking them backwards adds readings oldest first, so
			// bills end up oldest first. Example: start reading 1000 and kWh "100 200" give last
			// month's bill reading 1200 and this month's 1300.
			for (int k = kwh.length - 1; k >= 0; k--) {
				readE += kwh[k];
				readW += ig[k];
				// kWh times rate plus rent, rounded to cents: rate 0.23, rent 10 and 100 kWh give
				// 33.00.
				BigDecimal e = t.rateE.multiply(BigDecimal.valueOf(kwh[k])).add(t.rentE).setScale(2, RoundingMode.HALF_UP);
				BigDecimal w = t.rateW.multiply(BigDecimal.valueOf(ig[k])).add(t.rentW).setScale(2, RoundingMode.HALF_UP);
				// Wastewater uses the water volume but has no rent.
				BigDecimal ww = t.rateWW.multiply(BigDecimal.valueOf(ig[k])).setScale(2, RoundingMode.HALF_UP);
				a.bills.add(new Bill(thisMonth.minusMonths(k), kwh[k], ig[k], readE, readW, e, w, ww, t.rentE, t.rentW));
			}
			break;
		}
		case "payment": {
			// payment|AccNo|months ago|day|amount or BILL (that month's bill)|channel|mode
			Account a = accounts.get(f[1]);
			LocalDate month = thisMonth.minusMonths(Integer.parseInt(f[2]));
			// A day past the month's end is clamped: 31 in February becomes 28 or 29.
			LocalDate day = month.withDayOfMonth(Math.min(Integer.parseInt(f[3]), month.lengthOfMonth()));
			LocalDateTime t = day.atTime(10, 15);
			// A payment later this month than today is moved to now, with nanoseconds dropped, so
			// balances at now include it.
			if (t.isAfter(LocalDateTime.now())) {
				t = LocalDateTime.now().withNano(0);
			}
			// BILL needs that month's bill from a usage line, otherwise this throws.
			BigDecimal amount = f[4].equals("BILL") ? a.billFor(month.getYear(), month.getMonthValue()).total() : money(f[4]);
			a.payments.add(new Payment(t, amount, f[5], f[6], "TX" + next("tx")));
			break;
		}
		case "user": {
			User u = new User();
			u.email = f[1];
			u.password = f[2];
			u.mobile = f[3];
			u.pob = f[4];
			u.cityId = f[5];
			u.lang = f[6];
			u.personId = f[7];
			// Stored under the normalized email; link lines find the user through the same key, so
			// a link for an unseeded user throws.
			users.put(key(u.email), u);
			break;
		}
		case "link": users.get(key(f[1])).links.put(f[2], f[3]); break;
		case "request": {
			// request|type|AccNo|email|applied days ago|completed days ago or empty|status
			SrvRequest q = new SrvRequest();
			q.no = next("request");
			q.type = f[1];
			q.accNo = f[2];
			q.email = f[3];
			q.applied = daysAgo(f[4], 11);
			// An empty completed column means not completed: null.
			q.completed = f[5].isEmpty() ? null : daysAgo(f[5], 14);
			q.status = f[6];
			requests.add(q);
			break;
		}
		case "fault": {
			// fault|AccNo|mobile|fault type|days ago|status
			Fault x = new Fault();
			x.ref = next("fault");
			x.accNo = f[1];
			x.mobile = f[2];
			x.faultId = f[3];
			x.created = daysAgo(f[4], 8);
			x.status = f[5];
			x.kind = "MYLOC";
			// Seeded faults get empty strings rather than null in their text fields.
			x.location = x.region = x.name = x.desc = x.centre = "";
			faults.add(x);
			break;
		}
		case "case": {
			// case|reqtype|AccNo|mobile|service|category|subcategory|days ago|status|description
			Case c = new Case();
			c.ref = next("case");
			c.type = f[1];
			c.accNo = f[2];
			c.mobile = f[3];
			c.service = f[4];
			c.category = f[5];
			c.sub = f[6];
			c.created = daysAgo(f[7], 12);
			c.status = f[8];
			c.description = f[9];
			// As with faults, fields the seed line lacks are set to "".
			c.name = c.region = c.centre = "";
			cases.add(c);
			break;
		}
		default: throw new IllegalArgumentException("unknown table " + f[0]);
		}
	}
}
