/*
 * Shows a payment confirmation screen. onCreate builds three dataFields rows (two fixed message
 * rows around one row filled from GlobalVar.payment_refrence, payment_order and payment_amount)
 * and hands them to CustomListAdapter for the ListView. The adapter inflates item_paymentsdel for
 * each new row and copies data1 to data3 into its three text views. Sign-out goes through
 * GlobalVar.logout, while the submit button and the back image only finish the activity.
 */
package com.meltefen.fewacustomer;

import Model.dataFields;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class activity_paymentdetails extends Activity {
	
	activity_paymentdetails parent ; 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.paymentrefrence);
        parent=this;
        
        TextView signout 	  = (TextView)findViewById(R.id.Lang);
		signout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				try{
					// An exception from logout is shown as a toast instead of ending the app.
					GlobalVar.logout(parent,false);
					
				}catch(Exception er)
				{	Toast.makeText(parent.getApplicationContext()	,er.getMessage()	,Toast.LENGTH_LONG).show();}
			}
		});
        
        

		

		final Button abliqna_submit = (Button)findViewById(R.id.abliqna_submit);

        abliqna_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					
					parent.finish();
					
				} catch (Exception e) {
					Toast.makeText(parent.getApplicationContext()		,e.getMessage()	,Toast.LENGTH_LONG).show();
				}
		}});
        ImageView profile_goback = (ImageView)findViewById(R.id.profile_goback);
        profile_goback.setOnClickListener(new OnClickListener()
        {
        	
			@Override
			public void onClick(View v) {
		         finish();
		         
			}

        });
        // Row order is fixed as message, payment details, message, and each row is one list item.
        ArrayList<dataFields> rows=new ArrayList<dataFields>();
		//Loading list data
		dataFields messageRow =null;
		dataFields paymentRow =null;
			
		messageRow= new dataFields();
		messageRow.data1="Your Payment has been successfully Processed";
		messageRow.data2="";
		messageRow.data3="Payment Information:";
		rows.add(messageRow);
			
			paymentRow= new dataFields();
			paymentRow.data1="Payment Refrence Number : "+ GlobalVar.payment_refrence;
				paymentRow.data2="Order Number: "+  GlobalVar.payment_order;
				// The amount is concatenated as it is with the AED suffix, so its existing
				// formatting is shown unchanged.
				paymentRow.data3="Paid Amount: "+ GlobalVar.payment_amount +" AED";
				rows.add(paymentRow);
				
				
			
				messageRow= new dataFields();
				messageRow.data1="Your Payment has been successfully Processed";
				messageRow.data2="";
				messageRow.data3="Payment Information:";
				rows.add(messageRow);
				
				
				
		
		ListView listt=(ListView) findViewById(R.id.listt);
		CustomListAdapter itemAdapter = new CustomListAdapter(parent,   rows);
		listt.setAdapter(itemAdapter);	
		
		
    }
    /**
     * Item ids are the positions, and getItem returns the dataFields row itself.
     */
    public class CustomListAdapter extends BaseAdapter 
	  {
			private LayoutInflater layoutInflater;
			Context activity;
			ArrayList<dataFields> fblist;
			public CustomListAdapter(Context context, ArrayList<dataFields> _fblist) {
				layoutInflater = LayoutInflater.from(context);
				activity=context;
				fblist=_fblist;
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
						// Recycled rows keep their ViewHolder in the view tag, so the three
						// findViewById lookups run only when a row is first inflated.
						if (convertView == null) {
							convertView = layoutInflater.inflate(R.layout.item_paymentsdel, null);
							holder = new ViewHolder();
							holder.col1 = (TextView) convertView.findViewById(R.id.d1);
							holder.col2 = (TextView) convertView.findViewById(R.id.d2);
							holder.col3 = (TextView) convertView.findViewById(R.id.d3);
							convertView.setTag(holder);
						} else {
							holder = (ViewHolder) convertView	.getTag();
						}
						dataFields item=fblist.get(position);
						// Each value passes through GlobalVar.removeKsoapNullValue before display,
						// including the empty data2 of the message rows.
						holder.col1.setText(GlobalVar.removeKsoapNullValue(	item.data1)		);
						holder.col2.setText(GlobalVar.removeKsoapNullValue(	item.data2)		);
						holder.col3.setText(GlobalVar.removeKsoapNullValue(	item.data3)		);
						holder.col1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						return convertView;
			}
		/**
		 * Caches the row's d1, d2 and d3 text views.
		 */
		class ViewHolder {
			public TextView col1; public TextView col2;public TextView col3;
		}
		
	}
    
    
}
