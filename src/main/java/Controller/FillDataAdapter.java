/*
 * Supplies a list of strings to a spinner, drawing each entry as a text row whose size and
 * alignment depend on the app language. Each constructor reduces its input to that list: account
 * numbers, date strings or the caller's own strings. BaseAdapter's drop-down view falls back to
 * getView, so the same styling applies to both the open list and the selected item.
 */
package Controller;

import Model.Account;
import Model.Dates;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.meltefen.fewacustomer.GlobalVar;
import com.meltefen.fewacustomer.R;

import java.util.ArrayList;

public class FillDataAdapter extends BaseAdapter implements SpinnerAdapter {
	private final ArrayList<String> data;
	Activity con;

	public FillDataAdapter(ArrayList<Account> accounts, Activity activity) {
		super();
		this.con = activity;
	    this.data = new ArrayList<String>();
		for (int i = 0; i < accounts.size(); i++) {
			this.data.add(accounts.get(i).AccNO);
		}
	}
	
	/**
	 * The trailing unused parameters only make the constructor signatures differ, since
	 * ArrayList<Account>, ArrayList<String> and ArrayList<Dates> erase to the same type. This
	 * constructor keeps the caller's list itself, so later changes to that list show up here.
	 */
	public FillDataAdapter(ArrayList<String> items,Activity activity,String unused)
	  {
	    super();
	    con=activity;
	    this.data = items;
	  }
	
	
	public FillDataAdapter(ArrayList<Dates> dates, Activity activity,  int unused) {
		super();
		con=activity;
		 this.data = new ArrayList<String>();
			for (int i = 0; i < dates.size(); i++) {
				this.data.add(dates.get(i).DATE);
			}
	}
	
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	/**
	 * The position doubles as the ID, so an item's ID changes if the list is reordered.
	 */
	@Override
	public long getItemId(int i) {
		
		return i;
	}

	@Override
	public View getView(int position, View recycle, ViewGroup parent) {
		TextView text;

		// A recycled view is cast straight to TextView, which holds as long as this method
		// inflated it.
		if (recycle != null) {
			text = (TextView) recycle;
		} else {
			text = (TextView) con.getLayoutInflater().inflate(android.R.layout.simple_dropdown_item_1line,
							parent, false);
		}
		
		// Arabic gets size 14, right alignment and 5-pixel padding. Every other language gets size
		// 15 and keeps the layout's alignment.
		if (GlobalVar.language_code.equals("ar"))
		    text.setTextSize(14);
		else
			text.setTextSize(15);
        if(GlobalVar.language_code.equals("ar"))
        {
        	text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        	text.setPadding(5, 5, 5, 5);
        }
				
		
		text.setTextColor(Color.WHITE);
		text.setBackgroundColor( text.getContext().getResources().getColor(R.color.newfewahigh));
   	 	// Applied last, so any attribute the style defines, such as size or colour, replaces the
   	 	// values set above.
   	 	text.setTextAppearance( text.getContext(), R.style.fewaTitleSubHeadertxtCombo );
		text.setText(this.data.get(position));
		return text;
	}
	
}
