/*
 * Two public String fields, DATE and ID, both null until assigned.
 */
package Model;

public class Dates {
	public String DATE;
	public String ID;
}
