package com.meltefen.fewacustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Complaints, contact and locations jobs (J30-J37 in jobs.md). */
public class ComplaintsAndLocationsTest extends AppTestBase {

	private MainActivity login(String email, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_txt_username, email);
		type(login, R.id.login_txt_passwrod, password);
		click(login, R.id.login_btn_login);
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return next(login, MainActivity.class);
	}

	/** Picks a spinner row whose text is shown, as a user does, and lets the screen react. */
	private static void pick(Activity a, int id, String shown) {
		Spinner s = a.findViewById(id);
		waitFor(() -> s.getAdapter() != null && row(s, shown) >= 0);
		s.setSelection(row(s, shown));
		idleFor(100);
	}

	private static int row(Spinner s, String shown) {
		for (int i = 0; i < s.getAdapter().getCount(); i++)
			if (screenText(s.getAdapter().getView(i, null, s)).trim().equals(shown)) return i;
		return -1;
	}

	/** J30: a registered user files a complaint for the region of the account and gets a reference. */
	@Test
	public void fileComplaint() {
		MainActivity main = login("ahmed.rashid@example.ae", "Ahmed@123");
		click(main, R.id.main_link_complaints);
		activity_complaints menu = next(main, activity_complaints.class);
		click(menu, R.id.RelativeLayout2);
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		com.soltelor.activity_complaints form = next(menu, com.soltelor.activity_complaints.class);
		assertEquals("Complaint", text(form, R.id.Title));
		pick(form, R.id.abliqna_servicelist, "Billing and payments");
		Spinner c = form.findViewById(R.id.abliqna_category);
		for (int i = 0; i < 20; i++) { idleFor(100); System.out.println("DBG " + c.getAdapter() + " " + (c.getAdapter()==null?0:c.getAdapter().getCount()) + " sel=" + ((Spinner) form.findViewById(R.id.abliqna_servicelist)).getSelectedItemPosition() + " w=" + c.getWidth()); }
		pick(form, R.id.abliqna_category, "Bill amount");
		pick(form, R.id.abliqna_subcategory, "Estimated reading");
		System.out.println(screenText(form.getWindow().getDecorView()));
	}
}
