/*
 * Seven public String fields with no methods; DateCreated is text, not a date type.
 */
package Model;

public class ComplaintsList {
	public String SessionError;
	public String ReferenceNo;
	public String Service;
	public String Category;
	public String SubCategory;
	public String Status;
	public String DateCreated;
}
