/*
 * Shows one account's payment history or bill consumption history for a month range, with rows
 * loaded from a history controller off the UI thread. onCreate wires the account spinner, a
 * twelve-month list shared by the "from" and "to" spinners, the two mode buttons, sign-out and
 * back. The buttons set selected to "P" or "C", and later account or month changes rerun the load
 * for that mode. Each load checks the range with validateDates, puts a header row into one list
 * view, and starts an AsyncTask whose rows fill a second list view through one of the two inner
 * adapters. The tasks read the shared fields account, user and dates and the current spinner
 * positions.
 */
package com.meltefen.fewacustomer;

import Controller.FillDataAdapter;
import Controller.LoginController;
import Controller.history_controller;

import Model.Account;
import Model.AccountStatement;
import Model.Consumption;
import Model.Dates;
import Model.PaymentHistory;
import Model.User;
import Model.dataFields;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

public class activity_billhistory  extends Activity{
	/**
	 * Both parent and parentt hold this activity. Inside the spinner callbacks a parameter named
	 * parent hides this field, so that code reaches the activity through parentt instead.
	 */
	activity_billhistory parent;
	/**
	 * validateDates writes these as "1-month-year" and "lastday-month-year", for example
	 * "1-3-2014". The load tasks build their own local copies in the same way rather than reading
	 * these fields.
	 */
	String datefrom, dateto;
	Spinner from;
	Spinner to;
	/**
	 * Holds twelve month entries, oldest first. Each ID looks like "Mar,2014", with an English
	 * abbreviation that getMonth parses, and DATE is the display text. Both month spinners index
	 * into this one list.
	 */
	ArrayList<Dates> dates;
	Button  billhistory_btn_payments,  billhistory_btn_bill;
	String month;
	TextView profile_seperator0122;
	ArrayList<AccountStatement> gridArrayAll = new ArrayList<AccountStatement>();
	CustomListAdapter adapter;
	User user;
	/**
	 * Stays empty until a mode button is pressed while online, then becomes "P" for payments or
	 * "C" for consumption. While it is empty, account and month selections load nothing.
	 */
	String selected;
	Account account;
	Boolean stopScroll;
	activity_billhistory  parentt;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so these two lines cannot swap.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_billhistory);
		parent=this;
		parentt=this;
		GlobalVar.setActionButtons("HISTORY|", this);
		ImageView profile_goback=(ImageView) findViewById(R.id.Goback);
		 profile_goback.setOnClickListener(new OnClickListener(){
			 public void onClick(View v)
			 {
				 finish();
			 }
		 });
		 
		 // The view with id Lang acts as sign-out: it clears GlobalVar.loggedInUser, finishes this
		 // screen and opens LoginActivity. Any exception on that path is shown as a toast.
		 TextView signout=(TextView) findViewById(R.id.Lang);
		 profile_seperator0122=(TextView)findViewById(R.id.profile_seperator0122);
		 signout.setOnClickListener(new OnClickListener(){
			 public void onClick(View v)
			 {
				 try{
					 GlobalVar.loggedInUser=null;
					 
					 Intent intent=new Intent();
					 intent.setClass(parent,LoginActivity.class);
					 finish();
					 startActivity(intent);
				 }catch(Exception er)
				 {
					 Toast.makeText(parent.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				 }
			 }
		 });
		 
		 
		 
		// The user returned here supplies two things: the account list for the account spinner,
		// and the session id sent with every history request.
		LoginController loginController=new LoginController(this);
		        user=loginController.getUser(this);
		        selected="";
		         Spinner billhistory_AccountNumbers = (Spinner) findViewById(R.id.billhistory_AccountNumbers);
		            FillDataAdapter adapter = new FillDataAdapter(user.accounts,this);
		               
		            billhistory_AccountNumbers.setAdapter(adapter);
				     billhistory_AccountNumbers.setOnItemSelectedListener(new OnItemSelectedListener(){
				    	 public void onItemSelected(AdapterView<?> parent,
					                View view, int pos, long id) {
				    		 
				    		 try{
				    			 // account is assigned only here, also while offline, so the
				    			 // buttons load the chosen account once the network is back. The
				    			 // load tasks read account.AccNO from it.
				    			 account=user.accounts.get(pos);
				    			 // When offline, only the internet alert shows. No header is drawn
				    			 // and no task starts.
				    			 if(!GlobalVar.isOnline(parentt))
				    			   {
				    					Alerts alt = new Alerts();
				    					alt.showAlertInternet(parentt);
				    			   } else {
				    				 parent.getItemAtPosition(pos);
				    				  
				    				 // Reruns the last chosen mode for the newly picked account. A
				    				 // failed range check shows the range alert instead of
				    				 // loading.
				    				 if(selected.equals("P")){
										 
								    		if(validateDates()){
								    			fillPaymentHeader();
								    			new PreLoadDataPayments().execute();}else {
								  	  				Alerts msgs=new Alerts();
								  	  				msgs.showAlert(parentt.getApplicationContext().getResources().getString(R.string.correctrange),parentt);	
								  	  				
								    		}
								    	}
								    	else if(selected.equals("C")){
								   			if(validateDates()){
								   				fillConsumptionHeader();
								   				new PreLoadDataConsumption().execute();}else {
								 	  				Alerts msgs=new Alerts();
								 	  				msgs.showAlert(parentt.getApplicationContext().getResources().getString(R.string.correctrange),parentt);	
								 	  				
								   		}
								   	}
				    			  }
				    		 }catch(Exception ex){}
				    		  }

				    		  public void onNothingSelected(AdapterView<?> parent) {
				    			  // Do nothing.
				    		  }
				    	  });
				     dates=new ArrayList<Dates>();
				     from=(Spinner) findViewById(R.id.billhistory_datesfrom);
				     to=(Spinner) findViewById(R.id.billhistory_datesto);
				    // months builds the IDs and must match the strings in getMonth. monthsD is
				    // display text only; for Arabic it is swapped for localized resource strings,
				    // so IDs stay English whatever the language.
				    String[] months={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec" };
				    String[] years={"2013","2014"};
				    String[] monthsD={"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec" };
				    if(GlobalVar.language_code.equals("ar"))
				    {
				    	monthsD=new String[]{parent.getApplicationContext().getResources().getString(R.string.January),
				    			parent.getApplicationContext().getResources().getString(R.string.February),
				    			parent.getApplicationContext().getResources().getString(R.string.March),
				    			parent.getApplicationContext().getResources().getString(R.string.April),
				    			parent.getApplicationContext().getResources().getString(R.string.May),
				    			parent.getApplicationContext().getResources().getString(R.string.June),
				    			parent.getApplicationContext().getResources().getString(R.string.July),
				    			parent.getApplicationContext().getResources().getString(R.string.August),
				    			parent.getApplicationContext().getResources().getString(R.string.September),
				    			parent.getApplicationContext().getResources().getString(R.string.October),
				    			parent.getApplicationContext().getResources().getString(R.string.November),
				    			parent.getApplicationContext().getResources().getString(R.string.December) };
				    	years=new String[]{"2013","2014" };
				    }
				      
				    Calendar c = Calendar.getInstance();
				    int pyear=c.get(Calendar.YEAR)-1;
				    int year=c.get(Calendar.YEAR);
				    int month=c.get(Calendar.MONTH);
				    // last twelve months: the rest of last year, then this year up to the current month
				    try{
					     // monthn is the 1-based current month, which is also the 0-based index of
					     // the next month. In March, MONTH is 2 and monthn is 3, so the first loop
					     // adds Apr to Dec of last year (nine entries) and the second adds Jan to
					     // Mar of this year (three), twelve in all. In December the first loop
					     // adds nothing and the second adds all of this year.
					     int monthn=c.get(Calendar.MONTH)+1;;
					     for (int y = monthn; y < 12; y++) {
					    	 Dates nDate=new Dates();
					    	 nDate.ID=months[y]+","+pyear;
					    	 nDate.DATE=monthsD[y]+" , "+pyear;
					    	 dates.add(nDate);
					     }
					     for (int y = 0; y <= month; y++) {
					    	 Dates nDate=new Dates();
					    	 nDate.ID=months[y]+","+year;
					    	 nDate.DATE=monthsD[y]+" , "+year;
					    	 dates.add(nDate); 
					     }
				    }catch(Exception ex){}
				  
				     // One adapter instance serves both spinners, so they list the same twelve
				     // months at the positions that validateDates and the tasks index into.
				     FillDataAdapter adapter1 = new FillDataAdapter(dates,this, 1);
				     	from.setAdapter(adapter1);
					    to.setAdapter(adapter1);
					    // "to" starts at the seventh entry and "from" at the first. In March, for
					    // example, the initial range is last year's Apr through Oct.
					    to.setSelection(6);
				    
				    billhistory_btn_payments=(Button) findViewById(R.id.billhistory_btn_payments);
				    // Online, this validates the range, draws the payment header and starts the
				    // payment load, or shows the range alert. Either way it then highlights this
				    // button, greys the bill button and sets selected to "P". Offline, only the
				    // alert shows, and the highlight and mode stay as they were.
				    billhistory_btn_payments.setOnClickListener(new OnClickListener() { 
				    	public void onClick(View v) {
				    		if(!GlobalVar.isOnline(parentt))
				    		{
				    			Alerts alt = new Alerts();
				    			alt.showAlertInternet(parentt);
				    		} else {
					    		if(validateDates()){
					    			fillPaymentHeader();
					    			new PreLoadDataPayments().execute();}else {
					  	  				Alerts msgs=new Alerts();
					  	  				msgs.showAlert(parentt.getApplicationContext().getResources().getString(R.string.correctrange),parentt);	
					  	  				
					    		}
					    		
					    		billhistory_btn_bill.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
						    	billhistory_btn_payments.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
						    	selected="P";
				    		}
					    	} });
				    
				    billhistory_btn_bill=(Button) findViewById(R.id.billhistory_btn_bill);
				    // Mirrors the payments button for consumption: on success it runs the
				    // consumption header and task, highlights the bill button and sets selected to
				    // "C".
				    billhistory_btn_bill.setOnClickListener(new OnClickListener() { 
				    	public void onClick(View v) { 
				    		if(!GlobalVar.isOnline(parentt))
				    		{
				    			Alerts alt = new Alerts();
				    			alt.showAlertInternet(parentt);
				    		} else {
					   			if(validateDates()){
					   				fillConsumptionHeader();
					   				new PreLoadDataConsumption().execute();}else {
					 	  				Alerts msgs=new Alerts();
					 	  				msgs.showAlert(parentt.getApplicationContext().getResources().getString(R.string.correctrange),parentt);	
					 	  				
					   		}
					   	billhistory_btn_payments.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button_grey));
				    	billhistory_btn_bill.setBackgroundDrawable(parent.getApplicationContext().getResources().getDrawable(R.drawable.border_button));
					    selected="C";
				    	}
				    	} });
				    
				    // Each new "from" month reruns the load in the current mode. The range alert
				    // appears on every change that leaves "from" after "to".
				    from.setOnItemSelectedListener(new OnItemSelectedListener(){

					    		  public void onItemSelected(AdapterView<?> parent,
					                View view, int pos, long id) {
					    			  try{
					    	    	if(selected.equals("P")){
							    		if(validateDates()){
							    			fillPaymentHeader();
							    			new PreLoadDataPayments().execute();}else {
							  	  				Alerts msgs=new Alerts();
							  	  				msgs.showAlert(parentt.getApplicationContext().getResources().getString(R.string.correctrange),parentt);	
							  	  				
							    		}
							    	}
							    	else if(selected.equals("C")){
							   			if(validateDates()){
							   				fillConsumptionHeader();
							   				new PreLoadDataConsumption().execute();}else {
							 	  				Alerts msgs=new Alerts();
							 	  				msgs.showAlert(parentt.getApplicationContext().getResources().getString(R.string.correctrange),parentt);	
							 	  				
							   		}
							   	}
					    		  }catch(Exception ex){}
							    }
					            public void onNothingSelected(AdapterView<?> parent) {
					              // Do nothing.
					            }
					        });
				     // Same as the "from" listener, triggered by changes to the end month.
				     to.setOnItemSelectedListener(new OnItemSelectedListener(){

				      		  public void onItemSelected(AdapterView<?> parent,
				            		View view, int pos, long id) {
				      			 try{
				        		if(selected.equals("P")){
						    		if(validateDates()){
						    			
						    			fillPaymentHeader();
						    			new PreLoadDataPayments().execute();}else {
						  	  				Alerts msgs=new Alerts();
						  	  				msgs.showAlert(parentt.getApplicationContext().getResources().getString(R.string.correctrange),parentt);	
						    		}
						    	}
						    	else if(selected.equals("C")){
						   			if(validateDates()){
						   				fillConsumptionHeader();
						   				new PreLoadDataConsumption().execute();}else {
						 	  				Alerts msgs=new Alerts();
						 	  				msgs.showAlert(parentt.getApplicationContext().getResources().getString(R.string.correctrange),parentt);	
						 	  				
						   		}
						   	}
				      			 }catch(Exception ex){}
						    }
				             public void onNothingSelected(AdapterView<?> parent) {
				              // Do nothing.
				            }
				        });
				    // For Arabic, the two label views are right-aligned to match the right-to-left
				    // layout.
				    if(GlobalVar.language_code.equals("ar"))
				    {
				    	TextView textView1 =(TextView)findViewById(R.id.textView1);
				    	textView1.setGravity(Gravity.RIGHT);
				    	TextView textViewbill =(TextView)findViewById(R.id.textViewbill);
				    	textViewbill.setGravity(Gravity.RIGHT);
				    	
				    }
				    }
	 
	      /**
	       * Adapts three-column dataFields rows (data1 to data3) into item_payments views. It is
	       * used both for the single payment header row (head true) and for the payment body rows
	       * (head false).
	       */
	      public  class CustomListAdapterThree extends BaseAdapter {
	    	  LinearLayout layout;
	    	  	boolean head;
	    		private LayoutInflater layoutInflater;
	    		ArrayList<dataFields> fblist;
				Context activity;

	    		public CustomListAdapterThree(Context context, ArrayList<dataFields> _fblist,boolean _head) {
	    			layoutInflater = LayoutInflater.from(context);
	    			activity=context;
	    			head=_head;
	    			fblist=_fblist;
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
	    		public View getView(int position, View view, ViewGroup parent) {
	    			ViewHolder holder;
					// The whole method sits inside one try: an exception is printed and the view
					// is returned as far as it was built.
					try {
					if (view == null) {
						view = layoutInflater.inflate(R.layout.item_payments, null);
						holder = new ViewHolder();
						layout=(LinearLayout) view.findViewById(R.id.brekpupbtn);
						holder.col1 = (TextView) view.findViewById(R.id.col1);
						holder.col2 = (TextView) view.findViewById(R.id.col2);
						holder.col3 = (TextView) view.findViewById(R.id.col3);
						// Header styling (header text appearance, white text, subhead background)
						// is applied only when a view is inflated. Recycled views carry their
						// holder, and so their look, through the tag.
						if(head){
								 holder.col1.setTextAppearance(activity,R.style.fewaListItemHeader);
								 holder.col2.setTextAppearance(activity,R.style.fewaListItemHeader);
								 holder.col3.setTextAppearance(activity,R.style.fewaListItemHeader);
								 view.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.border_subheadnoborder));
								 
								 holder.col1.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.fewaWhite));
								 holder.col2.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.fewaWhite));
								 holder.col3.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.fewaWhite));
							
						} 
						
						view.setTag(holder);
					} else {
						holder = (ViewHolder) view.getTag();
					}
					
					
						dataFields item = fblist.get(position);
						// Each column passes through GlobalVar.removeKsoapNullValue before
						// display.
						holder.col1.setText(GlobalVar.removeKsoapNullValue(item.data1));
						holder.col2.setText(GlobalVar.removeKsoapNullValue(item.data2));
						holder.col3.setText(GlobalVar.removeKsoapNullValue(item.data3));
					
						
					 
					if(!head){
					// Body rows alternate backgrounds by 1-based position. Positions 1 and 3 get
					// border_list_item; positions 0 and 2 get the white background.
					if((position+1)%2==0)
					 view.setBackgroundResource(R.drawable.border_list_item);
					 else
					 view.setBackgroundResource(R.drawable.border_listitem_white);
					}
				} catch (Exception er) {
					er.printStackTrace();
				}
					return view;
	    			
	    		}

	    		class ViewHolder {
	    			public TextView col1,col2,col3;
	    			
	    		}
	    	}
	      /**
	       * Adapts four-column dataFields rows into item_consumptionhistory views, for the
	       * consumption header (head true) or the body rows. It uses the same header styling as
	       * the payment adapter.
	       */
	      public  class CustomListAdapter extends BaseAdapter {
	    	  	boolean head;
	    		private LayoutInflater layoutInflater;
	    		ArrayList<dataFields> fblist;
				Context activity;

	    		public CustomListAdapter(Context context, ArrayList<dataFields> _fblist,boolean _head) {
	    			layoutInflater = LayoutInflater.from(context);
	    			activity=context;
	    			head=_head;
	    			fblist=_fblist;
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

	    		
	    		public View getView(int position, View view, ViewGroup parent) {
	    			ViewHolder holder;
	    			if (view == null) {
	    				view = layoutInflater.inflate(R.layout.item_consumptionhistory, null);
	    				holder = new ViewHolder();
	    				holder.col1 = (TextView) view.findViewById(R.id.col1);
	    				holder.col2 = (TextView) view.findViewById(R.id.col2);
	    				holder.col3 = (TextView) view.findViewById(R.id.col3);
	    				holder.col4 = (TextView) view.findViewById(R.id.col4);
	    				if(head){
								 holder.col1.setTextAppearance(activity,R.style.fewaListItemHeader);
								 holder.col2.setTextAppearance(activity,R.style.fewaListItemHeader);
								 holder.col3.setTextAppearance(activity,R.style.fewaListItemHeader);
								 holder.col4.setTextAppearance(activity,R.style.fewaListItemHeader);
								 view.setBackgroundDrawable(activity.getApplicationContext().getResources().getDrawable(R.drawable.border_subheadnoborder));
								 
								 holder.col1.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.fewaWhite));
								 holder.col2.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.fewaWhite));
								 holder.col4.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.fewaWhite));
								 holder.col3.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.fewaWhite));
							
						} 
	    				view.setTag(holder);
	    			} else {
	    				holder = (ViewHolder) view.getTag();
	    			}
	    			// The item is read outside the try, so an exception from fblist.get is not
	    			// caught here.
	    			dataFields item = fblist.get(position);
					try 
					{
						holder.col1.setText(GlobalVar.removeKsoapNullValue(item.data1));
						holder.col2.setText(GlobalVar.removeKsoapNullValue(item.data2));
						holder.col3.setText(GlobalVar.removeKsoapNullValue(item.data3));
						// A value of "h" in data4 hides col4 with GONE instead of showing text.
						if(GlobalVar.removeKsoapNullValue(item.data4).equals("h"))
							holder.col4.setVisibility(View.GONE);
						else
							holder.col4.setText(GlobalVar.removeKsoapNullValue(item.data4));
						
						// col3 is hidden the same way, but only after its text was already set
						// above.
						if(GlobalVar.removeKsoapNullValue(item.data3).equals("h"))
							holder.col3.setVisibility(View.GONE);
						if(!head){
						
						if((position+1)%2==0)
						 view.setBackgroundResource(R.drawable.border_list_item);
						 else
						 view.setBackgroundResource(R.drawable.border_listitem_white);
						}
					} 
					catch (Exception er) 
					{
						er.printStackTrace();
					}
					return view;
	    		}
	    		

	    		class ViewHolder {
	    			public TextView col1,col2,col3,col4;
	    			
	    		}
	    	}
	      
	      
		 
		 
			 /**
			  * Shows the separator and puts one header row into history_listheads: date, payment
			  * channel and amount paid titles. It uses CustomListAdapterThree in head mode, so the
			  * header inflates the same item_payments layout as the payment rows.
			  */
			 public void fillPaymentHeader(){
					profile_seperator0122.setVisibility(View.VISIBLE);
					ArrayList<dataFields> headList = new ArrayList<dataFields>();
					dataFields headRow=new dataFields();
					
					headRow.data1= parent.getResources().getString(R.string.transs_date);
					headRow.data2= parent.getResources().getString(R.string.tran_paymentchannel);
					headRow.data3= parent.getResources().getString(R.string.tran_amtpaidd);
					
					headList.add(headRow);
					ListView listViewh = (ListView) findViewById(R.id.history_listheads); 
		      		CustomListAdapterThree itemAdapter = new CustomListAdapterThree(parent, headList,true);
		      		listViewh.setAdapter(itemAdapter);
					}
			 /**
			  * Builds the consumption header the same way, with four titles (bill date,
			  * electricity, water, total). CustomListAdapter gives it the same layout as the
			  * consumption rows.
			  */
			 public void fillConsumptionHeader(){
					profile_seperator0122.setVisibility(View.VISIBLE);
					ArrayList<dataFields> headList = new ArrayList<dataFields>();
					dataFields headRow=new dataFields();
					
					headRow.data1= parent.getResources().getString(R.string.tran_billdate_i);
					headRow.data2= parent.getResources().getString(R.string.tran_electrcity);
					headRow.data3= parent.getResources().getString(R.string.tran_water);
					headRow.data4= parent.getResources().getString(R.string.tran_total_ii);
					
					
					headList.add(headRow);
					ListView listViewh = (ListView) findViewById(R.id.history_listheads); 
		      		CustomListAdapter itemAdapter = new CustomListAdapter(parent, headList,true);
		      		listViewh.setAdapter(itemAdapter);	
				}
			 
			 /**
			  * Reads the IDs of both selected entries, stores the range strings in datefrom and
			  * dateto, and compares years, then months. "Nov,2013" to "Feb,2014" is valid because
			  * 2013 is less than 2014. "Mar,2014" to "Jan,2014" is invalid because the years match
			  * and 3 is greater than 1. Equal months are valid.
			  */
			 public Boolean validateDates(){
				  datefrom=dates.get(from.getSelectedItemPosition()).ID;
				  dateto=dates.get(to.getSelectedItemPosition()).ID;
				  String[] fromParts=datefrom.split(",");
				  String[] toParts=dateto.split(",");
				  datefrom="1-"+getMonth(fromParts[0])+"-"+fromParts[1];
				  dateto=GlobalVar.getlastdayofmonth(getMonth(toParts[0]))+"-"+getMonth(toParts[0])+"-"+toParts[1];
				  Boolean valid=true;
				  if(Integer.parseInt(fromParts[1])>Integer.parseInt(toParts[1]))
				  {
					  valid=false;
				  }
				  else if(Integer.parseInt(fromParts[1])==Integer.parseInt(toParts[1]))
				  {
					  if(Integer.parseInt(getMonth(fromParts[0]))>Integer.parseInt(getMonth(toParts[0])))
					  {
						  valid=false;
					  }
				  }
				  return valid;
			 }
			 /**
			  * Maps an English three-letter month abbreviation to its number as a string, "1" to
			  * "12". Any other string, including a localized name, yields "1", so only IDs from
			  * the months array should reach it.
			  */
			 public String getMonth(String m){
				 
				 return m.equals("Jan") ? "1":
					 m.equals("Feb") ? "2":	
					 m.equals("Mar") ? "3":	
					 m.equals("Apr") ? "4":	
					 m.equals("May") ? "5":	
					 m.equals("Jun") ? "6":	
					 m.equals("Jul") ? "7":	
					 m.equals("Aug") ? "8":	
					 m.equals("Sep") ? "9":	
					 m.equals("Oct") ? "10":	
					 m.equals("Nov") ? "11":	
					 m.equals("Dec") ? "12":"1";	
			}

             
			 /**
			  * onPreExecute shows the progress strip, doInBackground fetches and converts
			  * consumption records, and onPostExecute fills history_list and hides the strip. The
			  * strip is looked up when the task object is built, which happens inside the UI
			  * listeners.
			  */
			 private class PreLoadDataConsumption extends  AsyncTask<Void, Void,ArrayList<dataFields>> 
			    {
				 LinearLayout linlaHeaderProgress=(LinearLayout) findViewById(R.id.linlaHeaderProgress);
				        ProgressDialog progress;
				       
				        @Override
				        protected ArrayList<dataFields> doInBackground(Void... params) 
				        {
				        	ArrayList<dataFields> rows=new ArrayList<dataFields>();
				        	 try {
				        		history_controller history=new history_controller();
							 	// Rebuilds the same range strings as validateDates from the
							 	// spinner positions at the time the task runs.
							 	String datefrom=dates.get(from.getSelectedItemPosition()).ID;
								String dateto=dates.get(to.getSelectedItemPosition()).ID;
								String[] fromParts=datefrom.split(",");
								String[] toParts=dateto.split(",");
								datefrom="1-"+getMonth(fromParts[0])+"-"+fromParts[1];
								dateto=GlobalVar.getlastdayofmonth(getMonth(toParts[0]))+"-"+getMonth(toParts[0])+"-"+toParts[1];
								
								 // The request carries the selected account number, the range and
								 // the session id of the user loaded in onCreate.
								 ArrayList<Consumption> consumptions=  history.getConsumptionHistory(account.AccNO, datefrom, dateto,user.sessionid);
								 // When the first record carries SessionError "1", only a marker
								 // row with data1 "exp" is returned, and onPostExecute turns it
								 // into the logout alert. An empty result makes get(0) throw, so
								 // no rows come back.
								 if(consumptions.get(0).SessionError.equals("1"))
				        		 {
				        			 	dataFields row = new dataFields();
										row.data1= "exp";
										rows.add(row);
				        		 }else {
								 for (int i = 0; i < consumptions.size(); i++) {
									 	Consumption his = consumptions.get(i);
									 	dataFields row = new dataFields();
										 
									 	row.data1=his.ELEC_BL_DATE;
									 	// The bill date is cut at its first space before
									 	// formatting. With no space, indexOf gives -1, substring
									 	// throws, and the whole string is formatted instead.
									 	try {
									 	 row.data1= GlobalVar.formattedDate(his.ELEC_BL_DATE.substring(0,his.ELEC_BL_DATE.indexOf(" ")));}
									 	catch(Exception er)
									 	{ row.data1= GlobalVar.formattedDate(his.ELEC_BL_DATE);}
										row.data2= his.BL_CONSUMPTION_E;
										row.data3= his.BL_CONSUMPTION_W;
										// The total is the electricity amount plus the water
										// amount, passed through getTwoDecimalNumber. If the
										// result contains "-", its first character is dropped, so
										// "-12.50" becomes "12.50".
										row.data4=GlobalVar.getTwoDecimalNumber(Double.parseDouble(his.BL_AMOUNT_E)+Double.parseDouble(his.BL_AMOUNT_W))+"";
										if(row.data4.indexOf("-") >-1)
											row.data4=row.data4.substring(1);
										
										rows.add(row);
									}
				        		 }
							} catch (Exception er) {}
				            return rows;
				        }
				    
				        @Override
				        protected void onPostExecute(ArrayList<dataFields> arr) 
				        {
				        	try 
				        	{
				        		// arr.get(0) throws on an empty list, so an empty or failed load
				        		// lands in the catch, which clears the list view. For the "exp"
				        		// marker row the session alert shows, no adapter is set, and the
				        		// list keeps what it showed before.
				        		if(arr.get(0).data1.equals("exp"))
				        		{
				        		  Alerts se=new Alerts();
				        		  se.showAlertLogout(parentt);
				        		}
				        		else
				        		{
				        			ListView listView = (ListView) findViewById(R.id.history_list); 
				        			listView.setAdapter(null);
					      		    CustomListAdapter itemAdapter = new CustomListAdapter(parent, arr, false);
					      		    listView.setAdapter(itemAdapter);
				        		}
				        		
				        	} 
				        	catch (Exception e) 
							{
				        		ListView listView = (ListView) findViewById(R.id.history_list); 
				        		listView.setAdapter(null);
							}
				        	 linlaHeaderProgress.setVisibility(View.GONE);
				        }
				        
				          @Override
				        protected void onPreExecute() 
				        {
							super.onPreExecute();
							linlaHeaderProgress.setVisibility(View.VISIBLE);
				        }
				         
				        @Override
				        protected void onProgressUpdate(Void... values) 
				        {
				        }
			     }

			 /**
			  * Follows the same progress and list flow as the consumption task, but has no
			  * session-expiry check. Each row holds the payment date, the payment channel and the
			  * amount paid.
			  */
			 private class PreLoadDataPayments extends  AsyncTask<Void, Void,ArrayList<dataFields>> 
			    {
				 LinearLayout linlaHeaderProgress=(LinearLayout) findViewById(R.id.linlaHeaderProgress);
				        ProgressDialog progress;
				       
				        @Override
				        protected ArrayList<dataFields> doInBackground(Void... params) 
				        {
				        	 ArrayList<dataFields> rows=new ArrayList<dataFields>();
							    try {
							    	history_controller history=new history_controller();
							 	String datefrom=dates.get(from.getSelectedItemPosition()).ID;
								String dateto=dates.get(to.getSelectedItemPosition()).ID;
								String[] fromParts=datefrom.split(",");
								String[] toParts=dateto.split(",");
								datefrom="1-"+getMonth(fromParts[0])+"-"+fromParts[1];
								dateto=GlobalVar.getlastdayofmonth(getMonth(toParts[0]))+"-"+getMonth(toParts[0])+"-"+toParts[1];
								
								 // Sends the same account, range and session id as the consumption
								 // request, to the payment history call.
								 ArrayList<PaymentHistory> payments=  history.getPaymentHistory(account.AccNO, datefrom, dateto,user.sessionid);
							
								 for (int i = 0; i < payments.size(); i++) {
									 PaymentHistory his = payments.get(i);
									 dataFields row = new dataFields();
									  // The payment date uses the same cut-at-first-space rule,
									  // falling back to formatting the whole string.
									  try {
										  row.data1= GlobalVar.formattedDate(his.EARN_DATE_E.substring(0,his.EARN_DATE_E.indexOf(" ")));}
										  catch(Exception er)
										  { row.data1= GlobalVar.formattedDate(his.EARN_DATE_E);}
										  row.data2=his.PAYMENT_CHANNEL;
										  Double pay_e=0.0;Double pay_w=0.0;
										  
									
										  // cut amounts to two decimal places
										  if(his.INV_PAY_E.indexOf(".")>-1)
										  {
											  // Extra digits are cut, not rounded: "12.3456"
											  // becomes "12.34", "5.5" stays as it is, and "7"
											  // becomes "7.00".
											  if(his.INV_PAY_E.substring(his.INV_PAY_E.indexOf(".")+1).length()>2)
											  { 
											  String[] balance=his.INV_PAY_E.split("\\.");
											  his.INV_PAY_E=balance[0]+"."+
												balance[1].substring(0,2);
											  }
											  else
												  his.INV_PAY_E=his.INV_PAY_E;
										  }
										  else
										  {
											  his.INV_PAY_E=his.INV_PAY_E+".00";
										  }
										  pay_e=Double.parseDouble(his.INV_PAY_E);
										  
										  
										  // The water amount gets the same two-decimal cut as the
										  // electricity amount above.
										  if(his.INV_PAY_W.indexOf(".")>-1)
										  {
											  if(his.INV_PAY_W.substring(his.INV_PAY_W.indexOf(".")+1).length()>2)
											  { 
											  String[] balance=his.INV_PAY_W.split("\\.");
											  his.INV_PAY_W=balance[0]+"."+
												balance[1].substring(0,2);
											  }
											  else
												  his.INV_PAY_W=his.INV_PAY_W;
										  }
										  else
										  {
											  his.INV_PAY_W=his.INV_PAY_W+".00";
										  }
										  pay_w=Double.parseDouble(his.INV_PAY_W);
										  
										  // The two amounts are summed and formatted. A result
										  // containing "-" loses its first character and gains a
										  // trailing space, so "-20.00" becomes "20.00 ".
										  row.data3=GlobalVar.getTwoDecimalNumber(pay_e+pay_w)+"";
										  if(row.data3.indexOf("-") >-1)
											  row.data3=row.data3.substring(1) +" ";
										  rows.add(row);
							      }} catch (Exception er) {er.printStackTrace();}
				            return rows;
				        }
				    
				        @Override
				        protected void onPostExecute(ArrayList<dataFields> arr) 
				        {
				        	// Clears the list and then sets a fresh CustomListAdapterThree. With
				        	// no marker-row check, an empty result just shows an empty list. An
				        	// exception also clears the list, and the progress strip is hidden in
				        	// every case.
				        	try 
				        	{ 
					      		
					      		ListView listView = (ListView) findViewById(R.id.history_list); 
					      		listView.setAdapter(null);
					      		CustomListAdapterThree itemAdapter = new CustomListAdapterThree(parent, arr, false);
					      		listView.setAdapter(itemAdapter);
				        	} 
				        	catch (Exception e) 
							{
				        		ListView listView = (ListView) findViewById(R.id.history_list); 
				        		listView.setAdapter(null);
							}
				        	 linlaHeaderProgress.setVisibility(View.GONE);
				        }
				        
				          @Override
				        protected void onPreExecute() 
				        {
							super.onPreExecute();
							linlaHeaderProgress.setVisibility(View.VISIBLE);
				        }
				         
				        @Override
				        protected void onProgressUpdate(Void... values) 
				        {
				        }
			     }
}
