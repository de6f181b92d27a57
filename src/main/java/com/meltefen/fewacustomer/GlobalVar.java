/*
 * Static helpers and shared mutable state used across the app's activities: the public static
 * fields hold session, user, payment, FAQ and host settings, so a value set on one screen stays
 * visible to the next until it is reassigned or the process ends. String helpers clean up ksoap
 * replies, format amounts and dates, and map codes to service-centre and region names in English
 * or Arabic. cacheUserData and loadCacheData keep user values in one private SharedPreferences
 * file, shifting characters on write and shifting them back on read. Other helpers build
 * controllers to fetch bills and due amounts, and setActionButtons wires four shared text views of
 * a screen.
 */
package com.meltefen.fewacustomer;

import Controller.AccountController;
import Controller.BillController;
import Controller.LoginController;

import Model.Account;
import Model.AccountSummary;
import Model.Bill;
import Model.FAQ;
import Model.User;
import Model.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GlobalVar {
	public static Activity _cnt = null;
    public static String upt = "s";
    public static String techid = "";
    public static String IME = "";
    public static location loc = null;
    /**
     * Stays null until some caller assigns a list; getBillbyAccountNumber searches it directly, so
     * it must be set before that call.
     */
    public static ArrayList<Bill> BillDetails =null;
    public static User loggedInUser = null;
    /**
     * "en-us" selects English in getlangCode and getLocationTypes, and any other value selects the
     * second language there.
     */
    public static String language_code = "en-us";
    public static String usertype = "";
    public static String aboutFewaSelectedPage="";
    public static int commentsAdded=0;
    public static int displayedScreen =0;
    public static int paymentcenter =1;
    public static Resources res=null; 
    public static String payment_refrence=""; 
    public static String payment_order="";
    public static String payment_order_RD="";
    public static String payment_amount="";
    public static String payment_status="";
    public static String guidelinesFewa="";
    public static int langg=1;
    public static String amt="0";
    public static String locationdesp="";
    public static String restart="no";
    public static String restartMain="no";
    public static String lat="";
    public static String longi="";
    public static String userpass="";
    public static String username="";
    public static String accounts="";
    public static String payments="";
    public static String link="";
    public static FAQ faq=null;
    public static String versionCode="01.21";
    public static String faqPagesTitle="";
    /**
     * Twenty slots, each null until written, so an index must stay within 0..19.
     */
    public static String[] faqPages=new String[20];
    public static String faqPointer="0";
    public static int faqPageIndex=0;
    public static String titleid="";
    public static String host="https://app.utility.example/";
    public static String internalHost="https://app.utility.example/";
    public static String hostName="UtilityWebServiceV4";
    public static String hostHTTPS="203.0.113.25";
    public static String hostHTTPSName="/UtilityWebService.asmx";
    public static String fewaOnlineHost="http://online.utility.example/UTILITYWEB";
    public static String fewaOnlineName="OnlineUtility";
    // Value ksoap returns for an empty/null field
    public static String ksoapNullValue="anyType{}";
    public static boolean resetCases=false;
    public static boolean allowApplicationAccess= true;
    
    /**
     * Opens an HTTP connection on the calling thread, so on Android it must run off the main
     * thread. The result is null when an IOException is thrown or when BitmapFactory cannot decode
     * the stream. The stream and connection are closed only on the success path.
     */
    public static Bitmap getBitmapFromURL(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
    /**
     * Maps the current language_code to a numeric string: "1" for exactly "en-us", "2" for any
     * other value, including an empty one.
     */
    public static String getlangCode()
    {
    	String lang="1";
    	if(language_code.equals("en-us"))
    	{
    		lang="1";
    	}else
    	{
    		lang="2";
    	}
    	return lang;
    }
		
	/**
	 * Reads the "sessionid" entry through loadCacheData, so the stored text is shifted back first,
	 * and a key that was never written gives an empty string.
	 */
	public static String getSessionID(Activity cnt)
	{
		return loadCacheData("sessionid",cnt);
	}

	// Shifts printable ASCII characters (32..126) forward by 13, wrapping within that range
	public static String encrptText(String text)
	{
		// The range 32..126 holds 95 characters, so subtracting 95 wraps a shifted value back into
		// the range. For example, 'A' (65) becomes 'N' (78), and '{' (123) becomes 136, which
		// wraps to 41, ')'. Characters outside the range, such as newlines or Arabic letters, pass
		// through unchanged.
		int shift=13;
		StringBuilder result = new StringBuilder();

	    char character; 
	    for(int i = 0; i < text.length(); i++)
	    {
	        character = text.charAt(i); 
	        
	        if(character >= 32 && character <= 126)
	        {
	            character += shift; 
	            if(character > 126)
	            {
	                character -= 95; 
	            }

	            result.append(character);
	        }
	        else
	        {
	            result.append(character);
	        }
	    }

	    return result.toString();
	}
	
	// Reverses encrptText
	public static String decrptText(String text)
	{
		 // Mirrors encrptText: subtracting 13 and adding 95 below 32 undoes the wrap. For example,
		 // ')' (41) gives 28, which wraps to 123, '{'. Text that was never shifted comes back
		 // altered, so it should be used only on values written by cacheUserData.
		 int shift=13;
		 StringBuilder result = new StringBuilder();

		    char character; 
		    for(int i = 0; i < text.length(); i++)
		    {
		        character = text.charAt(i); 
		        
		        if(character >= 32 && character <= 126)
		        {
		            character -= shift; 
		            if(character < 32)
		            {
		                character += 95; 
		            }

		            result.append(character);
		        }
		        else
		        {
		            result.append(character);
		        }
		    }

		    return result.toString();
	}


	
	/**
	 * Builds selectable location categories as Account objects, with AccNO holding the display
	 * label and BPNo holding the category code. In both language branches the returned list holds
	 * the payment-location entry with code "1" and the service-centre entry with code "2", in that
	 * order. The act parameter is not read.
	 */
	public static ArrayList<Account> getLocationTypes(Activity act)
    {
    	ArrayList<Account> types=new ArrayList<Account>();
    	Account temp=new Account();
    	if(language_code.equals("en-us"))
    	{
    		temp.AccNO="Payment Locations";
    		temp.BPNo="1";
    		types.add(temp);
        	
    		Account temp1=new Account();
        	temp1.AccNO="Service Centres";
        	temp1.BPNo="2";
        	types.add(temp1);
        	
        	temp=new Account();
    		temp.AccNO="Kiosk Locations";
    		temp.BPNo="1";
    		
    	}else
    	{
    		temp.AccNO="مواقع السداد";
    		temp.BPNo="1";
    		types.add(temp);
        	
    		Account temp1=new Account();
        	temp1.AccNO="مراكز الخدمة";
        	temp1.BPNo="2";
        	types.add(temp1);
        	
        	Account temp2=new Account();
    		temp2.AccNO="Kiosk Locations";
    		temp2.BPNo="1";
    		
    	}
    	
    	return types;
    }
	
	/**
	 * Formats by string surgery on Double.toString instead of rounding, so extra digits are cut
	 * off. For example, -3.456 becomes "3.456" after the sign is dropped, then "3.45". 5.0 becomes
	 * "5.0", and its single decimal digit is padded to "5.00". The result never carries a minus
	 * sign.
	 */
	public static String getTwoDecimalNumber(double r)
	{
		String temp=r+"";
		if(temp.indexOf("-")>-1)
    	 {
    		 temp=""+temp.substring(1);
    	 }
		if(temp.indexOf('.')>-1)
    	{
    		String afterDecimal=temp.substring(temp.indexOf('.')+1);
			if(afterDecimal.length()>2)
			{
				afterDecimal=afterDecimal.substring(0, 2);
			}
		 	if(afterDecimal.length()==1)
		 	{
		 		afterDecimal=afterDecimal+"0";
		 	}
		 	temp=temp.substring(0, temp.indexOf('.'))+"."+afterDecimal;
    	}else
    	{
    		temp=temp+".00";
    	}
		return temp;
	}
	
	/**
	 * Returns true only when the cached "isUser" entry is exactly "user". logout overwrites that
	 * entry with an empty string, which turns this false.
	 */
	public static Boolean isUser(Activity cnt)
	{
		String result=GlobalVar.loadCacheData("isUser",cnt);
		if(result.equals("user"))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	public static void showAlert(Activity act)
	{
		
	}
	/**
	 * Clears local login state first, so the user is logged out even if the server call fails.
	 * Every exception is swallowed, both from the session delete and from the outer steps. The
	 * "isUser" entry is written through the application context, but getSharedPreferences by name
	 * returns the same file either way.
	 */
	public static void logout(final Activity cnt,Boolean session)
	{
		try
		 {
			 GlobalVar.loggedInUser=null;
			 GlobalVar.cacheUserData("isUser","",cnt.getApplicationContext());
			 GlobalVar.cacheUserData("AccountCount","",cnt);
			 Intent intent=new Intent();
			 intent.setClass(cnt,activity_startup.class);
			 try
			 {
	    		 // Loads the stored user so that its server session can be deleted, but only when
	    		 // its session id is non-blank.
	    		 LoginController log=new LoginController(cnt);
	    		 User usr=log.getUser(cnt);
	    		 if(!usr.sessionid.trim().equals(""))
	    		 {
	    			 log.deleteSession(usr.sessionid);
	    		 }
	    	 }catch(Exception ex)
	    	 {
	    		 
	    	 }
			 // The current activity is finished before the startup screen is launched; its context
			 // is still valid for startActivity.
			 cnt.finish();
			 cnt.startActivity(intent);
			 
		 }catch(Exception er2)
		 {
			 
		 }
	}

	
	
	/**
	 * Turns the ksoap empty-field marker into a single space and trims every other value. The
	 * value must not be null, because trim is called on it.
	 */
	public static String removeKsoapNullValue(String value)
	{
		String temp="";
		if(ksoapNullValue.equals(value))
		{
		  temp=" ";
		
		}else
		{
			temp=value.trim();
		}
		return temp;
	}
	
	/**
	 * Same as removeKsoapNullValue, except the marker becomes an empty string instead of a space.
	 */
	public static String trimKsoapNullValue(String value)
	{
		String temp="";
		if(ksoapNullValue.equals(value))
		{
		  temp="";
		
		}else
		{
			temp=value.trim();
		}
		return temp;
	}
	
	
	
	/**
	 * Each code is tested by its own if, so the last match wins, and all codes here are distinct.
	 * An unknown code returns "", and accnumber must not be null. getServiceCenterENG uses the
	 * same code set with English names.
	 */
	public static String getServiceCenterAR(String accnumber)
    {
    	String reg="";
    	if(accnumber.toString().equals("101"))
    	{
    		reg="عجمان";
    	}
    	if(accnumber.toString().equals("230"))
    	{
    		reg="النخيل";
    	}
    	if(accnumber.toString().equals("231"))
    	{
    		reg="الجزيرة";
    	}
    	if(accnumber.toString().equals("232"))
    	{
    		reg="الرمس";
    	}
    	if(accnumber.toString().equals("233"))
    	{
    		reg="أذن";
    	}
    	if(accnumber.toString().equals("234"))
    	{
    		reg="الخران";
    	}
    	if(accnumber.toString().equals("235"))
    	{
    		reg="غليلة";
    	}
    	if(accnumber.toString().equals("236"))
    	{
    		reg="شعم";
    	}
    	if(accnumber.toString().equals("238"))
    	{
    		reg="المدينة";
    	}
    	if(accnumber.toString().equals("310"))
    	{
    		reg="الذيد";
    	}
    	if(accnumber.toString().equals("311"))
    	{
    		reg="مسافي";
    	}
    	if(accnumber.toString().equals("312"))
    	{
    		reg="المنامة";
    	}
    	if(accnumber.toString().equals("313"))
    	{
    		reg="المنيعي";
    	}
    	if(accnumber.toString().equals("314"))
    	{
    		reg="مصفوت";
    	}
    	if(accnumber.toString().equals("315"))
    	{
    		reg="المدام";
    	}
    	if(accnumber.toString().equals("316"))
    	{
    		reg="المليحة";
    	}
    	if(accnumber.toString().equals("317"))
    	{
    		reg="فلج المعلا";
    	}
    	if(accnumber.toString().equals("420"))
    	{
    		reg="الفجيرة";
    	}
    	if(accnumber.toString().equals("421"))
    	{
    		reg="قدفع";
    	}
    	if(accnumber.toString().equals("522"))
    	{
    		reg="ضدنا";
    	}
    	if(accnumber.toString().equals("523"))
    	{
    		reg="دبا الفجيرة";
    	}
    	if(accnumber.toString().equals("524"))
    	{
    		reg="دبا الشارقة";
    	}
    	if(accnumber.toString().equals("606"))
    	{
    		reg="أم القيوين";
    	}
    	return reg;
    }
	
	
	
	/**
	 * English counterpart of getServiceCenterAR. For example, "231" gives "Al Jazeera", and an
	 * unknown code gives "".
	 */
	public static String getServiceCenterENG(String accnumber)
    {
    	String reg="";
    	if(accnumber.toString().equals("101"))
    	{
    		reg="Ajman Main";
    	}
    	if(accnumber.toString().equals("230"))
    	{
    		reg="Al Nakheel";
    	}
    	if(accnumber.toString().equals("231"))
    	{
    		reg="Al Jazeera";
    	}
    	if(accnumber.toString().equals("232"))
    	{
    		reg="Al Rams";
    	}
    	if(accnumber.toString().equals("233"))
    	{
    		reg="Adhan";
    	}
    	if(accnumber.toString().equals("234"))
    	{
    		reg="Al Kharan";
    	}
    	if(accnumber.toString().equals("235"))
    	{
    		reg="Ghalilah";
    	}
    	if(accnumber.toString().equals("236"))
    	{
    		reg="Shaam";
    	}
    	if(accnumber.toString().equals("238"))
    	{
    		reg="Al Madeena";
    	}
    	if(accnumber.toString().equals("310"))
    	{
    		reg="Dhaid";
    	}
    	if(accnumber.toString().equals("311"))
    	{
    		reg="Masafi";
    	}
    	if(accnumber.toString().equals("312"))
    	{
    		reg="Al Manama";
    	}
    	if(accnumber.toString().equals("313"))
    	{
    		reg="Al Munaie";
    	}
    	if(accnumber.toString().equals("314"))
    	{
    		reg="Masfoot";
    	}
    	if(accnumber.toString().equals("315"))
    	{
    		reg="Al Madam";
    	}
    	if(accnumber.toString().equals("316"))
    	{
    		reg="Al Maleeha";
    	}
    	if(accnumber.toString().equals("317"))
    	{
    		reg="Falaj Al Mualla";
    	}
    	if(accnumber.toString().equals("420"))
    	{
    		reg="Fujairah";
    	}
    	if(accnumber.toString().equals("421"))
    	{
    		reg="Qidfa";
    	}
    	if(accnumber.toString().equals("522"))
    	{
    		reg="Dhidna";
    	}
    	if(accnumber.toString().equals("523"))
    	{
    		reg="Dibba - Al Fujairah";
    	}
    	if(accnumber.toString().equals("524"))
    	{
    		reg="Dibba - Al Sharjah";
    	}
    	if(accnumber.toString().equals("606"))
    	{
    		reg="Umm Al Quwain";
    	}
    	return reg;
    }
	
	/**
	 * Groups the same service-centre codes into coarser regions. For example, every code from
	 * "230" to "238" gives "Ras Al Khaimah", and "310" to "317" give "Dhaid". An unknown code
	 * returns "".
	 */
	public static String getServiceRegionENG(String accnumber)
    {
    	String reg="";
    	if(accnumber.toString().equals("101"))
    	{
    		reg="Ajman";
    	}
    	if(accnumber.toString().equals("230"))
    	{
    		reg="Ras Al Khaimah";
    	}
    	if(accnumber.toString().equals("231"))
    	{
    		reg="Ras Al Khaimah";
    	}
    	if(accnumber.toString().equals("232"))
    	{
    		reg="Ras Al Khaimah";
    	}
    	if(accnumber.toString().equals("233"))
    	{
    		reg="Ras Al Khaimah";
    	}
    	if(accnumber.toString().equals("234"))
    	{
    		reg="Ras Al Khaimah";
    	}
    	if(accnumber.toString().equals("235"))
    	{
    		reg="Ras Al Khaimah";
    	}
    	if(accnumber.toString().equals("236"))
    	{
    		reg="Ras Al Khaimah";
    	}
    	if(accnumber.toString().equals("238"))
    	{
    		reg="Ras Al Khaimah";
    	}
    	if(accnumber.toString().equals("310"))
    	{
    		reg="Dhaid";
    	}
    	if(accnumber.toString().equals("311"))
    	{
    		reg="Dhaid";
    	}
    	if(accnumber.toString().equals("312"))
    	{
    		reg="Dhaid";
    	}
    	if(accnumber.toString().equals("313"))
    	{
    		reg="Dhaid";
    	}
    	if(accnumber.toString().equals("314"))
    	{
    		reg="Dhaid";
    	}
    	if(accnumber.toString().equals("315"))
    	{
    		reg="Dhaid";
    	}
    	if(accnumber.toString().equals("316"))
    	{
    		reg="Dhaid";
    	}
    	if(accnumber.toString().equals("317"))
    	{
    		reg="Dhaid";
    	}
    	if(accnumber.toString().equals("420"))
    	{
    		reg="Fujairah";
    	}
    	if(accnumber.toString().equals("421"))
    	{
    		reg="Fujairah";
    	}
    	if(accnumber.toString().equals("522"))
    	{
    		reg="Dibba";
    	}
    	if(accnumber.toString().equals("522"))
    	{
    		reg="Dibba";
    	}
    	if(accnumber.toString().equals("523"))
    	{
    		reg="Dibba";
    	}
    	if(accnumber.toString().equals("524"))
    	{
    		reg="Dibba";
    	}
    	if(accnumber.toString().equals("606"))
    	{
    		reg="Umm Al Quwain";
    	}
    	return reg;
    }
	
	/**
	 * Arabic counterpart of getServiceRegionENG, using the same code grouping. An unknown code
	 * returns "".
	 */
	public static String getServiceRegionAR(String accnumber)
    {
    	String reg="";
    	if(accnumber.toString().equals("101"))
    	{
    		reg="عجمان";
    	}
    	if(accnumber.toString().equals("230"))
    	{
    		reg="رأس الخيمة";
    	}
    	if(accnumber.toString().equals("231"))
    	{
    		reg="رأس الخيمة";
    	}
    	if(accnumber.toString().equals("232"))
    	{
    		reg="رأس الخيمة";
    	}
    	if(accnumber.toString().equals("233"))
    	{
    		reg="رأس الخيمة";
    	}
    	if(accnumber.toString().equals("234"))
    	{
    		reg="رأس الخيمة";
    	}
    	if(accnumber.toString().equals("235"))
    	{
    		reg="رأس الخيمة";
    	}
    	if(accnumber.toString().equals("236"))
    	{
    		reg="رأس الخيمة";
    	}
    	if(accnumber.toString().equals("238"))
    	{
    		reg="رأس الخيمة";
    	}
    	if(accnumber.toString().equals("310"))
    	{
    		reg="الذيد";
    	}
    	if(accnumber.toString().equals("311"))
    	{
    		reg="الذيد";
    	}
    	if(accnumber.toString().equals("312"))
    	{
    		reg="الذيد";
    	}
    	if(accnumber.toString().equals("313"))
    	{
    		reg="الذيد";
    	}
    	if(accnumber.toString().equals("314"))
    	{
    		reg="الذيد";
    	}
    	if(accnumber.toString().equals("315"))
    	{
    		reg="الذيد";
    	}
    	if(accnumber.toString().equals("316"))
    	{
    		reg="الذيد";
    	}
    	if(accnumber.toString().equals("317"))
    	{
    		reg="الذيد";
    	}
    	if(accnumber.toString().equals("420"))
    	{
    		reg="الفجيرة";
    	}
    	if(accnumber.toString().equals("421"))
    	{
    		reg="الفجيرة";
    	}
    	if(accnumber.toString().equals("522"))
    	{
    		reg="دبا";
    	}
    	if(accnumber.toString().equals("522"))
    	{
    		reg="دبا";
    	}
    	if(accnumber.toString().equals("523"))
    	{
    		reg="دبا";
    	}
    	if(accnumber.toString().equals("524"))
    	{
    		reg="دبا";
    	}
    	if(accnumber.toString().equals("606"))
    	{
    		reg="أم القيوين";
    	}
    	return reg;
    }
	
	
	
	// Converts "m/d/yyyy" to "dd/mm/yyyy"
	public static String formattedDate(String t)
	{
		// Any malformed input, such as a string with fewer than three slash parts or a null
		// string, is caught and yields an empty string. For example, "3/7/YYYY" becomes
		// "07/03/YYYY".
		String s="";
		try
		{
			String[] dates=t.split("/");
			String m="";
			if(dates[0].length()==1)
			{
				m="0"+dates[0];
			}else
			{
				m=dates[0];
			}
			String d="";
			if(dates[1].length()==1)
			{
				d="0"+dates[1];
			}else
			{
				d=dates[1];
			}
			s=d+"/"+m+"/"+dates[2];
		}catch(Exception ex)
		{
			
		}
		return s;
	}
	
	/**
	 * Reads year-month-day split on dashes and returns "dd/mm/yyyy". For example, "YYYY-3-7" gives
	 * "07/03/YYYY". Malformed input gives "".
	 */
	public static String formattedDateDash(String t)
	{
		String s="";
		try
		{
			
			String[] dates=t.split("-");
			String m="";
			if(dates[1].length()==1)
			{
				m="0"+dates[1];
			}else
			{
				m=dates[1];
			}
			String d="";
			if(dates[2].length()==1)
			{
				d="0"+dates[2];
			}else
			{
				d=dates[2];
			}
			s=d+"/"+m+"/"+dates[0];
		}catch(Exception ex)
		{
			
		}
		return s;
	}
	
	/**
	 * Same as formattedDateDash, but the year-first parts are split on slashes. For example,
	 * "YYYY/3/7" gives "07/03/YYYY".
	 */
	public static String formattedDateSlash(String t)
	{
		String s="";
		try
		{
			
			String[] dates=t.split("/");
			String m="";
			if(dates[1].length()==1)
			{
				m="0"+dates[1];
			}else
			{
				m=dates[1];
			}
			String d="";
			if(dates[2].length()==1)
			{
				d="0"+dates[2];
			}else
			{
				d=dates[2];
			}
			s=d+"/"+m+"/"+dates[0];
		}catch(Exception ex)
		{
			
		}
		return s;
	}
	
	/**
	 * Launches this package's own launch intent with CLEAR_TOP to bring the app back to its entry
	 * activity, then starts a bare ACTION_MAIN intent with CLEAR_TOP.
	 */
	public static void restartApplication(Activity act)
	{
      Intent i = act.getBaseContext().getPackageManager()
              .getLaunchIntentForPackage( act.getBaseContext().getPackageName() );
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      act.startActivity(i);
	
	  Intent homeIntent = new Intent(Intent.ACTION_MAIN);
	  homeIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
	  act.startActivity(homeIntent);
	}
	
	/**
	 * Takes a month number as a string from "1" to "12" and returns its last day. February always
	 * gives "28", and any other input, including "01", gives "1".
	 */
	public static String getlastdayofmonth(String input)
	{
		String last="1";
		if(input.equals("1"))
		{
			last="31";
		}
		else if(input.equals("2"))
		{
			last="28";
		}
		else if(input.equals("3"))
		{
			last="31";
		}
		else if(input.equals("4"))
		{
			last="30";
		}
		else if(input.equals("5"))
		{
			last="31";
		}
		else if(input.equals("6"))
		{
			last="30";
		}
		else if(input.equals("7"))
		{
			last="31";
		}
		else if(input.equals("8"))
		{
			last="31";
		}
		else if(input.equals("9"))
		{
			last="30";
		}
		else if(input.equals("10"))
		{
			last="31";
		}
		else if(input.equals("11"))
		{
			last="30";
		}
		else if(input.equals("12"))
		{
			last="31";
		}
		return last;
	}
	
	/**
	 * Unlike removeKsoapNullValue, other values are returned untrimmed, and a null value passes
	 * through as null.
	 */
	public static String removeKsoapNullValueInteger(String value)
	{
		if(ksoapNullValue.equals(value))
		{
		  value="0";
		}
		return value;
	}
	
	/**
	 * Fetches one bill per account, in list order, with one BillController call each. Only bills
	 * whose SessionError is "0" are kept, so the result can be shorter than accounts. An empty
	 * account list returns an empty list without any call.
	 */
	public static ArrayList<Bill> loadAllBills(ArrayList<Account> accounts,String sessionid,Context cnt)
	{
		 BillController bills=new BillController(cnt);
		 ArrayList<Bill> loaded=new ArrayList<Bill>();
		 if(accounts.size()>0)
		 {
			 for (int i = 0; i < accounts.size(); i++) 
			 {
			   Bill bill=bills.getDataBill(accounts.get(i).AccNO,sessionid,cnt);
			   if(bill.SessionError.equals("0"))
		  	   {
				   loaded.add(bill);
			   }
			 }
		 }
		 return loaded;
	}
	
	/**
	 * Single fetch with no SessionError filtering, so the caller must check the returned bill
	 * itself.
	 */
	public static Bill getBillbyAccountNumberGuest(String accountNumber,String sessionid,Context cnt)
	{
		 BillController bills=new BillController(cnt);
		 return bills.getDataBill(accountNumber,sessionid,cnt);
	}
	
	/**
	 * Every value is shifted by encrptText before storage, and commit writes synchronously. Its
	 * boolean result is ignored.
	 */
	public static void cacheUserData(String id,String value,Context cnt)
	{
		 SharedPreferences prefs = cnt.getSharedPreferences("CommonPrefs",Activity.MODE_PRIVATE);
		 SharedPreferences.Editor editor = prefs.edit();
		 editor.putString(id, GlobalVar.encrptText(value));
		 editor.commit();
	}
	
	public static String loadCacheData(String id,Context cnt)
	{
		 SharedPreferences prefs = cnt.getSharedPreferences("CommonPrefs", Activity.MODE_PRIVATE);
		 // A missing key defaults to an empty string, which stays empty after decrptText.
		 String value= GlobalVar.decrptText(prefs.getString(id,""));
		 return value;
	}
	
	/**
	 * Linear search that returns the first bill with a matching account number, or null if none
	 * matches. Adding the list size to i ends the loop right after the first match.
	 */
	public static Bill getBillbyAccountNumber(String accountNumber)
	{
		 Bill found=null;
		 for (int i = 0; i < BillDetails.size(); i++) 
		 {
			 if(BillDetails.get(i).AccountNumber.equals(accountNumber))
			 {
				 found=BillDetails.get(i);
				 i=i+BillDetails.size();
			 }
		 }
		 return found;
	}
	
	/**
	 * The keyboard is hidden for the window that holds view, so the view must be attached.
	 * HIDE_NOT_ALWAYS leaves a keyboard that the user opened explicitly.
	 */
	public static void hideKeyboard(View view,Activity act)
	{
		InputMethodManager in = (InputMethodManager) act.getSystemService(Activity.INPUT_METHOD_SERVICE);
		in.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * Counts as online when an active network exists and is connected or still connecting. No
	 * active network gives false.
	 */
	public static boolean isOnline(Activity act) 
	{
	    ConnectivityManager cm = (ConnectivityManager) act.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	
	/**
	 * Returns the sentinel "end" when the summary reports SessionError "1", and otherwise the due
	 * amount string unchanged.
	 */
	public static String getDueAmt(String accNo,String sessionid)
	{
		AccountController accounts=new AccountController();
	    AccountSummary summary=accounts.getDataAccountSummary(accNo,sessionid);
	    if(summary.SessionError.equals("1"))
	    {
	          return "end";	
	     }
	    return summary.Due_Amount;
	}
	
	/**
	 * All four views must exist in act's current layout, or setting a listener throws. textcode is
	 * final so the image click can pass it to the terms screen.
	 */
	public static void setActionButtons(final String textcode,final Activity act)
	{
		final TextView info_termsncondition=(TextView)act.findViewById(R.id.info_termsncondition);
		TextView info_contact=(TextView)act.findViewById(R.id.info_contact);
		TextView info_image=(TextView)act.findViewById(R.id.info_image);
		TextView info_seperator=(TextView)act.findViewById(R.id.info_seperator);
		
		// The separator view opens the terms screen with the fixed code "PPO|" as the "textcode"
		// extra.
		info_seperator.setOnClickListener(new View.OnClickListener() 
		{
			 @Override
			 public void onClick(View v) 
			 {
				 try
				 {
					 Intent intent=new Intent();
					 intent.setClass(act,activity_terms.class);
			         intent.putExtra("textcode","PPO|");
			         act.startActivity(intent);
				 }catch(Exception er)
				 {
					 // A failed launch is reported as a long toast with the exception message
					 // instead of crashing.
					 Toast.makeText(act.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				 }
	         }
		});
		 
		// The image view forwards the caller's textcode, so each screen can choose which text the
		// terms screen shows.
		info_image.setOnClickListener(new View.OnClickListener() 
		{
			 @Override
			 public void onClick(View v) 
			 {
				 try
				 {
					 Intent intent=new Intent();
					 intent.setClass(act,activity_terms.class);
					 intent.putExtra("textcode",textcode);
			         act.startActivity(intent);
				 }catch(Exception er)
				 {
					 Toast.makeText(act.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				 }
			 }
		});
			
		// Opens the terms screen with the fixed code "TND|".
		info_termsncondition.setOnClickListener(new View.OnClickListener() 
		 {
			 @Override
			 public void onClick(View v) 
			 {
				 try
				 {
					 Intent intent=new Intent();
					 intent.setClass(act,activity_terms.class);
					 intent.putExtra("textcode","TND|");
			         act.startActivity(intent);
				 }catch(Exception er)
				 {
					 Toast.makeText(act.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
				 }
			  }
		   });
			   
			   // Opens the contact screen with no extras.
			   info_contact.setOnClickListener(new View.OnClickListener() 
			   {
				   @Override
				   public void onClick(View v) 
				   {
					   try
					   {
						   Intent intent=new Intent();
						   intent.setClass(act,activity_contact_us.class);
				           act.startActivity(intent);
					   }catch(Exception er)
					   {
						   Toast.makeText(act.getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
					   }
				   }
			   });
	}
}
