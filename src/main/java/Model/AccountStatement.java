/*
 * Nine public String fields, so values such as BALANCE and TRANS_DATE must be parsed before any
 * arithmetic or date comparison.
 */
package Model;

public class AccountStatement {
	public String SessionError;
	public String TRANS_DATE;
	public String DESCRIPTION;
	public String BALANCE_DB;
	public String BALANCE_CR;
	public String BALANCE;
	public String RUNNING_TOTAL;
	public String ORDERING;
	public String LINE_TYPE;

}
