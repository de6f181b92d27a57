package com.meltefen.fewacustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import Model.FAQ;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Cases to fold into the job tests named above each one. */
public class ScratchDTest extends AppTestBase {

	// fold into ServicesAndInfoTest.rateAllServicesRaisesServedCounters
	@Test
	public void rateAllServicesRaisesServedCounters() {
		MainActivity main = home(null, null);
		click(main, R.id.main_link_contact);
		activity_contact_us contact = next(main, activity_contact_us.class);
		// --- paste from here ---
		// A rating that cannot be sent says so, and the screen stays open for another try.
		click(contact, R.id.RelativeLayout52);
		activity_ratingservices offline = nextAsync(contact, activity_ratingservices.class);
		service.stop();
		click(offline, R.id.abliqna_submit);
		assertEquals(offline.getString(R.string.retrysubmit), alertMessage());
		assertFalse(offline.isFinishing());
	}

	// fold into ServicesAndInfoTest.aboutAndTipsListsDetailsAndVideo
	@Test
	public void aboutAndTipsListsDetailsAndVideo() throws Exception {
		// --- paste from here ---
		// An item's picture loads while the screen stays responsive, then shows.
		ServerSocket pictures = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		CountDownLatch asked = new CountDownLatch(1), answer = new CountDownLatch(1);
		new Thread(() -> {
			try (Socket s = pictures.accept()) {
				asked.countDown();
				answer.await(5, TimeUnit.SECONDS);
				BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				OutputStream out = s.getOutputStream();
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
		GlobalVar.faq = f;
		long began = System.currentTimeMillis();
		activity_news item = start(activity_news.class);
		waitFor(() -> asked.getCount() == 0);
		long waited = System.currentTimeMillis() - began;
		answer.countDown();
		assertTrue("screen blocked " + waited + " ms", waited < 3000);
		ImageView picture = item.findViewById(R.id.img1);
		waitFor(() -> picture.getDrawable() != null);
		pictures.close();
	}

	// fold into StartupTest.registeredUserLogsInAndIsAskedToAddAnAccount
	@Test
	public void registeredUserLogsInAndIsAskedToAddAnAccount() {
		LoginActivity l = start(LoginActivity.class);
		// --- paste from here ---
		// Closing the form while the request runs shows no note on the closed screen.
		click(l, R.id.creatnew);
		activity_signup closed = next(l, activity_signup.class);
		type(closed, R.id.txt_email, "closed.user@example.ae");
		type(closed, R.id.txt_mobilef, "050");
		type(closed, R.id.txt_mobile, "7654322");
		type(closed, R.id.txt_password, "Secret1");
		type(closed, R.id.txt_passwordc, "Secret1");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(closed, R.id.addacount_btn_add);
		click(closed, R.id.addacount_btn_close);
		waitFor(() -> closed.findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE);
		assertTrue(closed.isFinishing());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
	}

	// fold into StartupTest.launchShowsStartScreenWithVersionAndServedCounters
	@Test
	public void launchShowsStartScreenWithVersionAndServedCounters() {
		// --- paste from here ---
		// Once the start screen is gone its slide animation stops.
		ActivityController<activity_startup> gone = Robolectric.buildActivity(activity_startup.class).setup();
		waitFor(() -> gone.get().findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE);
		click(gone.get(), R.id.login_btn_loginasguest);
		gone.destroy();
		try {
			gone.get().timer.schedule(new TimerTask() {
				@Override
				public void run() {
				}
			}, 0);
			fail("the slide timer still runs");
		} catch (IllegalStateException stopped) {
			// a cancelled Timer takes no more tasks
		}
	}

	// copied helpers
	private MainActivity home(String email, String password) {
		activity_startup startup = start(activity_startup.class);
		waitFor(() -> startup.findViewById(R.id.linlaHeaderProgress).getVisibility() == View.GONE);
		click(startup, R.id.login_btn_loginasguest);
		return nextAsync(startup, MainActivity.class);
	}

	private static <T extends Activity> T nextAsync(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}
}
