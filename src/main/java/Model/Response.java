/*
 * Six public String fields; Refrence and ReferenceNumber are separate fields, spelled as shown.
 */
package Model;

public class Response 
{
	public String Result;
	public String Refrence;
	public String ReferenceNumber;
	public String ErrorCode;
	public String ErrorMessage;
	public String SessionError;

}
