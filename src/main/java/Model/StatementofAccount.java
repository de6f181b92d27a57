/*
 * Ten public String fields; BALANCE and Balance are distinct fields because Java names are
 * case-sensitive, and likewise RUNNING_TOTAL and RunningBalance.
 */
package Model;

public class StatementofAccount 
{
	public String TRANS_DATE;
	public String DESCRIPTION;
	public String BALANCE_DB;
	public String BALANCE_CR;
	public String BALANCE;
	public String RUNNING_TOTAL;
	public String ORDERING;
	public String LINE_TYPE;

	public String Balance;
	public String RunningBalance;
}
