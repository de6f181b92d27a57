/*
 * Nineteen public String fields plus one ArrayList of Account, with no constructor, so every
 * field, including the list, starts null.
 */
package Model;

import java.util.ArrayList;

public class User{
	public String ID;
	public String Name_E;
	public String Name_A;
	public String Emirates_ID;
	public String Emirate_E;
	public String Emirate_A;
	public String City_ID;
	public String Nationality_E;
	public String Nationality_A;
	public String Nationality_ID;
	public String Mobile;
	public String Email;
	public String EMId;
	public String POB;
	public String sessionid;
	/**
	 * Nothing here creates this list, so callers must null-check accounts before iterating it.
	 */
	public ArrayList<Account> accounts;
	public String GreenInv;
	public String Lang;
	public String ErrorMessage;
	public String ErrorCode;
}
