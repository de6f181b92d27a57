/*
 * Shows a fixed list of tariff or fee-and-service sections, chosen by GlobalVar.guidelinesFewa, as
 * tappable rows. onCreate builds dataFields rows whose titles are wrapped in %% markers and passes
 * them to the adapter. The adapter turns those markers into spans through getformatted and
 * setSpanBetweenTokens. Tapping a tariff row toggles an image of that tariff under its title. A
 * sign-out link clears GlobalVar.loggedInUser and returns to LoginActivity.
 */
package com.meltefen.fewacustomer;

import Model.dataFields;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class aboutfewaa extends Activity {

	// when load
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_faq);

		parent = this;

		TextView signout = (TextView) findViewById(R.id.Lang);
		TextView Title = (TextView) findViewById(R.id.Title);

		signout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					// Clears the stored user, then finishes this screen and opens LoginActivity.
					GlobalVar.loggedInUser = null;
					Intent intent = new Intent();
					intent.setClass(parent, LoginActivity.class);
					
					aboutfewaa.this.finish();
					startActivity(intent);

				} catch (Exception er) {
					Toast.makeText(parent.getApplicationContext(),
							er.getMessage(), Toast.LENGTH_LONG).show();
				}
			}
		});

		ImageView profile_goback = (ImageView) findViewById(R.id.profile_goback);
		profile_goback.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				aboutfewaa.this.finish();
			}
		});
		ArrayList<dataFields> sections = new ArrayList<dataFields>(); // Where to store the values

		dataFields nextSection;

		dataFields section = new dataFields();
		// Only "Tarrif" and "Fee" fill the list; any other value leaves it empty and keeps the
		// layout's title. Each title is wrapped in %% so getformatted enlarges it and removes the
		// markers.
		if (GlobalVar.guidelinesFewa.equals("Tarrif")) {
			section.data1 = "%%Electricity Tarrif%%"; // First column
			section.data2 = ""; // Second column
			sections.add(section);

			nextSection = new dataFields();
			nextSection.data1 = "%%Water Tarrif%%"; // First column
			nextSection.data2 = ""; // Second column
			sections.add(nextSection);

			section = new dataFields();
			section.data1 = "%%Wastewater Tarrif%%"; // First column
			section.data2 = ""; // Second column
			sections.add(section);

			Title.setText(getApplicationContext().getResources().getString(
					R.string.tariffdel));

		}

		if (GlobalVar.guidelinesFewa.equals("Fee")) {

			// Reuses the section created above, which holds no data yet because the two branches
			// exclude each other.
			section.data1 = "%%Electricity Services%%"; // First column
			section.data2 = ""; // Second column
			sections.add(section);

			nextSection = new dataFields();
			nextSection.data1 = "%%Water Services%%"; // First column
			nextSection.data2 = ""; // Second column
			sections.add(nextSection);

			nextSection = new dataFields();
			nextSection.data1 = "%%Exclusive Services%%"; // First column
			nextSection.data2 = ""; // Second column
			sections.add(nextSection);

			nextSection = new dataFields();
			nextSection.data1 = "%%General Services%%"; // First column
			nextSection.data2 = ""; // Second column
			sections.add(nextSection);
			Title.setText(getApplicationContext().getResources().getString(
					R.string.FeenServices));

		}

		ListView listt = (ListView) findViewById(R.id.listt);
		CustomListAdapter itemAdapter = new CustomListAdapter(parent, sections);
		listt.setAdapter(itemAdapter);
	} 
	 

	// apply the styles marked by each pair of tokens
	public CharSequence getformatted(CharSequence text) {

		// bold grey span
		CharSequence outcome = setSpanBetweenTokens(text, "??",
				new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(parent
						.getApplicationContext().getResources()
						.getColor(R.color.fewaGreySeperator)));

		// The tokens are applied in this order to the result of the previous call. Each call
		// styles and strips only the first pair of its token, so text marked ?? is processed
		// before ##, and so on.
		outcome = setSpanBetweenTokens(outcome, "##",
				new ForegroundColorSpan(parent.getApplicationContext()
						.getResources().getColor(R.color.fewaGreySeperator)));

		outcome = setSpanBetweenTokens(outcome, "$$",
				new RelativeSizeSpan(1.5f), new StyleSpan(Typeface.BOLD));

		outcome = setSpanBetweenTokens(outcome, "@@",
				new RelativeSizeSpan(2f), new ForegroundColorSpan(parent
						.getApplicationContext().getResources()
						.getColor(R.color.fewaDarkBlue)));

		outcome = setSpanBetweenTokens(outcome, "!!",
				new RelativeSizeSpan(1.2f), new StyleSpan(Typeface.BOLD),
				new ForegroundColorSpan(parent.getApplicationContext()
						.getResources().getColor(R.color.fewaGreySeperator)));

		// Because each call handles one pair, the second %% call styles a second %% pair if there
		// is one. Titles with a single pair, such as these sections, pass through it unchanged.
		outcome = setSpanBetweenTokens(outcome, "%%",
				new RelativeSizeSpan(1.2f));
		outcome = setSpanBetweenTokens(outcome, "%%",
				new RelativeSizeSpan(1.2f));
		return outcome;
	}

	public static CharSequence setSpanBetweenTokens(CharSequence text,
			String token, CharacterStyle... cs) {
		// Start and end refer to the points where the span will apply
		int tokenLen = token.length();
		// Take "%%Water Tarrif%%" as an example. indexOf gives 0, so start is 2, and the next %%
		// is at 14, so end is 14. The spans cover [2,14), then [14,16) and [0,2) are deleted,
		// leaving "Water Tarrif" with the spans on its 12 characters.
		int start = text.toString().indexOf(token) + tokenLen;
		int end = text.toString().indexOf(token, start);

		// When the token is absent, end is -1, so the text is returned unchanged.
		if (start > -1 && end > -1) {
			// Copy the spannable string to a mutable spannable string
			SpannableStringBuilder ssb = new SpannableStringBuilder(text);
			for (CharacterStyle c : cs) {
				ssb.setSpan(c, start, end, 0);
			}

			// Delete the tokens before and after the span
			ssb.delete(end, end + tokenLen);
			ssb.delete(start - tokenLen, start);

			text = ssb;
		}

		return text;
	}

	/**
	 * Adapter over the section list. The title goes in faq_header (col2), data2 goes in
	 * faq_subheader (col1), and the image col3 starts hidden on each newly inflated row.
	 */
	public class CustomListAdapter extends BaseAdapter {

		private LayoutInflater layoutInflater;
		ArrayList<dataFields> fblist;
		Context activity;

		public CustomListAdapter(Context v, ArrayList<dataFields> listData) {
			this.layoutInflater = LayoutInflater.from(v);
			this.activity = v;
			this.fblist = listData;
		}

		public int getCount() {
			return fblist.size();
		}

		public Object getItem(int position) {
			return fblist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_faqq, null);
				holder = new ViewHolder();
				holder.col1 = (TextView) convertView
						.findViewById(R.id.faq_subheader);
				holder.col2 = (TextView) convertView
						.findViewById(R.id.faq_header);

				holder.col3 = (ImageView) convertView
						.findViewById(R.id.faq_img2);
				holder.col4 = (ImageView) convertView
						.findViewById(R.id.faq_thumbnail);
				holder.links = (RelativeLayout) convertView
						.findViewById(R.id.faq_link);

				holder.col3.setVisibility(View.GONE);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.col4
					.setImageDrawable(activity
							.getApplicationContext()
							.getResources()
							.getDrawable(R.drawable.ic_launcher));

			dataFields item = fblist.get(position);

			holder.col1.setText(GlobalVar.removeKsoapNullValue(item.data2));
			holder.col2.setText(GlobalVar.removeKsoapNullValue(item.data1));

			// format the text
			// Formatting runs after setText so it works on the cleaned text.
			holder.col2.setText(getformatted(holder.col2.getText()));

			// The final copy lets the click listener reach this row's views. The listener is
			// replaced on every bind, so it refers to the holder of the position just bound.
			final ViewHolder holder1 = holder;

			holder.links.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap hides the image if it is shown; otherwise it shows the tariff image
					// whose name appears in the formatted title. The match is case-sensitive, so
					// "Wastewater Tarrif" does not pass the "Water Tarrif" test and only its own
					// image is set.
					if (holder1.col3.isShown()) {
						// if image is shown

						holder1.col3.setVisibility(View.GONE);
					} else {
						if (holder1.col2.getText().toString()
								.indexOf("Electricity Tarrif") > -1) {
							holder1.col3.setVisibility(View.VISIBLE);
							holder1.col3.setBackgroundDrawable(holder1.col3
									.getContext()
									.getResources()
									.getDrawable(R.drawable.electrictariff));
						}

						if (holder1.col2.getText().toString()
								.indexOf("Water Tarrif") > -1) {
							holder1.col3.setVisibility(View.VISIBLE);
							holder1.col3.setBackgroundDrawable(holder1.col3
									.getContext()
									.getResources()
									.getDrawable(R.drawable.watertarrif));
						}

						if (holder1.col2.getText().toString()
								.indexOf("Wastewater Tarrif") > -1) {
							holder1.col3.setVisibility(View.VISIBLE);
							holder1.col3.setBackgroundDrawable(holder1.col3
									.getContext()
									.getResources()
									.getDrawable(R.drawable.wastewatertarrif));
						}

						if (holder1.col2.getText().toString()
								.indexOf("Electricity Services") > -1) {

						}

						if (holder1.col1.getText().toString()
								.indexOf("Water Servicesx") > -1) {

						}

					}
				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView col1;
			public TextView col2;
			public ImageView col3;
			public ImageView col4;
			public RelativeLayout links;

		}

	}

	/**
	 * Set to this activity in onCreate and used by getformatted for colour resources, so
	 * getformatted needs onCreate to have run first.
	 */
	aboutfewaa parent;

}
