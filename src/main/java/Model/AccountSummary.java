/*
 * Seven public String fields; the field Area is a plain String, not the Model.Area type.
 */
package Model;

public class AccountSummary {
	public String SessionError;
	//Account Summary Fields
	public String Owner_Name;
	public String Tenant_Name;
	public String Due_Amount;
	public String Premises_Type;
	public String Area;
	public String Category;
}
