/*
 * Ten public String fields and no methods, so each field stays null until a caller assigns it.
 */
package Model;

public class Ablighna {
	public String ID;
	public String Scusttype;
	public String SFaultID;
	public String SregionID;
	public String SAccount;
	public String Sname;
	public String SLocation;
	public String SMobile;
	public String Lang;
	public String pic;
}
