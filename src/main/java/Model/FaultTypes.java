/*
 * Pairs an ID with a Name as two public String fields, with no behavior.
 */
package Model;

public class FaultTypes {
	public String ID;
	public String Name;
}
