/*
 * Shows a two-level service menu: the first list offers ticket and appointment services, picking
 * one swaps in its two actions, and picking an action opens the matching screen. Every list change
 * goes through PreLoadData, which builds FAQ rows for the chosen ID off the UI thread and hands a
 * CustomListAdapter to the ListView, or starts an activity and returns null. The pid flag records
 * whether a row has been tapped since the screen was created. The back arrow and the back key read
 * it to either close the screen or restart it, which rebuilds the top menu. CustomListAdapter
 * renders each row through getformatted, which turns paired marker tokens into text styles.
 */
package com.meltefen.fewacustomer;

import Model.FAQ;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.ImageLoader;
import com.privezo.activity_createappointment;
import com.privezo.activity_createticket;
import com.privezo.activity_listappointments;
import com.privezo.activity_viewticket;

import java.util.ArrayList;

public class activity_qms extends Activity {
	
	public ImageLoader imageLoader;
	TextView Title ;
	ArrayList<FAQ> FAQ_list;
	ListView listt;
	/**
	 * Row currently being bound; getView overwrites it for each position, so it holds whichever
	 * row was drawn last.
	 */
	FAQ item;
	/**
	 * Both refer to this activity, set in onCreate; the adapter and PreLoadData use them for
	 * context, resources and intents.
	 */
	activity_qms parent,parentt;
	ArrayList<FAQ> temp = new ArrayList<FAQ>();
	
	String groupid,parentid;
	/**
	 * "0" while the top menu is shown after creation, "1" once any row has been tapped, including
	 * action rows that open another screen; only the two back handlers read it.
	 */
	String pid="0";
	int selectedmain = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE);
      
       setContentView(R.layout.activity_qms_appointmentlist);
       imageLoader=new ImageLoader(getApplicationContext());
       parent=this;
       parentt=this;
       String title="";
	   getIntent();

	   Title =(TextView)findViewById(R.id.Title);
	   Title.setText(title);
		ImageView profile_goback =(ImageView)findViewById(R.id.profile_goback);
		profile_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{
					
					
					// At the top menu, going back just closes the screen.
					if (pid.equals("0"))
					{
						finish();
					}
					else
					{
					
							// In a submenu, the activity is finished and relaunched with its own
							// starting intent, so onCreate runs again and loads the top menu with
							// pid back at "0". The zero transitions and the NO_ANIMATION flag make
							// the swap look like an in-place list change.
							Intent intent = getIntent();
							overridePendingTransition(0, 0);
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							finish();
						
							overridePendingTransition(0, 0);
							startActivity(intent);
					
					}
					
				}
				catch (Exception er)
				{
					er.printStackTrace();
				}
			}
		});
		listt =(ListView)findViewById(R.id.listt);
		listt.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            	// The row's ID selects the next step: "t" or "a" loads a submenu, while "ct",
            	// "vt", "ca" or "va" opens a screen.
            	FAQ entry = (FAQ)listt.getAdapter().getItem(position);
				new PreLoadData().execute(entry.ID);
				// Set on the UI thread as soon as the task is queued, before the new list appears.
				pid="1";
            }
          });
		// An empty ID builds the top menu with the ticket and appointment entries.
		new PreLoadData().execute("");
		pid="0";  
 
	}
	
	@Override
	public void onBackPressed() {
		// The back key applies the same pid check as the back arrow, after the default back
		// handling has run.
		super.onBackPressed();
				try
				{
					
					
					if (pid.equals("0"))
					{
					
						finish();
						
					}
					else
					{
					
							Intent intent = getIntent();
							overridePendingTransition(0, 0);
									intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							finish();
						
							overridePendingTransition(0, 0);
							startActivity(intent);
					
					}
					
				}
				catch (Exception er)
				{
					er.printStackTrace();
				}
	
		
		
	}
	public CharSequence getformatted(CharSequence text)
	{
		text=setSpanBetweenTokens(text,"??",new StyleSpan(android.graphics.Typeface.BOLD),new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)));
		text=setSpanBetweenTokens(text,"##",new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)));
		text=setSpanBetweenTokens(text,"$$",new RelativeSizeSpan(1.5f),new StyleSpan(android.graphics.Typeface.BOLD));
		text=setSpanBetweenTokens(text,"@@",new RelativeSizeSpan(1.3f),new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaDarkBlue)));
		text=setSpanBetweenTokens(text,"!!",new RelativeSizeSpan(1.2f),new StyleSpan(android.graphics.Typeface.BOLD),new ForegroundColorSpan(parentt.getApplicationContext().getResources().getColor(R.color.fewaGreySeperator)));
		text=setSpanBetweenTokens(text,"%%",new RelativeSizeSpan(1.2f));
		text=setSpanBetweenTokens(text,"%%",new RelativeSizeSpan(1.2f));
   return text;
		
	}
	static public CharSequence setSpanBetweenTokens(CharSequence text, String token, CharacterStyle... cs)
	{
        	int tokenLen=token.length();
        	int start = text.toString().indexOf(token)+tokenLen;
	        int end =   text.toString().indexOf(token,start);
	        if (start > -1 && end > -1)
	        {   
	            SpannableStringBuilder ssb = new SpannableStringBuilder(text);
	            for (CharacterStyle c : cs)
	                ssb.setSpan(c, start, end, 0);
	            // The closing token is removed first so that start, which lies before it, still
	            // points at the right characters for the second delete.
	            ssb.delete(end, end+tokenLen);
				ssb.delete(start-tokenLen, start);
	            text = ssb;
	        }
	    
	    return text;
	}
	
	
	/**
	 * Takes one menu ID. The resulting adapter is null when the ID is an action or unknown, and
	 * onPostExecute then keeps the current list.
	 */
	private class PreLoadData extends AsyncTask<String, Void, CustomListAdapter> {
	     
				/**
				 * Looked up when the task is constructed on the UI thread, then shown in
				 * onPreExecute and hidden in onPostExecute.
				 */
				LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
			 
			 @Override
			 protected CustomListAdapter doInBackground( String... params )
			 {
				 CustomListAdapter itemAdapter = null;
				 FAQ  fq;
				 try{
					 // Each ID is tested by a separate if block, and at most one block matches
					 // because the strings are distinct. A null ID throws here and ends in the
					 // catch.
					 String str =params[0];
					 if (str.equals(""))
					 {
						 // Each menu level builds a new FAQ_list with the label string as both
						 // Title and Description, and the adapter gets that list.
						 FAQ_list = new ArrayList<FAQ>();
						 fq = new FAQ();
						 fq.Title = parentt.getApplicationContext().getString(R.string.qms_title_ticketserv);
						 fq.Description = parentt.getApplicationContext().getString(R.string.qms_title_ticketserv);
						 fq.ID = "t";
						 FAQ_list.add(fq);
						 
						 fq = new FAQ();
						 fq.Title = parentt.getApplicationContext().getString(R.string.qms_title_appserv);
						 fq.Description = parentt.getApplicationContext().getString(R.string.qms_title_appserv);
						 fq.ID = "a";
						 FAQ_list.add(fq);
						 
						 itemAdapter = new CustomListAdapter(parent, FAQ_list);
					 }
					 if (str.equals("t"))
					 {
						 FAQ_list = new ArrayList<FAQ>();
						 fq = new FAQ();
						 fq.Title = parentt.getApplicationContext().getString(R.string.qms_title_createticket);
						 fq.Description = parentt.getApplicationContext().getString(R.string.qms_title_createticket);
						 fq.ID = "ct";
						 FAQ_list.add(fq);
						 
						 fq = new FAQ();
						 fq.Title = parentt.getApplicationContext().getString(R.string.qms_title_viewtciket);
						 fq.Description = parentt.getApplicationContext().getString(R.string.qms_title_viewtciket);
						 fq.ID = "vt";
						 FAQ_list.add(fq);
						 
						 itemAdapter = new CustomListAdapter(parent, FAQ_list);
					 }
					 if (str.equals("a"))
					 {
						 FAQ_list = new ArrayList<FAQ>();
						 fq = new FAQ();
						 fq.Title = parentt.getApplicationContext().getString(R.string.qms_title_createappointment);
						 fq.Description = parentt.getApplicationContext().getString(R.string.qms_title_createappointment);
						 fq.ID = "ca";
						 FAQ_list.add(fq);
						 
						 fq = new FAQ();
						 fq.Title = parentt.getApplicationContext().getString(R.string.qms_title_viewappointment);
						 fq.Description = parentt.getApplicationContext().getString(R.string.qms_title_viewappointment);
						 fq.ID = "va";
						 FAQ_list.add(fq);
						 
						 itemAdapter = new CustomListAdapter(parent, FAQ_list);
					 }
					 // Action IDs open their screen directly and leave itemAdapter null.
					 if (str.equals("ct"))
					 {
						 Intent intent = new Intent();
						 intent.setClass(parent,activity_createticket.class);
						 startActivity(intent);
					 }
					 if (str.equals("vt"))
					 {
						 Intent intent = new Intent();
						 intent.setClass(parent,activity_viewticket.class);
						 startActivity(intent);
					 }
					 if (str.equals("ca"))
					 {
						 Intent intent = new Intent();
						 intent.setClass(parent,activity_createappointment.class);
						 startActivity(intent);
					 }
					 if (str.equals("va"))
					 {
						 Intent intent = new Intent();
						 intent.setClass(parent,activity_listappointments.class);
						 startActivity(intent);
					 }
					 
				 	}
				 catch(Exception e)
				 {
					 // On an exception FAQ_list is dropped; itemAdapter stays null unless it was
					 // built before the failure.
					 FAQ_list=null;
				 }
				 return itemAdapter;
			 }
	 		 @Override
			 protected void onPostExecute( CustomListAdapter result )
			 {
	 			 if (result!=null)
	 			 {
	 				 try{
	 					 listt.setAdapter(result);
	 				 	}
	 				 catch(Exception e)
	 				 {
	 					 
	 				 }
	 			 	}
	 			 // The progress bar is hidden whether or not a list was set.
	 			 linlaHeaderProgress.setVisibility(View.GONE);
			 }	
			
			 @Override
			 protected void onPreExecute() {
				 super.onPreExecute();
				 linlaHeaderProgress.setVisibility(View.VISIBLE);
			 	}
	 		 
	 		@Override 
		        protected void onProgressUpdate(Void... values) { 
	 			
		        }
		}

	
	
	/**
	 * Binds FAQ rows into item_faqq views, reusing recycled rows through ViewHolder so each view
	 * is looked up once per row view.
	 */
	public class CustomListAdapter extends BaseAdapter {
	    private LayoutInflater layoutInflater;
		ArrayList<FAQ> fblist;
		Context activity;
	    public CustomListAdapter(Context context, ArrayList<FAQ> _fblist) {
	    	layoutInflater = LayoutInflater.from(context);
	    	activity= context;
	    	fblist = _fblist;
	    }
	    @Override
	    public int getCount() {
	        return fblist.size();
	    }
	    @Override
	    public Object getItem(int position) {
	        return fblist.get(position);
	    }
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        if (convertView == null) {
	            convertView = layoutInflater.inflate(R.layout.item_faqq, null);
	            holder = new ViewHolder();
	            holder.faq_subheader= (TextView) convertView.findViewById(R.id.faq_subheader);
	            holder.faq_header = (TextView) convertView.findViewById(R.id.faq_header);
	            holder.faq_thumbnail = (ImageView) convertView.findViewById(R.id.faq_thumbnail);
	            holder.faq_details = (TextView) convertView.findViewById(R.id.faq_details);
	            holder.faq_img2= (ImageView) convertView.findViewById(R.id.faq_img2);
	            holder.links= (RelativeLayout) convertView.findViewById(R.id.faq_link);
	            holder.iconxx= (ImageView) convertView.findViewById(R.id.icon_followx);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        item = fblist.get(position);
	        
	        // The title is wrapped in @@ markers so that getformatted gives it the larger
	        // dark-blue header style and strips the markers; removeKsoapNullValue is applied to
	        // the raw Title and Description first.
	        holder.faq_header.setText("@@"+GlobalVar.removeKsoapNullValue(item.Title)+"@@");
	        holder.faq_subheader.setText(GlobalVar.removeKsoapNullValue(item.Description));
	        holder.faq_header.setText(getformatted(holder.faq_header.getText()));
	        holder.faq_subheader.setText(getformatted(holder.faq_subheader.getText()));
	        holder.faq_details.setText(getformatted(holder.faq_details.getText()));
	        
	        
	        // Only the header and subheader remain visible in these menu rows.
	        holder.faq_details.setVisibility(View.GONE);
	        holder.faq_img2.setVisibility(View.GONE);
	  
	        return convertView;
	    }
	    class ViewHolder {
	    	public TextView faq_header;
	    	public TextView faq_subheader;
	    	public TextView faq_details;
	        public ImageView faq_thumbnail;
	        public ImageView faq_img2;
	        public RelativeLayout links;
	        public ImageView iconxx;
	    }
	}
}
