/*
 * Ten public String fields; even geo and dist are text, so any numeric use must parse them first.
 */
package Model;

public class location {
	public String Address;
	public String Phone;
	public String Fax;
	public String Email;
	public String Region;
	public String ID;
	public String locationDesc;
	public String geo;
	public String dist;
	public String WorkingHours;
	
}
