/*
 * Six public String fields with no methods; each remains null until a caller sets it.
 */
package Model;

public class FollowUpSrvResp {
	public String SessionError;
	public String SrvReqNo;
	public String AccNo;
	public String Status;
	public String AppliedOn;
	public String CompletedOn;

}
