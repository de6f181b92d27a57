/*
 * Shows a two-level menu in a list: a background task turns a string key into either a new list of
 * rows or the launch of another screen, and tapping a row runs that task again with the row's ID.
 * The empty key builds two fixed appointment rows, the keys t and a build two-row menus from
 * string resources, and ct, vt, ca and va open other activities. The pid field records whether the
 * root list is shown, so back either finishes or relaunches this activity at its root. Row text is
 * styled by wrapping it in marker tokens that getformatted turns into spans.
 */
package com.privezo;

import Model.FAQ;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.R;
import com.image.ImageLoader;

import java.util.ArrayList;

public class activity_listappointments extends Activity  {
		
	public  ImageLoader imageLoader; 
	/**
	 * Both hold this activity and serve as the Context for the progress dialog, the adapters and
	 * the string lookups in the inner classes.
	 */
	activity_listappointments parent;
	activity_listappointments parentt;
	/**
	 * Shared by every PreLoadData: each task shows a new dialog here when constructed and
	 * dismisses the one held here when it finishes.
	 */
	ProgressDialog progress;
	ListView listt;
	
	/**
	 * Set by getView to the row being bound, so it holds only the last row drawn.
	 */
	FAQ item;
	String parentid;
	String groupid;
	
	/**
	 * "0" while the root list is shown and "1" after a row with a non-empty ID was tapped; the
	 * back handling reads it to choose between finishing and relaunching.
	 */
	String pid = "0";
	
	TextView Title;
	
	ArrayList<FAQ> temp = new ArrayList<FAQ>();
	
	/**
	 * Replaced with a new list each time a menu key is loaded, and set to null when loading
	 * throws; the adapter built from it keeps its own reference.
	 */
	ArrayList<FAQ> FAQ_list = null;
	
	int selectedmain = 0;

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.menu_qms);
		
		imageLoader = new ImageLoader(getApplicationContext());
		parent  = this;
		parentt = this;
		
		String title = "";
		getIntent();
		Title = (TextView)findViewById(R.id.Title);
		Title.setText(title);
		
		ImageView profile_goback = (ImageView)findViewById(R.id.profile_goback);
    	profile_goback.setOnClickListener(
                new View.OnClickListener() {
        			public void onClick(View v) {
        				try {

            				// At the root, back simply closes; deeper in, the activity relaunches
            				// its own starting intent, and since onCreate loads the empty key and
            				// resets pid, the new instance shows the root list.
            				if (pid.equals("0")) {
            					finish();
            				} else {
            			            Intent intent = getIntent();
            			            // Suppressing the transition on both sides of finish, together
            			            // with the no-animation flag, makes the relaunch look like an
            			            // in-place reset rather than a new screen.
            			            overridePendingTransition(0, 0);
            			            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            			            finish();
            			            overridePendingTransition(0, 0);
            			            startActivity(intent);
            				}

        				} catch (Exception er) {
        					er.printStackTrace();
        				}

        			}
                }
        );

		listt = (ListView) findViewById(R.id.listt);
		listt.setOnItemClickListener(new OnItemClickListener() {
		    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		    	// The adapter's getItem returns the FAQ row at this position, so its ID becomes
		    	// the next key; for example a row with ID "ca" opens the create-appointment screen
		    	// and sets pid to "1".
		    	FAQ obj = (FAQ) listt.getAdapter().getItem(position);
		    	
				new PreLoadData().execute(obj.ID); 

				// Set after the load is started; the task runs off the UI thread, so the order
				// does not change what it loads. Empty IDs reload the root list.
				pid = obj.ID.equals("") ? "0" : "1";
		    }
		});
		
		// The first load uses the empty key, which fills the list with the two fixed appointment
		// rows.
		new PreLoadData().execute(""); 
		pid = "0";
	}
	
    @Override
    public void onBackPressed() {
        // The default handling runs first, and the pid check then decides whether to finish or to
        // relaunch at the root, as the on-screen back icon does.
        super.onBackPressed();
        try {

			if (pid.equals("0")) {
				this.finish();
			} else {
			        Intent intent = getIntent();
			        overridePendingTransition(0, 0);
			        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			        finish();
			        overridePendingTransition(0, 0);
			        startActivity(intent);
			}

		} catch (Exception er) {
			er.printStackTrace();
		}
    }

	/**
	 * Adapts a list of FAQ rows to item_faqq views; getItem returns the row itself so the click
	 * listener can read its ID, and the item ID is just the position.
	 */
	public class CustomListAdapter extends BaseAdapter {
		
		private LayoutInflater layoutInflater;
		Context activity;
		ArrayList<FAQ> rows;
		
		public CustomListAdapter(Context context, ArrayList<FAQ> _rows) {
			layoutInflater = LayoutInflater.from(context);
			activity = context;
			rows = _rows;
		}

		public int getCount() {
              return rows.size();
		}

		public Object getItem(int position) {
			return rows.get(position);
		}
         
		public long getItemId(int position) {
			return position;
		}
         
		@SuppressLint("InflateParams")
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates the layout and caches its child views in a ViewHolder only for a new view;
			// recycled views reuse the holder stored in their tag.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.item_faqq, null);
			
					holder = new ViewHolder();
					holder.faq_subheader = (TextView) convertView.findViewById(R.id.faq_subheader);
					holder.faq_header = (TextView) convertView.findViewById(R.id.faq_header);
					holder.faq_thumbnail = (ImageView) convertView.findViewById(R.id.faq_thumbnail);
					holder.faq_details = (TextView) convertView.findViewById(R.id.faq_details);
					holder.faq_img2 = (ImageView) convertView.findViewById(R.id.faq_img2);
					
					holder.links = (RelativeLayout) convertView.findViewById(R.id.faq_link);
					holder.followIcon = (ImageView) convertView.findViewById(R.id.icon_followx);

					convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			item = rows.get(position);
			
			// Wrapping the title in @@ markers makes getformatted render it at 1.3 times size in
			// dark blue and strip the markers; for example Appointment 1 becomes @@Appointment 1@@
			// and is shown as a styled Appointment 1.
			holder.faq_header.setText("@@"+GlobalVar.removeKsoapNullValue(item.Title)+"@@");
			holder.faq_subheader.setText(GlobalVar.removeKsoapNullValue(item.Description));

			// The follow icon is hidden for every row, as are the details text and the second
			// image below.
			holder.followIcon.setVisibility(View.GONE);
			
	     	CharSequence headerText = holder.faq_header.getText();  
	     	holder.faq_header.setText(getformatted(headerText));
	     	
	     	CharSequence subheaderText = holder.faq_subheader.getText();  
	     	holder.faq_subheader.setText(getformatted(subheaderText));
	     	
	     	CharSequence detailsText = holder.faq_details.getText();  
	     	holder.faq_details.setText(getformatted(detailsText));
	     	
	     	holder.faq_details.setVisibility(View.GONE);
	     	
	     	holder.faq_img2.setVisibility(View.GONE);
              
			return convertView;
		}

		class ViewHolder {
			public TextView faq_header;
			public TextView faq_subheader;
			public ImageView faq_thumbnail;
			public ImageView followIcon;
			public TextView faq_details;
        	public RelativeLayout links;
        	public ImageView faq_img2;
		}

	}

	/**
	 * Shows a progress dialog when constructed, maps the key in doInBackground to an adapter or an
	 * activity launch, and on completion installs any adapter and dismisses the dialog.
	 */
	private class PreLoadData extends AsyncTask<String, Void, CustomListAdapter> {

		PreLoadData() {
			// Runs in the constructor, on the thread creating the task, so the dialog is up before
			// execute is called.
			progress = ProgressDialog.show(parent, "Loading",
					"Please Wait", true);
		}

		protected CustomListAdapter doInBackground(String... params) {
				
				CustomListAdapter itemAdapter = null;
		
				try  {

					// Each key is compared in a separate if, but only one can match; a key that
					// matches none yields a null adapter.
					final String key = params[0];
					
					if (key.equals("")) {
						
					// Both root rows have empty IDs, so tapping either one runs the empty key
					// again.
					FAQ_list = new ArrayList<FAQ>();
					
					FAQ fq = new FAQ();
					fq.Title = "Appointment 1";
					fq.Description = "1/1/2014 14:00";
					fq.ID = "";
					FAQ_list.add( fq );	
					
					FAQ fq1 = new FAQ();
					fq1.Title = "Appointment 2";
					fq1.Description = "1/2/2014 14:00";
					fq1.ID = "";
					FAQ_list.add( fq1 );

					itemAdapter = new CustomListAdapter(parent, FAQ_list);
					
					}
					
					if (key.equals("t")) {
						
						FAQ_list = new ArrayList<FAQ>();
						
						FAQ fq = new FAQ();
						fq.Title = parentt.getApplicationContext().getString(R.string.qms_title_createticket);
						fq.Description = parentt.getApplicationContext().getString(R.string.qms_title_createticket);
						// These IDs become the next keys when the rows are tapped, leading to the
						// ticket screens below.
						fq.ID = "ct";
						FAQ_list.add( fq );	
						
						FAQ fq1 = new FAQ();
						fq1.Title = parentt.getApplicationContext().getString(R.string.qms_title_viewtciket);
						fq1.Description = parentt.getApplicationContext().getString(R.string.qms_title_viewtciket);
						fq1.ID = "vt";
						FAQ_list.add( fq1 );

						itemAdapter = new CustomListAdapter(parent, FAQ_list);
						
					}
					
					if (key.equals("a")) {
						
						FAQ_list = new ArrayList<FAQ>();
						
						FAQ fq = new FAQ();
						fq.Title = parentt.getApplicationContext().getString(R.string.qms_title_createappointment);
						fq.Description = parentt.getApplicationContext().getString(R.string.qms_title_createappointment);
						fq.ID = "ca";
						FAQ_list.add( fq );	
						
						FAQ fq1 = new FAQ();
						fq1.Title = parentt.getApplicationContext().getString(R.string.qms_title_viewappointment);
						fq1.Description = parentt.getApplicationContext().getString(R.string.qms_title_viewappointment);
						fq1.ID = "va";
						FAQ_list.add( fq1 );

						itemAdapter = new CustomListAdapter(parent, FAQ_list);
						
					}
					
					// Navigation keys start another activity and leave the adapter null, so the
					// list on screen stays as it was.
					if (key.equals("ct")) {
						Intent intent = new Intent();
			        	intent.setClass(parent, activity_createticket.class);
						startActivity(intent);
					}
					
					if (key.equals("vt")) {
						Intent intent = new Intent();
			        	intent.setClass(parent, activity_viewticket.class);
						startActivity(intent);
					}
					
					if (key.equals("ca")) {
						Intent intent = new Intent();
			        	intent.setClass(parent, activity_createappointment.class);
						startActivity(intent);
					}
					
					if (key.equals("va")) {
						Intent intent = new Intent();
			        	intent.setClass(parent, activity_viewappointment.class);
						startActivity(intent);
					}

				} catch (Exception e) {
				
					// On failure the adapter built so far, possibly null, is still returned.
					FAQ_list = null;
					
				}

			return itemAdapter;

		}

		protected void onProgressUpdate(Void... values) {

		}

		protected void onPostExecute(CustomListAdapter result) {

			// A null result keeps the current adapter, but the dialog is dismissed in every case.
			if (result != null) {
			try {
				listt.setAdapter(result);
			} catch (Exception ex) {}
			}

			progress.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	// Styles the text between each pair of marker tokens (??, ##, $$, @@, !!, %%) and strips the markers.
	public CharSequence getformatted(CharSequence text) {
			// Each pass styles only the first pair of its token, so the two %% passes cover up to
			// two %% pairs; passes run in order, so each token is searched in text already
			// stripped of earlier markers.
			final CharSequence cs2 = setSpanBetweenTokens(text,"??", new StyleSpan(Typeface.BOLD),new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)));
			final CharSequence cs3 = setSpanBetweenTokens(cs2,"##", new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator))); 
			final CharSequence cs4 = setSpanBetweenTokens(cs3,"$$", new RelativeSizeSpan(1.5f),new StyleSpan(Typeface.BOLD));
			final CharSequence cs5 = setSpanBetweenTokens(cs4,"@@", new RelativeSizeSpan(1.3f),new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaDarkBlue)));
			final CharSequence cs6 = setSpanBetweenTokens(cs5,"!!", new RelativeSizeSpan(1.2f), new StyleSpan(Typeface.BOLD), new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)));
			final CharSequence cs7 = setSpanBetweenTokens(cs6,"%%", new RelativeSizeSpan(1.2f));
			return setSpanBetweenTokens(cs7,"%%", new RelativeSizeSpan(1.2f));
	}
	
	/**
	 * Finds the first token, then the next one after it, applies every given style to the text
	 * between them, and removes both markers.
	 */
	public static CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... cs)
	{
		int tokenLen = token.length();
		// A missing token gives start as -1 plus the token length and end as -1, so the text is
		// returned unchanged; a single unmatched token also leaves end at -1.
		int start = text.toString().indexOf(token) + tokenLen;
		int end = text.toString().indexOf(token, start);

		if (start > -1 && end > -1)
		{
				SpannableStringBuilder ssb = new SpannableStringBuilder(text);
				for (CharacterStyle c : cs)
				ssb.setSpan(c, start, end, 0);
				// The closing marker is deleted first so start still points at the same place; for
				// @@Hi@@ the spans cover 2 to 4, and deleting 4 to 6 and then 0 to 2 leaves Hi
				// with the spans shifted to 0 to 2.
				ssb.delete(end, end + tokenLen);
				ssb.delete(start - tokenLen, start);
				text = ssb;
		}
		return text;
	}

}
