/*
 * Browses a tree of entries fetched through ControllerAbout, where every list load or item open
 * runs as a PreLoadData task. A finished list load replaces the ListView's adapter, while opening
 * an item starts a new screen and leaves the list as it is. The depth of browsing lives in the
 * static GlobalVar.faqPages stack: taps push onto it, onBackPressed pops it, and onCreate resets
 * it. Each row's title and description pass through getformatted, which styles the text between
 * paired markers.
 */
package com.meltefen.fewacustomer;

import static com.meltefen.fewacustomer.activity_qms.setSpanBetweenTokens;

import Controller.ControllerAbout;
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
import android.widget.TextView;

import java.util.ArrayList;

/**
 * About / Tips pages of the group in the "groupid" extra, from GetNewsList. GlobalVar.faqPages
 * holds the ParentID of each list opened, faqPages[faqPageIndex] being the one shown; "0" is the
 * top. An item with a sub-list opens it, any other item is loaded with GetNewsLDetails into
 * GlobalVar.faq and shown in activity_news.
 */
public class activity_faq extends Activity {
	
	TextView Title ;
	ArrayList<FAQ> FAQ_list;
	ListView listt;
	FAQ item;
	/**
	 * Both hold this activity, so inner classes can reach it where this would mean the inner
	 * object.
	 */
	activity_faq parent,parentt;
	
	String groupid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE);
      
       setContentView(R.layout.menu_faq);
       parent=this;
       parentt=this;
	   groupid = getIntent().getStringExtra("groupid");

	   Title =(TextView)findViewById(R.id.Title);
	   Title.setText(GlobalVar.faqPagesTitle);
		ImageView profile_goback =(ImageView)findViewById(R.id.profile_goback);
		profile_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		listt =(ListView)findViewById(R.id.listt);
		listt.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            	// Read from the adapter currently set, so the entry belongs to whichever list
            	// PreLoadData installed last.
            	FAQ entry = (FAQ)listt.getAdapter().getItem(position);
				if (entry.HasList.equals("1"))
				{
					// A sub-list: its ParentID is the item's ChildID.
					GlobalVar.faqPageIndex++;
					// The new depth is recorded before the load starts, so back returns to the
					// parent list even if this load fails.
					GlobalVar.faqPages[GlobalVar.faqPageIndex]=entry.ChildID;
					// An empty second argument tells doInBackground to load a list rather than
					// open an item.
					new PreLoadData().execute(entry.ChildID,"");
				}
				else
					new PreLoadData().execute("",entry.ID);
            }
          });
		// Static state can remain from an earlier visit, so the stack is reset to the top list
		// each time the screen is created.
		GlobalVar.faqPageIndex=0;
		GlobalVar.faqPages[0]="0";
		new PreLoadData().execute("0","");
 
	}
	
	@Override
	public void onBackPressed() {
		// Back goes up one list, and leaves the screen at the top.
		if (GlobalVar.faqPageIndex==0)
			finish();
		else
		{
			GlobalVar.faqPageIndex--;
			// The parent list is fetched again from the network rather than kept from before.
			new PreLoadData().execute(GlobalVar.faqPages[GlobalVar.faqPageIndex],"");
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
	
	
	/**
	 * params[0] is the ParentID of a list to show, params[1] the NewsID of an item to open ("" when
	 * a list is loaded). Returns the list's adapter, or null when an item was opened or on failure.
	 */
	private class PreLoadData extends AsyncTask<String, Void, CustomListAdapter> {
	     
				/**
				 * Looked up when the task object is created on the UI thread, and used only in
				 * onPreExecute and onPostExecute.
				 */
				LinearLayout linlaHeaderProgress = (LinearLayout) findViewById(R.id.linlaHeaderProgress);
			 
			 @Override
			 protected CustomListAdapter doInBackground( String... params )
			 {
				 CustomListAdapter itemAdapter = null;
				 try{
					 ControllerAbout ca = new ControllerAbout();
					 // An empty NewsID means a list load; any other value is an item to open.
					 if (params[1].equals(""))
					 {
						 // A null list leaves itemAdapter null, so the list already on screen
						 // stays.
						 FAQ_list = ca.getNews("", "", groupid, "1", params[0], parentt.getApplicationContext());
						 if (FAQ_list!=null)
							 itemAdapter = new CustomListAdapter(parent, FAQ_list);
					 }
					 else
					 {
						 // Only the first detail record is kept, and it reaches activity_news
						 // through the static GlobalVar.faq rather than the intent.
						 GlobalVar.faq = ca.getNewsDels(params[1]).get(0);
						 // activity_news takes a video's YouTube id in LargePic; a picture is a URL.
						 String pic = GlobalVar.faq.LargePic.trim();
						 Intent intent = new Intent();
						 intent.setClass(parent,activity_news.class);
						 intent.putExtra("isVid", !pic.equals("") && !pic.startsWith("http"));
						 // Started straight from the background thread; itemAdapter stays null, so
						 // the list on screen is not replaced.
						 startActivity(intent);
					 }
				 	}
				 catch(Exception e)
				 {
					 e.printStackTrace();
				 }
				 return itemAdapter;
			 }
	 		 @Override
			 protected void onPostExecute( CustomListAdapter result )
			 {
	 			 // A null result covers both an opened item and a failure; either way the spinner
	 			 // is hidden.
	 			 if (result!=null)
	 				 listt.setAdapter(result);
	 			 linlaHeaderProgress.setVisibility(View.GONE);
			 }	
			
			 @Override
			 protected void onPreExecute() {
				 super.onPreExecute();
				 linlaHeaderProgress.setVisibility(View.VISIBLE);
			 	}
		}

	
	
	/**
	 * Adapter over one level of the list; an item's id is simply its position.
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
	            // Rows are inflated only when no recycled view is offered, and the second image is
	            // hidden once for each inflated row.
	            convertView = layoutInflater.inflate(R.layout.item_faqq, null);
	            holder = new ViewHolder();
	            holder.faq_subheader= (TextView) convertView.findViewById(R.id.faq_subheader);
	            holder.faq_header = (TextView) convertView.findViewById(R.id.faq_header);
	            convertView.findViewById(R.id.faq_img2).setVisibility(View.GONE);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        // This writes the activity's item field, which all rows share, so after a pass it
	        // holds the last row drawn.
	        item = fblist.get(position);
	        
	        // The title is wrapped in @@ markers so getformatted styles the whole header; both
	        // texts go through GlobalVar.removeKsoapNullValue first.
	        holder.faq_header.setText(getformatted("@@"+GlobalVar.removeKsoapNullValue(item.Title)+"@@"));
	        holder.faq_subheader.setText(getformatted(GlobalVar.removeKsoapNullValue(item.Description)));
	  
	        return convertView;
	    }
	    /**
	     * Holds the row's looked-up views as its tag, so a reused row skips findViewById.
	     */
	    class ViewHolder {
	    	public TextView faq_header;
	    	public TextView faq_subheader;
	    }
	}
}
