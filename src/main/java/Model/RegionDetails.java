/*
 * Seven public String fields holding region, service center and response code and message values
 * together in one object.
 */
package Model;

public class RegionDetails {
	public String RegionID;
	public String RegionName;
	public String ServiceCenterID;
	public String ServiceCenterName;
	public String ResponseCode;
	public String ResponseMessage;
	public String SessionError;
}
