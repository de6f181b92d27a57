/*
 * Three public String fields, Name, ID and RegionID, the same shape as servicecenter.
 */
package Model;

public class Area {
	public String Name;
	public String ID;
	public String RegionID;
}
