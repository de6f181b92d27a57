/*
 * Shows a fixed screen of four news items built in onCreate and listed through CustomListAdapter.
 * Each item is a Video used as a holder: Name is the headline, Name1 the dated body text and imgv
 * a drawable id. The header links either close the screen or clear the logged-in user and return
 * to LoginActivity.
 */
package com.meltefen.fewacustomer;

import Model.Video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class activity_new_del extends Activity{
	/**
	 * Both fields hold this activity so that the anonymous listeners can reach it.
	 */
	activity_new_del parent;
	activity_new_del parentt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news);
		parent = this;
		parentt=this;
		
		TextView signout = (TextView)findViewById(R.id.Lang);
		TextView Title = (TextView)findViewById(R.id.Title);
		signout.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v){
	        	try{
		        	// Clearing loggedInUser ends the session; finish runs before LoginActivity
		        	// starts, so back does not return to the news.
		        	GlobalVar.loggedInUser = null;
			        Intent intent = new Intent();
			        intent.setClass(parent, LoginActivity.class);
	                finish();
	                startActivity(intent);
	        	}catch(Exception er){
	        		Toast.makeText(parent.getApplicationContext(), er.getMessage(),Toast.LENGTH_LONG).show();
	        	}
	          }
	       });
		
		ImageView profile_goback = (ImageView)findViewById(R.id.profile_goback);
		profile_goback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
				
		// Each news item is added to the list
		ArrayList<Video> newsItems = new ArrayList<Video>();
		// newsItem is reassigned to a fresh Video before each entry, because adding the same
		// instance again would make every row show the last item's fields.
		Video newsItem = new Video();
        newsItem.Name = "Honouring of A Distinguished Employee ";
        newsItem.Name1 = "[ Date : 24-06-2012 ]\n\nFEWA honoured Mr. John Sample , Emergency Electrician, for his distinguished performance and good manners. The event was attended by eng. Peter Example , Chief Eng., Mr. Samuel Placeholder, Director of Customer Service, North Area, and Mr. Daniel Testname, Emergency Incharge.";
        newsItem.imgv = R.drawable.nnn;
        newsItems.add(newsItem);
        
        newsItem = new Video();
        newsItem.Name = "FEWA Sings Rationalization Campaign Agreement";
        newsItem.Name1 = "[ Date : 20-06-2012 ]\n\nFEWA signed water and electricity rationalization campaign with M/s Golden Guide Advertising. The campaign agreement was signed by H. E. Adam Demo, DG, and Mrs. Nora Fictive, Golden Guide General Manager. Mr. Demo said that this agreement comes to reflect FEWA's vision to conserve water and electricity consumption by enhancing Public awareness about the importance of rationalization. On the other hand, Mr. T. Mockley, Ext. Manager, Golden Guide, thanked FEWA for entrusting their firm with this vital project which will serve all North Emirates.";
        newsItem.imgv = R.drawable.nx;
        newsItems.add(newsItem);
        
        newsItem = new Video();
        newsItem.Name = "Honouring Knowledge Management Team";
        newsItem.Name1 = "[ Date : 13-06-2012 ]\n\nH . E. Adam Demo, DG, honoured last Wednesday, 13.06.2012, members of knowledge management Team headed by Dr. Henry Nominal upon completion of Management lectures by Mr. George Dummy which lasted for three days. Participant were given certificates of attendance. \n\nThe lecture included four topics relating to knowledge identification, conveying knowledge to users, implicit and explicit knowledge. The honouring was attended by eng. Frank Exemplar, Technical Advisor, Eng. Leo Specimen , Director Maintenance and Operation and a number of FEWA Staff.";
        newsItem.imgv = R.drawable.nxx;
        newsItems.add(newsItem);
        
        newsItem = new Video();
        newsItem.Name = "Congratulation For Eng. Jane Doe";
        newsItem.Name1 = "[ Date : 13-06-2012 ]\n\n.On behalf of FEWA employees , was would like to congratulate eng. Jane Doe for being awarded with Masters Degree, with honours, from the University of Ajman for Science and Technology. The subject of the thesis was ' Water Underground Resources in UAQ' .";
        newsItem.imgv = R.drawable.nxxx;
        newsItems.add(newsItem);
        
        ListView listt =(ListView) findViewById(R.id.listt);
        // The adapter shows exactly the entries in newsItems, and getCount is that list's
        // size.
        CustomListAdapter itemAdapter = new CustomListAdapter(parent, newsItems);
        listt.setAdapter(itemAdapter);
	}
	 
	/**
	 * Binds each news Video to an item_news row with its headline, body and picture.
	 */
	public class CustomListAdapter extends BaseAdapter {
		 private LayoutInflater layoutInflater;
		 Context activity;
		 ArrayList<Video> fblist;

		   public CustomListAdapter(Context context,ArrayList<Video> _fblist) {
		     layoutInflater = LayoutInflater.from(context);
		     activity=context;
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
		      public View getView(int position, View view, ViewGroup parent) {
		        ViewHolder holder;
		        // A new row caches img1, txt1 and txt2 in its ViewHolder tag; recycled rows take
		        // them back from the tag.
		        if (view == null) {
		          view = layoutInflater.inflate(R.layout.item_news, null);	         
		          holder = new ViewHolder();
		          
		          holder.img1 = (ImageView) view.findViewById(R.id.img1);
		          holder.txt1 = (TextView) view.findViewById(R.id.txt1);
		          holder.txt2 = (TextView) view.findViewById(R.id.txt2);
		          
		          view.setTag(holder);
		        } else {
		          holder = (ViewHolder) view.getTag();
		        }
		        
		        Video item= fblist.get(position);
		        // Both texts pass through removeKsoapNullValue before display, as the rows in
		        // activity_nearest do.
		        holder.txt1.setText(GlobalVar.removeKsoapNullValue(item.Name));
		        holder.txt2.setText(GlobalVar.removeKsoapNullValue(item.Name1));
		        // The picture is set on every bind, so a recycled row never keeps the previous
		        // item's image; imgv must be a valid drawable id, or getDrawable throws.
		        holder.img1.setBackground(	holder.img1.getContext().getResources().getDrawable(item.imgv));
		        
		        
		        holder.txt1.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View arg0) {
	    			}
	    		});
		        
		        return view;
		      }

		      class ViewHolder {
		        public TextView col5;
		        public ImageView img1,img2;
		        public TextView txt1,txt2;

		      }
		    }
}
