/*
 * Eight public String fields in four Flag and Msg pairs; the flags are Strings, not booleans.
 */
package Model;

public class Version {
	
	public String ForeUpdateFlag;
	public String ForeUpdateMsg;
	public String PaymentFlag;
	public String PaymentMsg;
	public String AlertMsg;
	public String AlertFlag;
	public String MaintMsg;
	public String MaintFlag;

}
