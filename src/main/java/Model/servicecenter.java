/*
 * Three public String fields, Name, ID and RegionID, the same shape as Area.
 */
package Model;

public class servicecenter {
	public String Name;
	public String ID;
	public String RegionID;
}
