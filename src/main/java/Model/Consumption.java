/*
 * Eight public String fields, including two separate String date fields, ELEC_BL_DATE and
 * WATER_BL_DATE.
 */
package Model;

public class Consumption {
	public String SessionError;
	public String ELEC_BL_DATE;

	public String BL_AMOUNT_E;
	public String WATER_BL_DATE;

	public String BL_CONSUMPTION_E;
	public String BL_AMOUNT_W;
	public String BL_AMOUNT_WW;
	public String BL_CONSUMPTION_W;
}
