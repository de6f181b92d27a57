/*
 * Two public String fields, datetext and datedata, both null until set.
 */
package Model;

public class SpinnerDate {
	public String datetext;
	public String datedata;
}
