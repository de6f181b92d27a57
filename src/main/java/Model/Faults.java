/*
 * Six public String fields; FaultType here is text, not the FaultTypes class.
 */
package Model;

public class Faults {
	public String SessionError;
	public String ReferenceNo;
	public String FaultType;
	public String Service;
	public String DateCreated;
	public String Status;
}
