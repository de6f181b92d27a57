/*
 * Lets the user rate a fixed set of customer services from one to five stars and send all ratings
 * in one request. onCreate builds the services list, in which each dataFields entry holds the
 * display name in data1, a service code in data2 and a rating string in data3, and shows it
 * through CustomListAdapter. Touches on a row's RatingBar write the new rating back into the same
 * services entry. The submit button joins all codes and ratings into two pipe-separated strings
 * for RatingController.updateRating. The Lang text view clears the logged-in user and returns to
 * LoginActivity.
 */
package com.meltefen.fewacustomer;

import Controller.LoginController;
import Controller.RatingController;

import Model.Account;
import Model.AccountStatement;
import Model.Dates;
import Model.Response;
import Model.User;
import Model.dataFields;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class activity_ratingservices extends Activity {
	
	User user;
	ListView listView;
	CustomListAdapter itemAdapter,itemAdapterr,adapter;
	ProgressDialog ringProgressDialog;
	int pointer;
	Account account;
	Spinner from,to;
	int checkf=0,checka=0,checkt=0;
	boolean lock=false;
	int listSize;
	ArrayList<Dates> dates;

	ArrayList<AccountStatement> PaymentHistory,gridArrayAll = new ArrayList<AccountStatement>();
	ArrayList<dataFields> account_list,services;


	activity_ratingservices parent,parentt;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
       requestWindowFeature(Window.FEATURE_NO_TITLE);

       setContentView(R.layout.activity_rating);
       parent=this;
       parentt=this;
     
	   GlobalVar.setActionButtons("RATE|",this);
	   
	   ImageView profile_goback =(ImageView)findViewById(R.id.Goback);
	   profile_goback.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {

				finish();
        	}
       });
	   
       TextView signout =(TextView)findViewById(R.id.Lang);
       signout.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		try
        		{
            		// The global user is cleared before the login screen is started; any exception
            		// message is shown in a long toast instead.
            		GlobalVar.loggedInUser=null;
            		Intent intent = new Intent();
            		intent.setClass(parent,LoginActivity.class);
            		finish();
            		startActivity(intent);
        		}
        		catch(Exception er)
        		{
        			Toast.makeText(parent.getApplicationContext(),er.getMessage() , Toast.LENGTH_LONG).show();
        		}
        		
        	}
       });
       	LoginController loginController = new LoginController(this);
		user = loginController.getUser(this);
  
			dataFields service;
			// Every entry added below starts with rating "5", so a service the user never touches
			// is sent as 5.
			services = new ArrayList<dataFields>();
			
			service = new dataFields();
			service.data1 = parent.getResources().getString(R.string.Bill_Information);
			service.data2 = "BLSU";
			service.data3 = "5";
			services.add(service);


			service = new dataFields();
			service.data1 = parent.getResources().getString(R.string.accountsummary_header);
			service.data2 = "ACSU";
			service.data3 = "5";
			services.add(service);
			
			
			service = new dataFields();
			service.data1 = parent.getResources().getString(R.string.payments);
			service.data2 = "PAYM";
			service.data3 = "5";
			services.add(service);
			
			
			service = new dataFields();
			service.data1 = parent.getResources().getString(R.string.history_header);
			service.data2 = "MULTI_HIS";
			service.data3 = "5";
			services.add(service);
			
			
			
			service = new dataFields();
			service.data1 = parent.getResources().getString(R.string.stmaccounts);
			service.data2 = "STAC";
			service.data3 = "5";
			services.add(service);
			
			
			service = new dataFields();
			service.data1 = parent.getResources().getString(R.string.dublicatebill_headern);
			service.data2 = "DBIL";
			service.data3 = "5";
			services.add(service);
	       
			service = new dataFields();
			service.data1 = parent.getResources().getString(R.string.req_greeninv);
			service.data2 = "GBIL";
			service.data3 = "5";
			services.add(service);
			service = new dataFields();
			service.data1 = parent.getResources().getString(R.string.reconnectservice);
			service.data2 = "RECO";
			service.data3 = "5";
			services.add(service);
			service = new dataFields();
			service.data1 = parent.getResources().getString(R.string.servicereqlist_ClearanceCert);
			service.data2 = "CLRN";
			service.data3 = "5";
			services.add(service);
			
			service = new dataFields();
			service.data1 = parent.getResources().getString(R.string.mm_Ablighna);
			service.data2 = "MULTI_ABL";
			service.data3 = "5";
			services.add(service);
			
			service = new dataFields();
			service.data1 = parent.getResources().getString(R.string.complaints_header);
			service.data2 = "MULTI_REQ";
			service.data3 = "5";
			services.add(service);
			
			service = new dataFields();
			service.data1 = parent.getResources().getString(R.string.servicereqlist_header);
			service.data2 = "MULTI_REQ";
			
			listView =(ListView)findViewById(R.id.history_list);
			// The list and the submit loop share services, so each row and its rating keep
			// the same index.
			itemAdapterr = new CustomListAdapter(parent, services,true);
			listView.setCacheColorHint(Color.WHITE);
			listView.setAdapter(itemAdapterr);

		Button abliqna_submit =(Button)findViewById(R.id.abliqna_submit);
		abliqna_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try
				{

					dataFields dt;
					String servicecodes="",ratings="";
					// Builds two parallel strings in list order: the first entry starts each
					// string and later ones are appended after a "|", for example codes
					// "BLSU|ACSU|PAYM" with ratings "5|4|5". An empty list sends two empty
					// strings, and an entry that throws is skipped after its stack trace is
					// printed.
					for (int i=0;i<itemAdapterr.getCount();i++)
					{
						try
						{
							dt = services.get(i);
							if (i==0)
							{
								servicecodes = dt.data2;
								ratings = dt.data3;
							}
							else
							{
								servicecodes = servicecodes+"|"+dt.data2;
								ratings = ratings+"|"+dt.data3;
							}
						}
						catch(Exception er)
						{
							er.printStackTrace();
						}

					}

					Response response;
					// Signed-in users send their email with the ratings; otherwise the email
					// argument is an empty string. The last argument "2" is passed in both cases.
					if (GlobalVar.isUser(parent))
					{
						LoginController loginController = new LoginController(parent);
						User user = loginController.getUser(parent);
						RatingController ratingController=new RatingController();
						response = ratingController.updateRating(servicecodes,ratings,user.Email,"2");

					}
					else
					{
						RatingController ratingController=new RatingController();
						response = ratingController.updateRating(servicecodes,ratings,"","2");
					}

					// Only ErrorCode "0" shows the success alert. Any other code leaves the screen
					// silent; an exception, such as the null response of a failed request, shows
					// the retry note.
					if (response.ErrorCode.equals("0"))
					{
						Alerts at = new Alerts ();
						at.showAlertonClosing(parent.getApplicationContext().getResources().getString(R.string.reqcreatedsuccessfull),parent);
					}
				}
				catch(Exception e)
				{
					Alerts at = new Alerts ();
					at.showAlert(parent.getApplicationContext().getResources().getString(R.string.retrysubmit),parent);
				}
				
			}
		});

		
	}
	
	
	/**
	 * Binds each dataFields entry to an item_rating row that shows the service name and its
	 * RatingBar, reusing recycled rows through ViewHolder.
	 */
	public class CustomListAdapter extends BaseAdapter {
	    private LayoutInflater layoutInflater;
		ArrayList<dataFields> fblist;
		Context activity;
		boolean head;
	    public CustomListAdapter(Context context, ArrayList<dataFields> _fblist,boolean _head) {
	    	layoutInflater = LayoutInflater.from(context);
	    	activity= context;
	    	head= _head;
	    	fblist = _fblist;
	    	// listSize records the list size when the adapter is built and does not follow later
	    	// changes.
	    	listSize=fblist.size();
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
	    public View getView(int position, View convertView, ViewGroup parent) {
	        final ViewHolder holder;
	      
	        if (convertView == null) {
	        	convertView = layoutInflater.inflate(R.layout.item_rating, null);
	            holder = new ViewHolder();
	            holder.col1= (TextView) convertView.findViewById(R.id.item_current_reading);
	            holder.col2= (RatingBar) convertView.findViewById(R.id.ratingBar1);
	            convertView.setTag(holder);
	        } else {
	        	
	            holder = (ViewHolder) convertView.getTag();
	        }
	        dataFields item = fblist.get(position);

		    ViewHolder holder1 = holder;

			holder.col1.setText(GlobalVar.removeKsoapNullValue(item.data1));
	        	// The row index is stored on the RatingBar. The listeners are set again on every
	        	// bind, so they read the position of the row the view currently shows, not the one
	        	// it was first created for.
	        	holder.col2.setTag(position);
	        	// data3 is parsed back into the bar on each bind, so a recycled row shows the
	        	// saved rating for its new position. A non-numeric data3 would throw
	        	// NumberFormatException here.
	        	holder.col2.setRating(Float.parseFloat(item.data3));

 				 holder.col2.setOnClickListener(new View.OnClickListener() {
        		@Override
        		public void onClick(View v) {
		        	int position = (Integer) v.getTag();
		        	dataFields dt = services.get(position);
					// Stores the bar's float rating as text, such as "3.0", and clears data4
					// alongside it.
					dt.data3 = ""+ holder1.col2.getRating();
					dt.data4 = "";
        		  }
 				 });

        	holder.col2.setOnTouchListener(new View.OnTouchListener() {
		        public boolean onTouch(View v, MotionEvent event){
		            // On release the rating comes from the horizontal touch position. With a
		            // 500-pixel bar, x = 230 gives 230/500*5 = 2.3, truncated to 2, plus one is 3
		            // stars; x = 500 gives 6 and is capped at 5. The integer result is stored in
		            // data3 as text, such as "3".
		            if(event.getAction() == MotionEvent.ACTION_UP){
		                float touchPositionX = event.getX();
		                float width = holder1.col2.getWidth();
		                float starsf = (touchPositionX / width) * 5.0f;
		                int stars = (int)starsf + 1;
		                // a release outside the bar must still give a 1..5 rating
		                if (stars > 5) stars = 5;
		                // Casting truncates toward zero, so x = -150 on that bar gives -1.5, then
		                // -1, plus one is 0, which is raised to 1.
		                if (stars < 1) stars = 1;
		                holder1.col2.setRating(stars);
		    		 	int position = (Integer) v.getTag();
		    		 	dataFields dt = services.get(position);
						dt.data3 = ""+ stars;
						dt.data4 = "";
		                v.setPressed(false);
		            }
		            // The pressed state is set by hand on down, up and cancel because this
		            // listener consumes the events.
		            if(event.getAction() == MotionEvent.ACTION_DOWN){
		               
		                v.setPressed(true);
		            }
		              

		            if(event.getAction() == MotionEvent.ACTION_CANCEL){

		                v.setPressed(false);
		            }
		            // Returning true consumes every touch, so the RatingBar's own drag handling
		            // does not change the rating; only the calculation above does.
		            return true;
		        		}
	        });
	        return convertView; 
	    }
	
	    class ViewHolder {
	    	public TextView col1;
	    	public RatingBar col2;
	    }
    }
}
