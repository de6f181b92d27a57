/*
 * Two public String fields, ID and Name, the same shape as FaultTypes.
 */
package Model;

public class Regions {
	public String ID;
	public String Name;
}
