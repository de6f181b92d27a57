/*
 * Robolectric tests that drive the queue-service, rating, terms and help, About and Tips screens
 * by clicks, typing and touches against the service run by AppTestBase, and then check texts,
 * started screens and counters. The home helper walks from the start screen to the main menu as a
 * guest or a logged-in user, and the later steps reuse the menu it returns. rows and tapRow read
 * and tap list rows by their header text. tapStars builds the touch events a finger would send.
 * Counter checks rely on the start screen having loaded the counters, so a test restarts it before
 * it reads them again.
 */
package com.meltefen.fewacustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import Model.FAQ;

import com.privezo.activity_createappointment;
import com.privezo.activity_createticket;
import com.privezo.activity_listappointments;
import com.privezo.activity_pickdateappointment;
import com.privezo.activity_viewappointment;
import com.privezo.activity_viewticket;
import com.rentarex.activity_greeninv;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Queue services, ratings, terms and help, About and Tips (J38-J42 in jobs.md). */
public class ServicesAndInfoTest extends AppTestBase {

	/** The start screen (which loads the served counters), then Login or Guest, to MainActivity. */
	private MainActivity home(String email, String password) {
		// Waiting until the start screen hides its progress header means the counters are loaded
		// and the buttons respond; clicking earlier could reach a screen with empty counters.
		activity_startup startup = start(activity_startup.class);
		waitFor(() -> startup.findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE);
		// A null e-mail picks the guest path, and the password is then not used.
		if (email == null) {
			click(startup, R.id.login_btn_loginasguest);
			return started(startup, MainActivity.class);
		}
		click(startup, R.id.login_btn_login);
		LoginActivity login = started(startup, LoginActivity.class);
		type(login, R.id.login_txt_username, email);
		type(login, R.id.login_txt_passwrod, password);
		click(login, R.id.login_btn_login);
		// Right after a login the menu applies the user's language and restarts itself once.
		MainActivity first = started(login, MainActivity.class);
		// The first menu only finishes once it has restarted itself, so waiting here makes started
		// return the restarted menu and not the one that is closing.
		waitFor(first::isFinishing);
		return started(first, MainActivity.class);
	}

	/** The header texts of a list of item_faqq rows. */
	private static String rows(ListView list) {
		// The rows are joined with a '|' after each one, so rows "A" and "B" give "A|B|", and an
		// equals check also fixes how many rows there are.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.faq_header)).getText()).append('|');
		return sb.toString();
	}

	private static void tapRow(ListView list, String header) {
		// split drops the trailing empty piece after the last '|', so each index matches an
		// adapter position, as long as no header itself contains a '|'.
		String[] all = rows(list).split("\\|");
		for (int i = 0; i < all.length; i++)
			if (all[i].equals(header)) { list.performItemClick(null, i, i); return; }
		// The message lists the current rows, so a wrong sub-menu can be seen in the failure.
		throw new AssertionError("no row " + header + " in " + rows(list));
	}

	private static void okAlert() {
		// The positive button of the newest alert is pressed. Idling the main looper then runs the
		// work the click posts, such as finishing the screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Releases a finger on the row's stars where that many stars end, as a user taps them. */
	private static RatingBar tapStars(ListView list, int row, int stars) {
		// getChildAt counts only laid-out children from the first visible one, so the adapter
		// position is shifted by it; a row that is not laid out gives null here.
		View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
		RatingBar bar = rowView.findViewById(R.id.ratingBar1);
		// Each of the five stars takes a fifth of the width, and the finger lands in the middle of
		// the wanted star: with a width of 500 and 3 stars, x = 500 * 2.5 / 5 = 250, well inside
		// the third star and away from a boundary.
		float x = bar.getWidth() * (stars - 0.5f) / 5;
		long t = SystemClock.uptimeMillis();
		// Down and up share one timestamp and one point, at y = 5 inside the bar, so the bar sees
		// a tap and not a drag.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 5, 0));
		return bar;
	}

	/** J38: the queue menu opens its local ticket and appointment screens and the appointment list. */
	@Test
	public void queueServicesCreateAndViewTicketsAndAppointments() {
		MainActivity main = home(null, null);
		click(main, R.id.main_link_contact);
		activity_contact_us contact = next(main, activity_contact_us.class);
		click(contact, R.id.RelativeLayout51);
		activity_qms qms = started(contact, activity_qms.class);
		ListView list = qms.findViewById(R.id.listt);
		// The menu sets its adapter later, not during start, so the test waits for it before
		// reading rows.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("Ticket Services|Appointment Services|", rows(list));

		tapRow(list, "Ticket Services");
		// The same ListView is refilled with the sub-menu, so the old reference is polled until
		// its rows change.
		waitFor(() -> rows(list).equals("Create a Ticket|View My Ticket|"));
		tapRow(list, "Create a Ticket");
		activity_createticket create = started(qms, activity_createticket.class);
		assertEquals("Create a Ticket", text(create, R.id.btm_submit));
		click(create, R.id.btm_submit);
		// Submitting closes the create screen and then opens the ticket view, which is checked
		// next.
		assertTrue(create.isFinishing());
		activity_viewticket ticket = next(create, activity_viewticket.class);
		click(ticket, R.id.btm_submit);
		assertTrue(ticket.isFinishing());

		// Back from a sub-menu restarts the screen on the top menu.
		click(qms, R.id.profile_goback);
		assertTrue(qms.isFinishing());
		// The restarted menu is a new activity, so its list is looked up again instead of reusing
		// the old one.
		activity_qms top = next(qms, activity_qms.class);
		ListView topList = top.findViewById(R.id.listt);
		waitFor(() -> topList.getAdapter() != null);
		tapRow(topList, "Appointment Services");
		waitFor(() -> rows(topList).equals("Book an Appointment|View My Appointments|"));
		tapRow(topList, "Book an Appointment");
		activity_createappointment book = started(top, activity_createappointment.class);
		click(book, R.id.btm_submit);
		activity_pickdateappointment date = next(book, activity_pickdateappointment.class);
		assertEquals("Confirm", text(date, R.id.btm_submit));
		click(date, R.id.btm_submit);
		activity_viewappointment appointment = next(date, activity_viewappointment.class);
		click(appointment, R.id.btm_submit);
		assertTrue(appointment.isFinishing());

		// The new menu's list still shows the appointment sub-menu, because the appointment
		// screens were opened from it.
		tapRow(topList, "View My Appointments");
		activity_listappointments mine = started(top, activity_listappointments.class);
		ListView myList = mine.findViewById(R.id.listt);
		waitFor(() -> myList.getAdapter() != null);
		assertEquals("Appointment 1|Appointment 2|", rows(myList));
		// The sub-header of the first row holds that appointment's date and time.
		assertEquals("1/1/2014 14:00", ((TextView) myList.getAdapter().getView(0, null, myList)
				.findViewById(R.id.faq_subheader)).getText().toString());
	}

	/** J39: rating all services raises the served counters the menus show after the next start. */
	@Test
	public void rateAllServicesRaisesServedCounters() {
		MainActivity main = home("ahmed.rashid@example.ae", "Ahmed@123");
		click(main, R.id.main_link_service);
		activity_servicerequest before = next(main, activity_servicerequest.class);
		// This is the baseline that the start screen loaded in home; the rating below should raise
		// it by one.
		assertEquals("Customers served: 640", text(before, R.id.txt_servered_clearance));

		click(main, R.id.main_link_contact);
		activity_contact_us contact = next(main, activity_contact_us.class);
		click(contact, R.id.RelativeLayout52);
		activity_ratingservices rate = started(contact, activity_ratingservices.class);
		ListView list = rate.findViewById(R.id.history_list);
		// Without layout the list has no children, and tapStars would find no row view.
		idleFor(100); // lets the list lay out its rows
		assertEquals(3f, tapStars(list, 0, 3).getRating(), 0f);
		// A fresh row from the adapter shows the same 3 stars, so the touch changed the rating
		// held behind the list and not only the widget.
		assertEquals(3f, ((RatingBar) list.getAdapter().getView(0, null, list).findViewById(R.id.ratingBar1)).getRating(), 0f);
		click(rate, R.id.abliqna_submit);
		assertEquals("Your request has been submitted successfully.", alertMessage());
		okAlert();
		assertTrue(rate.isFinishing());

		// Counters are only refreshed by the start screen, so it is started again, and then the
		// still-open menu reopens the service screen: 640 + 1 = 641.
		activity_startup restart = start(activity_startup.class);
		waitFor(() -> restart.findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE);
		click(main, R.id.main_link_service);
		activity_servicerequest after = next(main, activity_servicerequest.class);
		assertEquals("Customers served: 641", text(after, R.id.txt_servered_clearance));

		// A rating that cannot be sent says so, and the screen stays open for another try.
		click(contact, R.id.RelativeLayout52);
		activity_ratingservices offline = started(contact, activity_ratingservices.class);
		// The service is stopped after the screen has opened, so only the submit request fails.
		service.stop();
		click(offline, R.id.abliqna_submit);
		assertEquals(offline.getString(R.string.retrysubmit), alertMessage());
		assertFalse(offline.isFinishing());
	}

	/** J40: after a green e-invoice request the rating screen sends that service's stars. */
	@Test
	public void rateTheServiceJustUsed() {
		MainActivity main = home("ahmed.rashid@example.ae", "Ahmed@123");
		click(main, R.id.main_link_accounts);
		AccountPayemntActivity accounts = next(main, AccountPayemntActivity.class);
		click(accounts, R.id.RelativeLayout5);
		activity_request requests = next(accounts, activity_request.class);
		// The green e-invoice counter before the request; the check at the end expects two more.
		assertEquals("Customers served: 1290", text(requests, R.id.txt_servered_greenbill));
		click(requests, R.id.RelativeLayout3);
		activity_greeninv green = next(requests, activity_greeninv.class);
		waitFor(() -> green.findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE);
		click(green, R.id.radio0);
		click(green, R.id.submit_btn);
		// The request runs in the background, so the test waits for its alert instead of reading
		// the message at once.
		waitFor(() -> "Green e-invoice is now off for account 2301000001.".equals(alertMessage()));
		okAlert();

		activity_servicerate rate = next(green, activity_servicerate.class);
		// The rating screen receives the code of the service just used as an Intent extra.
		assertEquals("GBIL", rate.getIntent().getStringExtra("servicecode"));
		assertEquals("How would you rate this service?", text(rate, R.id.textView1));
		((RatingBar) rate.findViewById(R.id.ratingBar1)).setRating(4);
		click(rate, R.id.btn_rate);
		assertTrue(rate.isFinishing());

		// The request and the rating each count as a served customer.
		activity_startup restart = start(activity_startup.class);
		waitFor(() -> restart.findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE);
		// 1290 before, plus one for the request and one for the rating, gives 1292 after the
		// counters are reloaded.
		assertEquals("Customers served: 1292", text(start(activity_request.class), R.id.txt_servered_greenbill));
	}

	/** J41: terms, privacy policy and the screen's help from a screen's links; text size buttons. */
	@Test
	public void termsPrivacyAndHelpWithTextSize() {
		MainActivity main = home(null, null);
		click(main, R.id.main_link_contact);
		activity_contact_us contact = next(main, activity_contact_us.class);
		click(contact, R.id.RelativeLayout52);
		activity_ratingservices screen = started(contact, activity_ratingservices.class);

		click(screen, R.id.info_termsncondition);
		activity_terms terms = next(screen, activity_terms.class);
		assertEquals("Terms & Conditions", text(terms, R.id.Title));
		assertTrue(text(terms, R.id.txt2).startsWith("ACCEPTANCE"));
		TextView body = terms.findViewById(R.id.txt2);
		// scaledDensity turns pixel sizes back into sp, so the checks read the sizes the buttons
		// step through, within 0.01 for float rounding.
		float density = terms.getResources().getDisplayMetrics().scaledDensity;
		assertEquals(13f, body.getTextSize() / density, 0.01f);
		for (int i = 0; i < 2; i++) click(terms, R.id.info_small);
		// Two presses on the smaller button take the body from 13 sp to 11 sp.
		assertEquals(11f, body.getTextSize() / density, 0.01f);
		for (int i = 0; i < 6; i++) click(terms, R.id.info_large);
		// Six presses on the larger button then leave it at 21 sp.
		assertEquals(21f, body.getTextSize() / density, 0.01f);

		// The rating screen is still open under the terms screen, so its other links can be
		// clicked on it directly.
		click(screen, R.id.info_seperator);
		activity_terms privacy = next(screen, activity_terms.class);
		assertEquals("Privacy Policy", text(privacy, R.id.Title));
		assertTrue(text(privacy, R.id.txt2).contains("REFUND POLICY"));

		click(screen, R.id.info_image);
		activity_terms help = next(screen, activity_terms.class);
		assertEquals("Rate Our Services", text(help, R.id.Title));
		// The help text is fetched after the screen opens, so the test waits for it before
		// checking its content.
		waitFor(() -> text(help, R.id.txt2).startsWith("Rate our services"));
		assertTrue(text(help, R.id.txt2).contains("Give each service from one to five stars"));
	}

	/** J42: About lists its items, opens a sub-list and goes back up, shows an item; a Tips video opens YouTube. */
	@Test
	public void aboutAndTipsListsDetailsAndVideo() throws Exception {
		MainActivity main = home(null, null);
		click(main, R.id.main_link_abt);
		activity_faq about = next(main, activity_faq.class);
		assertEquals("About FEWA", text(about, R.id.Title));
		ListView list = about.findViewById(R.id.listt);
		// The adapter can exist before the top rows arrive, so both conditions are polled
		// together.
		waitFor(() -> list.getAdapter() != null && rows(list).equals("About us|Our history|Customer charter|"));
		tapRow(list, "About us");
		waitFor(() -> rows(list).equals("Our vision|Our mission|"));
		// Back on a sub-list refills the same list with the top rows instead of closing the
		// screen.
		click(about, R.id.profile_goback);
		waitFor(() -> rows(list).equals("About us|Our history|Customer charter|"));
		tapRow(list, "Our history");
		activity_news item = started(about, activity_news.class);
		assertEquals("Our history", text(item, R.id.Title));
		assertEquals("From the first power station to today", text(item, R.id.txt1));
		assertTrue(text(item, R.id.txt2).startsWith("Founded to connect the northern emirates"));
		// This item has no picture, so the image view is hidden.
		assertEquals(View.GONE, item.findViewById(R.id.img1).getVisibility());
		// Back on the top list closes the screen.
		click(about, R.id.profile_goback);
		assertTrue(about.isFinishing());

		click(main, R.id.main_link_tips);
		activity_faq tips = next(main, activity_faq.class);
		assertEquals("Tips", text(tips, R.id.Title));
		ListView tipList = tips.findViewById(R.id.listt);
		waitFor(() -> tipList.getAdapter() != null && rows(tipList).contains("How to read your meter"));
		tapRow(tipList, "How to read your meter");
		activity_news video = started(tips, activity_news.class);
		// Choosing a video item makes the detail screen start a view Intent for the video page and
		// then finish itself.
		Intent watch = shadowOf(video).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, watch.getAction());
		assertEquals("https://www.youtube.com/watch?v=UtIlItY0001", watch.getDataString());
		assertTrue(video.isFinishing());

		// An item's picture loads while the screen stays responsive, then shows.
		ServerSocket pictures = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// asked marks that the picture request has arrived, and answer holds back the reply until
		// the test has measured how long the start took.
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		new Thread(() -> {
			try (Socket s = pictures.accept()) {
				asked.countDown();
				// The reply is sent after at most 5 s even if the test never releases the latch,
				// so the thread cannot hang.
				answer.await(5, TimeUnit.SECONDS);
				BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				OutputStream out = s.getOutputStream();
				// A bare HTTP/1.0 reply with an exact Content-Length lets the client read the
				// whole 40x30 PNG; the socket closes when the try block ends.
				out.write(("HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + png.size() + "\r\n\r\n").getBytes());
				out.write(png.toByteArray());
				out.flush();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}).start();
		FAQ f = new FAQ();
		f.Title = "Our new office";
		f.Description = "Opened today";
		f.Details = "The new office opens its doors.";
		f.LargePic = "http://127.0.0.1:" + pictures.getLocalPort() + "/office.png";
		// The detail screen is started directly, so the item is placed in the static GlobalVar.faq
		// that it reads.
		GlobalVar.faq = f;
		long began = System.currentTimeMillis();
		activity_news picked = start(activity_news.class);
		waitFor(() -> asked.getCount() == 0);
		// If the picture were loaded during start, start would block until the 5 s reply delay ran
		// out, and waited would pass the 3000 ms bound.
		long waited = System.currentTimeMillis() - began;
		answer.countDown();
		assertTrue("screen blocked " + waited + " ms", waited < 3000);
		ImageView picture = picked.findViewById(R.id.img1);
		// The image appears only after the released reply has been decoded, so the test polls for
		// it.
		waitFor(() -> picture.getDrawable() != null);
		pictures.close();
	}

	/** Help pages are titled after the screen they help with, and unknown screens get the service's note. */
	@Test
	public void helpTitlesNameTheirScreen() {
		// Each case pairs a textcode, with its trailing '|', with the title that help page should
		// show.
		String[][] cases = { { "ADDACCOUNT|", "Add Account" }, { "GREENBILLLIST|", "Bill Requests" } };
		for (String[] c : cases) {
			activity_terms help = start(activity_terms.class,
					new Intent(RuntimeEnvironment.getApplication(), activity_terms.class).putExtra("textcode", c[0]));
			assertEquals(c[1], text(help, R.id.Title));
			// Neither code has help text of its own, so the body shows the service's note that
			// none is available yet.
			waitFor(() -> text(help, R.id.txt2).contains("is not available yet"));
		}
	}
}
