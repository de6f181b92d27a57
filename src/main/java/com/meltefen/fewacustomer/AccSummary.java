/*
 * Shows the account summary layout with no title bar; the title feature is requested before
 * setContentView, since Android rejects that request once content is set.
 */
package com.meltefen.fewacustomer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class AccSummary extends Activity {

	TextView link_account, link_bill;
	AccountPayemntActivity parent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_account_summary);
	}

}
