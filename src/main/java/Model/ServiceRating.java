/*
 * Two public String fields, ShotCode and ServedCode, with no methods.
 */
package Model;

public class ServiceRating {
	public String ShotCode;
	public String ServedCode;
}
