/*
 * A stand-in for the utility's SOAP web service: UtilityWebServiceV4 (GlobalVar.host and
 * internalHost) and OnlineUtility (GlobalVar.fewaOnlineHost), written for the tests and for the
 * README's "start" instructions from the app's callers in Controller/*.java. Not the real service.
 *
 * Usage:
 *   UtilityService s = UtilityService.start();      // 127.0.0.1, a free port
 *   GlobalVar.host = GlobalVar.internalHost = s.url() + "/";
 *   GlobalVar.fewaOnlineHost = s.url() + "/UTILITYWEB";
 *   ...
 *   s.stop();
 *
 * Requests are SOAP 1.1 POSTs to any path ending in UtilityWebServiceV4.asmx or OnlineUtility.asmx
 * (double slashes and a query such as ?WSDL are fine). The method is the local name of the first
 * element in soap:Body (else the SOAPAction header); its parameters are its child elements by
 * local name, as text. Replies are computed from the request and the state in Store, which is
 * loaded from seed.txt on the classpath at start; every instance has its own state.
 */
package servicestub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import servicestub.Store.Account;
import servicestub.Store.Bill;
import servicestub.Store.Case;
import servicestub.Store.Fault;
import servicestub.Store.Named;
import servicestub.Store.Payment;
import servicestub.Store.PendingPayment;
import servicestub.Store.Person;
import servicestub.Store.SrvRequest;
import servicestub.Store.User;

public final class UtilityService {
	// ---------------------------------------------------------------- reply field lists
	static final String[] F_ERR = { "ErrorCode", "ErrorMessage" };
	static final String[] F_ERRS = { "ErrorCode", "ErrorMessage", "SessionError" };
	static final String[] F_LOGIN = { "ErrorCode", "ErrorMessage", "Name_E", "Name_A", "EMId", "POB", "Mobile",
			"Email", "City_EN", "City_AR", "City_ID", "Lang", "sessionid", "AccountsInfo", "Nationality_A",
			"Nationality_E" };
	static final String[] F_ACCINFO = { "AccNO", "BPNo", "OwnerTypeAR", "OwnerTypeEN", "GreenInv" };
	static final String[] F_ID_NAME_UC = { "ID", "NAME" };
	static final String[] F_ID_NAME_LC = { "ID", "name" };
	static final String[] F_ID_NAME = { "ID", "Name" };
	static final String[] F_ID_NAME_REGION = { "ID", "Name", "RegionID" };
	static final String[] F_SUBCAT = { "ID", "Name", "ServiceID", "CategoryID" };
	static final String[] F_SUMMARY = { "Area", "Category", "Due_Amount", "Owner_Name", "Premises_Type",
			"Tenant_Name", "SessionError" };
	static final String[] F_BILL = { "OwnerName", "OwnerName_en", "RentalName", "SessionError", "RentalName_en",
			"BF", "Current", "LastPayment", "Outstanding", "ClassAR", "ClassEn", "OfficeAr", "OfficeEn",
			"PreviousReadE", "PreviousReadW", "CurrentReadE", "CurrentReadW", "TotalAmountE", "TotalAmountW",
			"TotalConspmW", "TotalConspmE", "MeterRent_E", "MeterRent_W", "TotalAmountWW", "TotalConsmpWW" };
	static final String[] F_REQS = { "SrvReqNo", "AccNo", "AppliedOn", "CompletedOn", "Status", "SessionError" };
	static final String[] F_GREEN = { "AccNO", "GreenInv", "SessionError" };
	static final String[] F_PAYHIST = { "TX_NO", "INV_PAY_E", "INV_PAY_W", "EARN_DATE_E", "EARN_DATE_W",
			"INV_COST_E", "INV_COST_W", "PAYMENT_MODE", "PAYMENT_CHANNEL" };
	static final String[] F_CONS = { "ELEC_BL_DATE", "BL_AMOUNT_E", "BL_CONSUMPTION_E", "BL_AMOUNT_W",
			"BL_CONSUMPTION_W", "BL_AMOUNT_WW", "SessionError" };
	static final String[] F_STMT = { "TRANS_DATE", "DESCRIPTION", "BALANCE_DB", "BALANCE_CR", "RUNNING_TOTAL",
			"LINE_TYPE", "ORDERING", "SessionError" };
	static final String[] F_PAYREF = { "PaymentRef", "PaymentRequestData" };
	static final String[] F_OUTAGE = { "ErrorCode", "ErrorMessage", "Refrence" };
	static final String[] F_FAULTHIST = { "ReferenceNo", "DateCreated", "Service", "FaultType", "Status",
			"SessionError" };
	static final String[] F_CASEHIST = { "ReferenceNo", "DateCreated", "Service", "Category", "SubCategory",
			"Status", "SessionError" };
	static final String[] F_CASE = { "ReferenceNumber", "Result" };
	static final String[] F_REGIONDET = { "RegionID", "RegionName", "ServiceCenterID", "ServiceCenterName",
			"SessionError", "ResponseCode", "ResponseMessage" };
	static final String[] F_LOC = { "geo", "locationDesc", "dist", "Region", "Address", "WorkingHours", "Phone",
			"Email", "Fax" };
	static final String[] F_STATS = { "ShotCode", "ServedCode" };
	static final String[] F_VERSION = { "AlertFlag", "AlertMsg", "ForeUpdateFlag", "ForeUpdateMsg", "MaintFlag",
			"MaintMsg", "PaymentFlag", "PaymentMsg" };
	static final String[] F_NEWS = { "NewsID", "DateCreated", "Title", "ThumbnailPic", "ShortDescrip",
			"ParentIDNew", "HasSubList" };
	static final String[] F_NEWSDET = { "NewsID", "DateCreated", "Title", "ThumbnailPic", "ShortDescrip",
			"Content", "LargePic" };

	/** Methods served by OnlineUtility.asmx; every other method is on UtilityWebServiceV4.asmx. */
	static final Set<String> ONLINE = Set.of("LocationServ", "GetVersionDetails", "GetNewsList", "GetNewsLDetails");

	static final DateTimeFormatter NET = DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", Locale.US);
	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
	static final DateTimeFormatter RANGE = DateTimeFormatter.ofPattern("d-M-yyyy");

	private final Store store;
	private final MiniHttp http;
	private final Map<String, Function<Map<String, String>, Object>> methods = new HashMap<>();

	private UtilityService(Store store) throws IOException {
		this.store = store;
		register();
		this.http = new MiniHttp(this::serve);
	}

	/** Starts a service with fresh state from seed.txt on 127.0.0.1 and a free port. */
	public static UtilityService start() {
		try {
			return new UtilityService(Store.load("/servicestub/seed.txt"));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** "http://127.0.0.1:PORT", without a trailing slash. */
	public String url() {
		return "http://127.0.0.1:" + http.port();
	}

	public void stop() {
		http.stop();
	}

	/** Copies of the mails the service has "sent" (password reminder, bills, receipts): "to|subject|body". */
	public synchronized List<String> sentMail() {
		return new ArrayList<>(store.outbox);
	}

	/** The description of the newest complaint, suggestion or enquiry the service received. */
	public synchronized String lastCaseDescription() {
		return store.cases.get(store.cases.size() - 1).description;
	}

	/** Runs the service in the foreground until killed, printing its URL. */
	public static void main(String[] args) throws InterruptedException {
		UtilityService s = start();
		System.out.println("UtilityService listening on " + s.url());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- SOAP transport

	/** Thrown by a handler to answer with a SOAP fault. */
	static final class SoapError extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final String code;

		SoapError(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private MiniHttp.Response serve(MiniHttp.Request req) {
		String target = req.target();
		int q = target.indexOf('?');
		String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
		String endpoint = path.substring(path.lastIndexOf('/') + 1);
		boolean online = endpoint.equalsIgnoreCase("OnlineUtility.asmx");
		if (!online && !endpoint.equalsIgnoreCase("UtilityWebServiceV4.asmx")) {
			return text(404, "No service at " + path);
		}
		// Any GET, including ?WSDL, gets only this plain-text note in the stub. An ASP.NET .asmx
		// endpoint instead answers a GET with its HTML help page and ?WSDL with the service
		// description.
		if (!req.method().equals("POST")) {
			return text(req.method().equals("GET") ? 200 : 405,
					"Stand-in for " + endpoint + ": POST SOAP 1.1 requests here (no WSDL is served).");
		}
		String method = null;
		try {
			Map<String, String> params = new HashMap<>();
			// The stub takes the method from the first element inside soap:Body and uses the
			// SOAPAction header only when the body gives none. An ASP.NET .asmx service routes
			// SOAP 1.1 calls by the SOAPAction header by default.
			method = parse(req, params);
			Function<Map<String, String>, Object> m = methods.get(method);
			if (m == null) {
				throw new SoapError("soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: http://tempuri.org/" + method + ".");
			}
			if (ONLINE.contains(method) != online) {
				throw new SoapError("soap:Client", "Method " + method + " is not offered by " + endpoint + ".");
			}
			Object result;
			synchronized (this) {
				result = m.apply(params);
			}
			return xml(200, envelope(method, result));
		} catch (SoapError f) {
			return xml(500, fault(f.code, f.getMessage()));
		} catch (RuntimeException e) {
			e.printStackTrace();
			return xml(500, fault("soap:Server", "Server was unable to process request (" + method + "): " + e));
		}
	}

	/** Fills params from the request and returns the method name. */
	private static String parse(MiniHttp.Request req, Map<String, String> params) {
		String method = null;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(req.body()));
			Element body = child(doc.getDocumentElement(), "Body");
			Element call = body == null ? null : child(body, null);
			if (call != null) {
				method = call.getLocalName();
				for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						// Parameters are matched here by local name alone, whatever their
						// namespace. The XmlSerializer behind an .asmx method binds only elements
						// in the method's own namespace, and any parameter sent in another
						// namespace keeps its default value.
						params.put(n.getLocalName(), n.getTextContent());
					}
				}
			}
		} catch (Exception e) {
			if (req.headers().get("soapaction") == null) {
				throw new SoapError("soap:Client", "The request is not a SOAP envelope: " + e.getMessage());
			}
		}
		if (method == null) {
			String action = req.headers().getOrDefault("soapaction", "").replace("\"", "");
			method = action.substring(action.lastIndexOf('/') + 1);
		}
		if (method.isEmpty()) {
			throw new SoapError("soap:Client", "No method in the request.");
		}
		return method;
	}

	private static Element child(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static String envelope(String method, Object result) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
				.append(method).append("Response xmlns=\"http://tempuri.org/\">");
		Object value = result instanceof List ? new Rec.Rows(method.replaceAll("(Ser|Serv|List)$", "") + "Row",
				(List<Rec>) result) : result;
		Rec.write(sb, method + "Result", value);
		return sb.append("</").append(method).append("Response></soap:Body></soap:Envelope>").toString();
	}

	private static String fault(String code, String message) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + Rec.escape(message)
				+ "</faultstring><detail/></soap:Fault></soap:Body></soap:Envelope>";
	}

	private static MiniHttp.Response xml(int status, String body) {
		return new MiniHttp.Response(status, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static MiniHttp.Response text(int status, String body) {
		return new MiniHttp.Response(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- small helpers

	private static String arg(Map<String, String> p, String name) {
		String v = p.get(name);
		return v == null ? "" : v.trim();
	}

	private static boolean arabic(String lang) {
		return "2".equals(lang);
	}

	private static String amount(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** Names are never sent empty in bill replies: the app tests them with trim().equals(""). */
	private static String nameOrSpace(String s) {
		return s == null || s.isBlank() ? " " : s;
	}

	private static boolean validMobile(String m) {
		return m.matches("\\d{10}") && m.startsWith("05");
	}

	private static String normalizeId(String s) {
		return s == null ? "" : s.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
	}

	private static LocalDate day(String s) {
		try {
			return LocalDate.parse(s.trim(), RANGE);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Session state of a call: the user, or null; bad is true for an unknown (or, unless guestOk, empty) id. */
	private record Session(User user, boolean bad) {
	}

	private Session session(String sid, boolean guestOk) {
		if (sid.isEmpty()) {
			return new Session(null, !guestOk);
		}
		User u = store.userBySession(sid);
		return new Session(u, u == null);
	}

	private Rec sessionExpired(String[] fields, boolean ar) {
		Rec r = Rec.blank(fields).put("SessionError", "1");
		if (List.of(fields).contains("ErrorCode")) {
			r.put("ErrorCode", "1").put("ErrorMessage", store.text("session.expired", ar));
		}
		return r;
	}

	private Rec err(String[] fields, String code, String message) {
		Rec r = Rec.of(fields, code, message);
		if (List.of(fields).contains("SessionError")) {
			r.put("SessionError", "0");
		}
		return r;
	}

	private Account account(String accNo) {
		return store.accounts.get(accNo.trim());
	}

	private Account accountOrFault(String accNo, boolean ar) {
		Account a = account(accNo);
		if (a == null) {
			throw new SoapError("soap:Client", store.text("account.unknown", ar, accNo));
		}
		return a;
	}

	private Person person(String id) {
		return id == null ? null : store.persons.get(id);
	}

	private static String personName(Person p, boolean ar) {
		return p == null ? "" : (ar ? p.nameAr() : p.nameEn());
	}

	private String named(String table, String id, boolean ar) {
		Named n = store.find(table, id);
		return n == null ? "" : n.name(ar);
	}

	private String monthName(LocalDate d, boolean ar) {
		return d.getMonth().getDisplayName(TextStyle.FULL, ar ? Locale.forLanguageTag("ar") : Locale.ENGLISH) + " " + d.getYear();
	}

	private void mail(String to, String subject, String body) {
		store.outbox.add(to + "|" + subject + "|" + body);
	}

	private List<Rec> rows(List<Named> items, String[] fields, boolean ar) {
		List<Rec> rows = new ArrayList<>();
		for (Named n : items) {
			rows.add(Rec.of(fields, n.id(), n.name(ar), n.parent()));
		}
		return rows;
	}

	private List<Named> children(String table, String parent) {
		List<Named> out = new ArrayList<>();
		for (Named n : store.table(table)) {
			if (n.parent().equals(parent)) {
				out.add(n);
			}
		}
		return out;
	}

	private void register() {
		// account, user and session
		methods.put("Login", this::login);
		methods.put("DeleteSession", this::deleteSession);
		methods.put("ForgetPWDWS", this::forgetPassword);
		methods.put("GetCountries", p -> rows(store.table("country"), F_ID_NAME_UC, arabic(arg(p, "lang"))));
		methods.put("GetCities", p -> rows(store.table("city"), F_ID_NAME_UC, arabic(arg(p, "lang"))));
		methods.put("UpateProfile", this::updateProfile);
		methods.put("ChangePwd", this::changePassword);
		methods.put("RegisterServ", this::registerUser);
		methods.put("AccLinkServ", this::linkAccount);
		methods.put("AccountSummary", this::accountSummary);
		methods.put("BillDetailsnew", this::billDetails);
		// service requests
		methods.put("GetReqFollowUp", this::requestList);
		methods.put("GreenInvStatus", this::greenStatus);
		methods.put("GreenInvServ", this::greenSet);
		methods.put("ClearCert", this::clearance);
		methods.put("ReConnServ", this::reconnect);
		methods.put("DitailBillServ", this::duplicateBill);
		methods.put("FollowUPServ", this::followUp);
		// bills and history
		methods.put("PaymentHistServ", this::paymentHistory);
		methods.put("BillConsHistServ", this::consumptionHistory);
		methods.put("StatmentOfAccServ", this::statement);
		// payment
		methods.put("GetPaymentRef", this::paymentRef);
		methods.put("UpdatePaymentRef", this::paymentUpdate);
		// faults
		methods.put("GetFaultTypes", p -> rows(children("faulttype", arg(p, "service")), F_ID_NAME_LC, arabic(arg(p, "lang"))));
		methods.put("OutageReq", p -> outage(p, false));
		methods.put("OutageReqnowlocation", p -> outage(p, true));
		methods.put("EmergencyFaultHistorySer", this::faultHistory);
		// complaints, suggestions and enquiries
		methods.put("CompServiceListRequstSer", p -> rows(children("csvc", treeType(arg(p, "requesttype"))), F_ID_NAME, arabic(arg(p, "language"))));
		methods.put("CompCategoriesListSer", p -> rows(children("ccat", treeType(arg(p, "requesttype")) + "/" + arg(p, "service")), F_ID_NAME, arabic(arg(p, "language"))));
		methods.put("CompSubCategoriesListSer", this::subCategories);
		methods.put("CompRegionListSer", p -> rows(store.table("region"), F_ID_NAME, arabic(arg(p, "language"))));
		methods.put("CompServiceCentersSer", p -> rows(regionFilter("centre", arg(p, "regionid")), F_ID_NAME_REGION, arabic(arg(p, "language"))));
		methods.put("CompSubAreaSer", p -> rows(regionFilter("subarea", arg(p, "regionid")), F_ID_NAME_REGION, arabic(arg(p, "language"))));
		methods.put("CompCreateComplaintSer", p -> createCase(p, true));
		methods.put("CompCreateReqSer", p -> createCase(p, false));
		methods.put("RegionDetailsByAccount", this::regionDetails);
		methods.put("RequestHistorySer", this::caseHistory);
		// locations
		methods.put("GetRegionList", this::regionList);
		methods.put("LocationServ", this::locations);
		// ratings, texts, version, news
		methods.put("GETServiceStats", this::serviceStats);
		methods.put("UpdateServiceRating", this::rate);
		methods.put("GetInfoString", this::infoString);
		methods.put("GetVersionDetails", this::version);
		methods.put("GetNewsList", this::newsList);
		methods.put("GetNewsLDetails", this::newsDetails);
	}

	// ---------------------------------------------------------------- account, user and session

	private Object login(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		User u = store.users.get(Store.key(arg(p, "SUsername")));
		if (u == null || !u.password.equals(p.getOrDefault("Spassword", ""))) {
			return Rec.blank(F_LOGIN).put("ErrorCode", "3").put("ErrorMessage", store.text("login.bad", ar));
		}
		String sid = store.newSessionId();
		store.sessions.put(sid, Store.key(u.email)); // earlier sessions of the user stay valid
		Person who = person(u.personId);
		Named city = store.find("city", u.cityId);
		List<Rec> accounts = new ArrayList<>();
		for (Map.Entry<String, String> link : u.links.entrySet()) {
			Account a = store.accounts.get(link.getKey());
			accounts.add(Rec.of(F_ACCINFO, a.accNo, a.bpNo, store.text(link.getValue(), true),
					store.text(link.getValue(), false), a.green));
		}
		return Rec.of(F_LOGIN, "0", store.text("login.ok", ar), personName(who, false), personName(who, true),
				who == null ? "" : who.emiratesId(), u.pob, u.mobile, u.email,
				city == null ? "" : city.en(), city == null ? "" : city.ar(), city == null ? "" : city.id(),
				u.lang, sid, new Rec.Rows("AccountInfo", accounts),
				who == null ? "" : who.natAr(), who == null ? "" : who.natEn());
	}

	private Object deleteSession(Map<String, String> p) {
		boolean known = store.sessions.remove(arg(p, "sessionid")) != null;
		return Rec.of(F_ERR, known ? "0" : "1", known ? "Session ended" : "Unknown session");
	}

	private Object forgetPassword(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		User u = store.users.get(Store.key(arg(p, "EmailAdd")));
		if (u == null) {
			return Rec.of(F_ERR, "1", store.text("forgot.unknown", ar));
		}
		mail(u.email, store.text("mail.password", ar), store.text("mail.password.body", ar, u.password));
		return Rec.of(F_ERR, "0", store.text("forgot.ok", ar));
	}

	private Object updateProfile(Map<String, String> p) {
		String lang = arg(p, "CustLang");
		boolean ar = arabic(lang);
		User u = store.users.get(Store.key(arg(p, "CustEmail")));
		if (u == null) {
			return Rec.of(F_ERR, "1", store.text("user.unknown", ar));
		}
		String mobile = arg(p, "CustMobile");
		if (!validMobile(mobile)) {
			return Rec.of(F_ERR, "1", store.text("mobile.bad", ar));
		}
		String city = arg(p, "CityCode"); // CustCountry carries the same ID and is ignored
		if (store.find("city", city) == null) {
			return Rec.of(F_ERR, "1", store.text("profile.city", ar));
		}
		if (!lang.equals("1") && !lang.equals("2")) {
			return Rec.of(F_ERR, "1", store.text("profile.lang", ar));
		}
		u.mobile = mobile;
		u.lang = lang;
		u.pob = arg(p, "CustPOB");
		u.cityId = city;
		return Rec.of(F_ERR, "0", store.text("profile.ok", ar));
	}

	private Object changePassword(Map<String, String> p) {
		User u = store.users.get(Store.key(arg(p, "EmailAdd")));
		if (u == null) {
			return Rec.of(F_ERR, "1", store.text("user.unknown", false));
		}
		boolean ar = arabic(u.lang);
		if (!u.password.equals(p.getOrDefault("oldpass", ""))) {
			return Rec.of(F_ERR, "1", store.text("password.old", ar));
		}
		String np = p.getOrDefault("newpass", "");
		if (np.length() < 5) {
			return Rec.of(F_ERR, "1", store.text("password.short", ar));
		}
		u.password = np;
		return Rec.of(F_ERR, "0", store.text("password.ok", ar));
	}

	private Object registerUser(Map<String, String> p) {
		String lang = arg(p, "lang");
		boolean ar = arabic(lang);
		String email = arg(p, "CustEmail");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return Rec.of(F_ERR, "1", store.text("register.email", ar));
		}
		if (store.users.containsKey(Store.key(email))) {
			return Rec.of(F_ERR, "6", store.text("register.exists", ar));
		}
		String pwd = p.getOrDefault("CustPwd", "");
		if (pwd.length() < 5) {
			return Rec.of(F_ERR, "1", store.text("password.short", ar));
		}
		User u = new User();
		u.email = email;
		u.password = pwd;
		u.mobile = arg(p, "CustMobile");
		u.pob = "";
		u.cityId = "";
		u.lang = ar ? "2" : "1";
		u.personId = "";
		store.users.put(Store.key(email), u);
		return Rec.of(F_ERR, "0", store.text("register.ok", ar));
	}

	private Object linkAccount(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		User u = store.users.get(Store.key(arg(p, "CustEmail")));
		if (u == null) {
			return Rec.of(F_ERR, "1", store.text("user.unknown", ar));
		}
		String bp = arg(p, "CustBPNo"), accNo = arg(p, "CustAccNo");
		Account a = null;
		for (Account x : store.accounts.values()) {
			if ((!bp.isEmpty() && x.bpNo.equals(bp)) || (bp.isEmpty() && x.accNo.equals(accNo))) {
				a = x;
			}
		}
		if (a == null) {
			return Rec.of(F_ERR, "1", store.text("link.bp", ar, bp));
		}
		String idType = arg(p, "IDType"), id = normalizeId(arg(p, "IDValue"));
		String role = null, personId = null;
		for (String[] candidate : new String[][] { { "owner", a.ownerId }, { "tenant", a.tenantId } }) {
			Person who = person(candidate[1]);
			if (role == null && who != null && !id.isEmpty() && id.equals(normalizeId(who.document(idType)))) {
				role = candidate[0];
				personId = who.id();
			}
		}
		if (role == null) {
			return Rec.of(F_ERR, "1", store.text("link.id", ar));
		}
		if (u.links.containsKey(a.accNo)) {
			return Rec.of(F_ERR, "6", store.text("link.already", ar, a.accNo));
		}
		u.links.put(a.accNo, role);
		if (u.personId == null || u.personId.isEmpty()) {
			u.personId = personId; // a new customer's name and ID come from the account records
		}
		return Rec.of(F_ERR, "0", store.text("link.ok", ar, a.accNo));
	}

	private Object accountSummary(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		if (session(arg(p, "sessionid"), true).bad()) {
			return sessionExpired(F_SUMMARY, ar);
		}
		Account a = accountOrFault(arg(p, "AccNo"), ar);
		Named centre = store.centreOf(a.accNo);
		return Rec.of(F_SUMMARY, centre == null ? "" : centre.name(ar), ar ? a.tariff.ar() : a.tariff.en(),
				amount(a.due()), nameOrSpace(personName(person(a.ownerId), ar)), store.text(a.premises, ar),
				nameOrSpace(personName(person(a.tenantId), ar)), "0");
	}

	private Object billDetails(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		if (session(arg(p, "sessionid"), true).bad()) {
			return sessionExpired(F_BILL, ar);
		}
		Account a = accountOrFault(arg(p, "AccNo"), ar);
		Bill b = a.latestBill();
		if (b == null) {
			throw new SoapError("soap:Server", store.text("bill.none", ar, a.accNo));
		}
		Person owner = person(a.ownerId), tenant = person(a.tenantId);
		Named centre = store.centreOf(a.accNo);
		BigDecimal broughtForward = a.balanceAt(b.date().atStartOfDay().minusSeconds(1));
		Payment last = a.payments.isEmpty() ? null : a.payments.get(a.payments.size() - 1);
		return Rec.of(F_BILL, nameOrSpace(personName(owner, true)), nameOrSpace(personName(owner, false)),
				nameOrSpace(personName(tenant, true)), "0", nameOrSpace(personName(tenant, false)),
				amount(broughtForward), amount(b.total()), amount(last == null ? BigDecimal.ZERO : last.amount()),
				amount(a.due()), a.tariff.ar(), a.tariff.en(), centre == null ? "" : centre.ar(),
				centre == null ? "" : centre.en(), b.readE() - b.kwh(), b.readW() - b.ig(), b.readE(), b.readW(),
				amount(b.amtE()), amount(b.amtW()), b.ig(), b.kwh(), amount(b.rentE()), amount(b.rentW()),
				amount(b.amtWW()), b.ig());
	}

	// ---------------------------------------------------------------- service requests

	private String status(String key, boolean ar) {
		return store.text("status." + key, ar);
	}

	private SrvRequest newRequest(String type, Account a, String email, String status) {
		SrvRequest q = new SrvRequest();
		q.no = store.next("request");
		q.type = type;
		q.accNo = a.accNo;
		q.email = email;
		q.status = status;
		q.applied = LocalDateTime.now().withNano(0);
		store.requests.add(q);
		return q;
	}

	/** The session user's linked account, or null. */
	private Account linked(User u, String accNo) {
		return u != null && u.links.containsKey(accNo.trim()) ? store.accounts.get(accNo.trim()) : null;
	}

	private Object requestList(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		if (session(arg(p, "sessionid"), false).bad()) {
			return Rec.sessionErrorRows(F_REQS);
		}
		String email = Store.key(arg(p, "CustEmail")), type = arg(p, "SrvReqType");
		List<Rec> rows = new ArrayList<>();
		for (int i = store.requests.size() - 1; i >= 0; i--) {
			SrvRequest q = store.requests.get(i);
			if (Store.key(q.email).equals(email) && q.type.equals(type)) {
				rows.add(Rec.of(F_REQS, q.no, q.accNo, DMY.format(q.applied),
						q.completed == null ? "" : DMY.format(q.completed), status(q.status, ar), "0"));
			}
		}
		return rows;
	}

	private Object greenStatus(Map<String, String> p) {
		Session s = session(arg(p, "sessionid"), false);
		if (s.bad()) {
			return Rec.sessionErrorRows(F_GREEN);
		}
		User u = store.users.getOrDefault(Store.key(arg(p, "SUsername")), s.user());
		List<Rec> rows = new ArrayList<>();
		for (String accNo : u.links.keySet()) {
			rows.add(Rec.of(F_GREEN, accNo, store.accounts.get(accNo).green, "0"));
		}
		return rows;
	}

	private Object greenSet(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		if (session(arg(p, "sessionid"), false).bad()) {
			return sessionExpired(F_ERRS, ar);
		}
		Account a = linked(store.users.get(Store.key(arg(p, "CustEmail"))), arg(p, "CustAccNo"));
		if (a == null) {
			return err(F_ERRS, "1", store.text("account.notlinked", ar, arg(p, "CustAccNo")));
		}
		String flag = arg(p, "CustGreenInv");
		if (!flag.equals("0") && !flag.equals("1")) {
			return err(F_ERRS, "1", store.text("green.choose", ar));
		}
		a.green = flag;
		store.rate("GBIL");
		return err(F_ERRS, "0", store.text(flag.equals("1") ? "green.on" : "green.off", ar, a.accNo));
	}

	private Object clearance(Map<String, String> p) {
		Session s = session(arg(p, "sessionid"), false);
		if (s.bad()) {
			return sessionExpired(F_ERRS, false);
		}
		boolean ar = arabic(s.user().lang);
		User u = store.users.get(Store.key(arg(p, "CustEmail")));
		Account a = linked(u, arg(p, "CustAccNo"));
		if (a == null) {
			return err(F_ERRS, "1", store.text("account.notlinked", ar, arg(p, "CustAccNo")));
		}
		BigDecimal due = a.due();
		if (due.signum() > 0) {
			return err(F_ERRS, "12", store.text("clear.dues", ar, amount(due)));
		}
		for (SrvRequest q : store.requests) {
			if (q.type.equals("2") && q.accNo.equals(a.accNo) && q.status.equals("pending")) {
				return err(F_ERRS, "6", store.text("clear.exists", ar, q.no));
			}
		}
		SrvRequest q = newRequest("2", a, u.email, "pending");
		q.detail = "DepositFlag=" + arg(p, "DepositFlag") + ";ApplyFor=" + arg(p, "ApplyFor");
		store.rate("CLRN");
		return err(F_ERRS, "0", store.text("clear.ok", ar, q.no));
	}

	private Object reconnect(Map<String, String> p) {
		boolean ar = arabic(arg(p, "SMSLang"));
		Session s = session(arg(p, "sessionid"), false);
		if (s.bad()) {
			return sessionExpired(F_ERRS, ar);
		}
		Account a = linked(s.user(), arg(p, "AccNo"));
		if (a == null) {
			return err(F_ERRS, "1", store.text("account.notlinked", ar, arg(p, "AccNo")));
		}
		if (!validMobile(arg(p, "MobileNo"))) {
			return err(F_ERRS, "1", store.text("mobile.bad", ar));
		}
		for (SrvRequest q : store.requests) {
			if (q.type.equals("1") && q.accNo.equals(a.accNo) && q.status.equals("pending")) {
				return err(F_ERRS, "6", store.text("reconnect.exists", ar, q.no));
			}
		}
		SrvRequest q = newRequest("1", a, s.user().email, "pending");
		q.detail = "MobileNo=" + arg(p, "MobileNo");
		store.rate("RECO");
		return err(F_ERRS, "0", store.text("reconnect.ok", ar, q.no));
	}

	private Object duplicateBill(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		if (session(arg(p, "sessionid"), false).bad()) {
			return sessionExpired(F_ERRS, ar);
		}
		User u = store.users.get(Store.key(arg(p, "CustEmail")));
		Account a = linked(u, arg(p, "CustAccNo"));
		if (a == null) {
			return err(F_ERRS, "1", store.text("account.notlinked", ar, arg(p, "CustAccNo")));
		}
		Bill b;
		try {
			b = a.billFor(Integer.parseInt(arg(p, "SrvYear")), Integer.parseInt(arg(p, "SrvMonth")));
		} catch (NumberFormatException e) {
			b = null;
		}
		if (b == null) {
			return err(F_ERRS, "1", store.text("dup.nobill", ar, arg(p, "SrvMonth") + "/" + arg(p, "SrvYear")));
		}
		String type = arg(p, "SrvType");
		if (!type.equals("1") && !type.equals("2")) {
			return err(F_ERRS, "1", store.text("dup.type", ar));
		}
		String month = monthName(b.date(), ar);
		mail(u.email, store.text("mail.bill", ar, a.accNo, month), store.text("mail.bill.body", ar, amount(b.total())));
		SrvRequest q = newRequest("3", a, u.email, type.equals("1") ? "completed" : "pending");
		q.detail = "SrvType=" + type + ";Month=" + arg(p, "SrvMonth") + ";Year=" + arg(p, "SrvYear");
		if (type.equals("1")) {
			q.completed = q.applied;
		}
		store.rate("DBIL");
		return err(F_ERRS, "0", store.text(type.equals("1") ? "dup.mailed" : "dup.ok", ar, q.no, month));
	}

	private Object followUp(Map<String, String> p) {
		Session s = session(arg(p, "sessionid"), false);
		if (s.bad()) {
			return sessionExpired(F_ERRS, false);
		}
		boolean ar = arabic(s.user().lang);
		String no = arg(p, "refno");
		for (SrvRequest q : store.requests) {
			if (q.no.equals(no)) {
				return err(F_ERRS, "0", store.text("follow.found", ar, q.no, status(q.status, ar)));
			}
		}
		return err(F_ERRS, "3", store.text("follow.unknown", ar));
	}

	// ---------------------------------------------------------------- bills and history

	private record Range(LocalDateTime from, LocalDateTime to) {
		boolean contains(LocalDateTime t) {
			return !t.isBefore(from) && !t.isAfter(to);
		}
	}

	private static Range range(Map<String, String> p) {
		LocalDate from = day(arg(p, "fromdate")), to = day(arg(p, "todate"));
		return from == null || to == null ? null : new Range(from.atStartOfDay(), to.atTime(23, 59, 59));
	}

	/** The most recent bill issued at or before t (for splitting a payment between E and W). */
	private static Bill billBefore(Account a, LocalDateTime t) {
		Bill found = a.bills.isEmpty() ? null : a.bills.get(0);
		for (Bill b : a.bills) {
			if (!b.date().atStartOfDay().isAfter(t)) {
				found = b;
			}
		}
		return found;
	}

	private Object paymentHistory(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		List<Rec> rows = new ArrayList<>();
		Account a = account(arg(p, "AccNo"));
		Range r = range(p);
		if (session(arg(p, "sessionid"), false).bad() || a == null || r == null) {
			return rows; // this reply has no SessionError field
		}
		for (int i = a.payments.size() - 1; i >= 0; i--) {
			Payment pay = a.payments.get(i);
			if (!r.contains(pay.time())) {
				continue;
			}
			Bill b = billBefore(a, pay.time());
			BigDecimal water = b == null ? BigDecimal.ZERO : b.amtW().add(b.amtWW());
			BigDecimal total = b == null ? BigDecimal.ZERO : b.total();
			BigDecimal payE = total.signum() == 0 ? pay.amount()
					: pay.amount().multiply(b.amtE()).divide(total, 2, RoundingMode.HALF_UP);
			String when = NET.format(pay.time());
			rows.add(Rec.of(F_PAYHIST, pay.txNo(), amount(payE), amount(pay.amount().subtract(payE)), when, when,
					amount(b == null ? BigDecimal.ZERO : b.amtE()), amount(water),
					store.text("mode." + pay.mode(), ar), store.text("channel." + pay.channel(), ar)));
		}
		return rows;
	}

	private Object consumptionHistory(Map<String, String> p) {
		if (session(arg(p, "sessionid"), false).bad()) {
			return Rec.sessionErrorRows(F_CONS);
		}
		List<Rec> rows = new ArrayList<>();
		Account a = account(arg(p, "AccNo"));
		Range r = range(p);
		if (a == null || r == null) {
			return rows;
		}
		for (int i = a.bills.size() - 1; i >= 0; i--) {
			Bill b = a.bills.get(i);
			if (r.contains(b.date().atStartOfDay())) {
				rows.add(Rec.of(F_CONS, NET.format(b.date().atStartOfDay()), amount(b.amtE()), b.kwh(),
						amount(b.amtW()), b.ig(), amount(b.amtWW()), "0"));
			}
		}
		return rows;
	}

	private Object statement(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		if (session(arg(p, "sessionid"), false).bad()) {
			return Rec.sessionErrorRows(F_STMT);
		}
		List<Rec> rows = new ArrayList<>();
		Account a = account(arg(p, "AccNo"));
		Range r = range(p);
		if (a == null || r == null) {
			return rows;
		}
		BigDecimal balance = a.balanceAt(r.from().minusSeconds(1));
		rows.add(Rec.of(F_STMT, NET.format(r.from()), store.text("stmt.opening", ar), "0.00", "0.00",
				amount(balance), "OB", 1, "0"));
		// bills and payments in the range, in time order (a bill before a payment on the same day)
		List<Object[]> events = new ArrayList<>();
		for (Bill b : a.bills) {
			if (r.contains(b.date().atStartOfDay())) {
				events.add(new Object[] { b.date().atStartOfDay(), b });
			}
		}
		for (Payment pay : a.payments) {
			if (r.contains(pay.time())) {
				events.add(new Object[] { pay.time(), pay });
			}
		}
		events.sort(Comparator.comparing(e -> (LocalDateTime) e[0]));
		int order = 2;
		for (Object[] e : events) {
			if (e[1] instanceof Bill b) {
				balance = balance.add(b.total());
				rows.add(Rec.of(F_STMT, NET.format(b.date().atStartOfDay()),
						store.text("stmt.bill", ar, monthName(b.date(), ar)), amount(b.total()), "0.00",
						amount(balance), "BL", order++, "0"));
			} else {
				Payment pay = (Payment) e[1];
				balance = balance.subtract(pay.amount());
				rows.add(Rec.of(F_STMT, NET.format(pay.time()),
						store.text("stmt.payment", ar, store.text("channel." + pay.channel(), ar), pay.txNo()),
						"0.00", amount(pay.amount()), amount(balance), "PY", order++, "0"));
			}
		}
		return rows;
	}

	// ---------------------------------------------------------------- payment

	private Object paymentRef(Map<String, String> p) {
		Session s = session(arg(p, "sessionid"), false);
		if (s.bad()) {
			throw new SoapError("soap:Client", store.text("session.expired", false)); // this reply has no error field
		}
		String[] accs = arg(p, "AccountsDetails").split(",");
		String[] values = arg(p, "Values").split(",");
		int n;
		try {
			n = Integer.parseInt(arg(p, "NoOfAccounts"));
		} catch (NumberFormatException e) {
			n = -1;
		}
		if (n != accs.length || accs.length != values.length) {
			throw new SoapError("soap:Client", "NoOfAccounts, AccountsDetails and Values do not match.");
		}
		PendingPayment pp = new PendingPayment();
		BigDecimal total = BigDecimal.ZERO;
		for (int i = 0; i < n; i++) {
			if (account(accs[i]) == null) {
				throw new SoapError("soap:Client", store.text("account.unknown", false, accs[i]));
			}
			BigDecimal v;
			try {
				v = Store.money(values[i]);
			} catch (NumberFormatException e) {
				throw new SoapError("soap:Client", "Invalid amount " + values[i]);
			}
			if (v.signum() <= 0) {
				throw new SoapError("soap:Client", "Invalid amount " + values[i]);
			}
			pp.accounts.add(accs[i].trim());
			pp.amounts.add(v);
			total = total.add(v);
		}
		pp.ref = store.next("payment");
		pp.email = arg(p, "emailadd");
		pp.mobile = arg(p, "mobileno");
		pp.created = LocalDateTime.now().withNano(0);
		store.pendingPayments.put(pp.ref, pp);
		String data = "ORDER=" + pp.ref + ";AMOUNT=" + amount(total) + ";CURRENCY=AED;ACCOUNTS=" + n;
		return Rec.of(F_PAYREF, pp.ref, data);
	}

	private Object paymentUpdate(Map<String, String> p) {
		// The gateway's result is recorded whatever the session: the money has moved or not.
		PendingPayment pp = store.pendingPayments.get(arg(p, "refno"));
		if (pp == null) {
			return "1";
		}
		if (!pp.status.equals("P")) {
			return pp.status.equals("1") ? "0" : "1"; // already settled: no second booking
		}
		pp.gatewayRef = arg(p, "paymentRef");
		pp.errorCode = arg(p, "errorcode");
		if (!arg(p, "PaymentStatus").equals("1")) {
			pp.status = "0";
			return "0";
		}
		pp.status = "1";
		LocalDateTime now = LocalDateTime.now().withNano(0);
		for (int i = 0; i < pp.accounts.size(); i++) {
			Account a = store.accounts.get(pp.accounts.get(i));
			a.payments.add(new Payment(now, pp.amounts.get(i), "app", "card",
					pp.gatewayRef.isEmpty() ? "TX" + store.next("tx") : pp.gatewayRef));
		}
		store.rate("PAYM");
		mail(pp.email, "Payment receipt " + pp.ref, "Order " + pp.ref + " paid, gateway reference " + pp.gatewayRef);
		return "0";
	}

	// ---------------------------------------------------------------- faults

	private Object outage(Map<String, String> p, boolean otherLocation) {
		boolean ar = arabic(arg(p, "Lang"));
		Account a = account(arg(p, "SAccount"));
		if (a == null) {
			return Rec.of(F_OUTAGE, "1", store.text("account.unknown", ar, arg(p, "SAccount")), "");
		}
		Named type = store.find("faulttype", arg(p, "SFaultID"));
		if (type == null) {
			return Rec.of(F_OUTAGE, "1", store.text("fault.type", ar), "");
		}
		if (!validMobile(arg(p, "SMobile"))) {
			return Rec.of(F_OUTAGE, "1", store.text("mobile.bad", ar), "");
		}
		Fault f = new Fault();
		f.ref = store.next("fault");
		f.accNo = a.accNo;
		f.mobile = arg(p, "SMobile");
		f.faultId = type.id();
		f.location = arg(p, "SLocation");
		f.region = arg(p, "SregionID");
		f.name = arg(p, "Sname");
		f.hasPicture = !arg(p, "pic").isEmpty();
		f.desc = arg(p, "desc");
		f.centre = arg(p, "servicecenterid");
		f.kind = otherLocation ? "OTHERLOC" : "MYLOC";
		f.status = "registered";
		f.created = LocalDateTime.now().withNano(0);
		store.faults.add(f);
		store.rate(otherLocation ? "ABOL" : "ABML");
		return Rec.of(F_OUTAGE, "0", store.text("fault.ok", ar, f.ref), f.ref);
	}

	private Object faultHistory(Map<String, String> p) {
		boolean ar = arabic(arg(p, "language"));
		if (session(arg(p, "sessionid"), false).bad()) {
			return Rec.sessionErrorRows(F_FAULTHIST);
		}
		int count = limit(arg(p, "count"));
		List<Rec> rows = new ArrayList<>();
		for (int i = store.faults.size() - 1; i >= 0 && rows.size() < count; i--) {
			Fault f = store.faults.get(i);
			if (f.accNo.equals(arg(p, "accountNo"))) {
				Named type = store.find("faulttype", f.faultId);
				rows.add(Rec.of(F_FAULTHIST, f.ref, ISO.format(f.created), store.text("service." + type.parent(), ar),
						type.name(ar), status(f.status, ar), "0"));
			}
		}
		return rows;
	}

	private static int limit(String count) {
		try {
			return Math.max(1, Integer.parseInt(count));
		} catch (NumberFormatException e) {
			return 10;
		}
	}

	// ---------------------------------------------------------------- complaints, suggestions, enquiries

	/** The tree to use for a request type: its own, or the complaint tree ("1") if it has none. */
	private String treeType(String type) {
		return children("csvc", type).isEmpty() ? "1" : type;
	}

	private Named category(String type, String id) {
		for (Named n : store.table("ccat")) {
			if (n.id().equals(id) && n.parent().startsWith(treeType(type) + "/")) {
				return n;
			}
		}
		return null;
	}

	private Object subCategories(Map<String, String> p) {
		boolean ar = arabic(arg(p, "language"));
		String type = treeType(arg(p, "requesttype")), cat = arg(p, "category");
		Named c = category(type, cat);
		String service = c == null ? "" : c.parent().substring(c.parent().indexOf('/') + 1);
		List<Rec> rows = new ArrayList<>();
		for (Named n : children("csub", type + "/" + cat)) {
			rows.add(Rec.of(F_SUBCAT, n.id(), n.name(ar), service, cat));
		}
		return rows;
	}

	private List<Named> regionFilter(String table, String region) {
		return region.isEmpty() || region.equals("0") ? store.table(table) : children(table, region);
	}

	private Object createCase(Map<String, String> p, boolean complaint) {
		boolean ar = arabic(arg(p, "language"));
		String type = arg(p, "requesttype");
		type = complaint ? "1" : (type.equals("3") ? "3" : "2"); // CompCreateReqSer: 3 suggestion, else enquiry
		if (arg(p, "accountNo").isEmpty() && arg(p, "mobileNo").isEmpty()) {
			return Rec.of(F_CASE, "", store.text("case.contact", ar));
		}
		Case c = new Case();
		c.ref = store.next("case");
		c.type = type;
		c.accNo = arg(p, "accountNo");
		c.name = arg(p, "customerName");
		c.mobile = arg(p, "mobileNo");
		c.service = arg(p, "service");
		c.sub = arg(p, "subcategory");
		Named sub = store.find("csub", c.sub);
		c.category = sub == null ? "" : sub.parent().substring(sub.parent().indexOf('/') + 1);
		c.region = arg(p, "region");
		c.centre = arg(p, "servicecenterid");
		c.description = arg(p, "description");
		c.hasPicture = !arg(p, "pic").isEmpty();
		c.status = "registered";
		c.created = LocalDateTime.now().withNano(0);
		store.cases.add(c);
		store.rate(type.equals("1") ? "COMP" : type.equals("3") ? "SUGG" : "ENQR");
		return Rec.of(F_CASE, c.ref, store.text("case.ok." + type, ar, c.ref));
	}

	private Object regionDetails(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		if (session(arg(p, "sessionid"), false).bad()) {
			return Rec.blank(F_REGIONDET).put("SessionError", "1").put("ResponseCode", "1")
					.put("ResponseMessage", store.text("session.expired", ar));
		}
		Account a = account(arg(p, "AccNo"));
		Named centre = a == null ? null : store.centreOf(a.accNo);
		if (centre == null) {
			return Rec.blank(F_REGIONDET).put("SessionError", "0").put("ResponseCode", "1")
					.put("ResponseMessage", store.text("account.unknown", ar, arg(p, "AccNo")));
		}
		return Rec.of(F_REGIONDET, centre.parent(), named("region", centre.parent(), ar), centre.id(),
				centre.name(ar), "0", "0", "");
	}

	private Object caseHistory(Map<String, String> p) {
		boolean ar = arabic(arg(p, "language"));
		if (session(arg(p, "sessionid"), false).bad()) {
			return Rec.sessionErrorRows(F_CASEHIST);
		}
		int count = limit(arg(p, "count"));
		List<Rec> rows = new ArrayList<>();
		for (int i = store.cases.size() - 1; i >= 0 && rows.size() < count; i--) {
			Case c = store.cases.get(i);
			if (!c.accNo.equals(arg(p, "accountNo"))) {
				continue;
			}
			String tree = treeType(c.type);
			Named service = store.find("csvc", tree, c.service);
			Named cat = store.find("ccat", tree + "/" + c.service, c.category);
			Named sub = store.find("csub", tree + "/" + c.category, c.sub);
			rows.add(Rec.of(F_CASEHIST, c.ref, ISO.format(c.created), service == null ? "" : service.name(ar),
					cat == null ? "" : cat.name(ar), sub == null ? "" : sub.name(ar), status(c.status, ar), "0"));
		}
		return rows;
	}

	// ---------------------------------------------------------------- locations

	private Object regionList(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		List<Rec> rows = new ArrayList<>();
		rows.add(Rec.of(F_ID_NAME_LC, "0", store.text("region.all", ar)));
		rows.addAll(rows(store.table("region"), F_ID_NAME_LC, ar));
		return rows;
	}

	private Object locations(Map<String, String> p) {
		boolean ar = arabic(arg(p, "language"));
		String type = arg(p, "locationtype"), region = arg(p, "region");
		double[] here = null;
		String[] ll = arg(p, "currentlocation").split(",");
		try {
			here = new double[] { Double.parseDouble(ll[0]), Double.parseDouble(ll[1]) };
		} catch (RuntimeException e) {
			// no usable position: distances are sent as 0
		}
		List<Object[]> found = new ArrayList<>();
		for (Store.Location l : store.locations) {
			if (l.type().equals(type) && (region.isEmpty() || region.equals("0") || region.equals(l.region()))) {
				double km = here == null ? 0 : distanceKm(here[0], here[1], l.lat(), l.lon());
				found.add(new Object[] { km, l });
			}
		}
		found.sort(Comparator.comparingDouble(e -> (Double) e[0]));
		List<Rec> rows = new ArrayList<>();
		for (Object[] e : found) {
			Store.Location l = (Store.Location) e[1];
			String[] t = ar ? l.ar() : l.en();
			rows.add(Rec.of(F_LOC, l.lat() + "," + l.lon(), t[0], String.format(Locale.ROOT, "%.2f", (Double) e[0]),
					named("region", l.region(), ar), t[1], t[2], l.phone(), l.email(), l.fax()));
		}
		return rows;
	}

	/** Great-circle distance (haversine). */
	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	// ---------------------------------------------------------------- ratings, texts, version, news

	private Object serviceStats(Map<String, String> p) {
		List<Rec> rows = new ArrayList<>();
		store.stats.forEach((code, n) -> rows.add(Rec.of(F_STATS, code, n)));
		return rows;
	}

	private Object rate(Map<String, String> p) {
		String[] codes = arg(p, "ServiceCode").split(","), values = arg(p, "rating").split(",");
		if (codes.length != values.length || arg(p, "ServiceCode").isEmpty()) {
			return Rec.of(F_ERR, "1", "ServiceCode and rating do not match.");
		}
		for (String v : values) {
			try {
				double d = Double.parseDouble(v.trim());
				if (d < 0 || d > 5) {
					throw new NumberFormatException();
				}
			} catch (NumberFormatException e) {
				return Rec.of(F_ERR, "1", "Invalid rating " + v);
			}
		}
		LocalDateTime now = LocalDateTime.now().withNano(0);
		for (int i = 0; i < codes.length; i++) {
			store.ratings.add(new Store.Rating(codes[i].trim(), values[i].trim(), arg(p, "customeremail"), arg(p, "type"), now));
			store.rate(codes[i].trim());
		}
		return Rec.of(F_ERR, "0", "Thank you for your rating.");
	}

	private Object infoString(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		String[] t = store.info.get(arg(p, "icode").toLowerCase(Locale.ROOT));
		return t != null ? (ar ? t[1] : t[0]) : store.text("info.generic", ar, arg(p, "icode"));
	}

	private Object version(Map<String, String> p) {
		Map<String, String> s = store.settings;
		Rec r = Rec.blank(F_VERSION);
		for (String f : F_VERSION) {
			r.put(f, s.getOrDefault(f, f.endsWith("Flag") ? "0" : ""));
		}
		if (older(arg(p, "Version"), s.getOrDefault("MinVersion", "0"))) {
			r.put("ForeUpdateFlag", "1").put("ForeUpdateMsg", s.getOrDefault("ForeUpdateText", "Please update the app."));
		}
		return r;
	}

	/** True if version a is lower than b, comparing dot-separated numbers. */
	static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int xi = i < x.length ? parseOr0(x[i]) : 0, yi = i < y.length ? parseOr0(y[i]) : 0;
			if (xi != yi) {
				return xi < yi;
			}
		}
		return false;
	}

	private static int parseOr0(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private boolean hasChildren(Store.News n) {
		for (Store.News c : store.news) {
			if (c.parent().equals(n.id()) && c.group().equals(n.group())) {
				return true;
			}
		}
		return false;
	}

	private Object newsList(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		String group = arg(p, "grpid"), parent = arg(p, "ParentID");
		if (parent.isEmpty()) {
			parent = "0";
		}
		List<Rec> rows = new ArrayList<>();
		for (Store.News n : store.news) {
			if (n.group().equals(group) && n.parent().equals(parent)) {
				boolean sub = hasChildren(n);
				rows.add(Rec.of(F_NEWS, n.id(), NET.format(n.created()), ar ? n.titleAr() : n.titleEn(), n.thumb(),
						ar ? n.shortAr() : n.shortEn(), sub ? n.id() : "0", sub ? "1" : "0"));
			}
		}
		return rows;
	}

	private Object newsDetails(Map<String, String> p) {
		boolean ar = arabic(arg(p, "lang"));
		for (Store.News n : store.news) {
			if (n.id().equals(arg(p, "NewsID"))) {
				return Rec.of(F_NEWSDET, n.id(), NET.format(n.created()), ar ? n.titleAr() : n.titleEn(), n.thumb(),
						ar ? n.shortAr() : n.shortEn(), ar ? n.contentAr() : n.contentEn(), n.largePic());
			}
		}
		throw new SoapError("soap:Client", "No item with NewsID " + arg(p, "NewsID"));
	}
}
