/*
 * Twenty-seven public String fields and no logic; readings, rents and totals are all held as text,
 * so nothing here checks or derives one value from another.
 */
package Model;

public class Bill {
	public String SessionError;
	//Billing Details
	public String AccountNumber;
	public String BF;
	public String Current;
	public String OutstandingAccountSumm;
	public String LastPayment;
	public String ClassEn;
	public String ClassAR;
	public String OfficeEn;
	public String OfficeAr;
	public String MeterRent_E;
	public String Outstanding;
	public String TotalAmountE;
	public String RentalName;
	public String RentalName_en;
	public String OwnerName;
	public String OwnerName_en;
	public String PreviousReadE;
	public String CurrentReadE;
	public String TotalConspmE;
	public String PreviousReadW;
	public String CurrentReadW;
	public String TotalConspmW;
	public String MeterRent_W;
	public String TotalAmountW;
	public String TotalAmountWW;
	/**
	 * The spelling TotalConsmpWW differs from TotalConspmE and TotalConspmW, so any reference must
	 * match each field name exactly.
	 */
	public String TotalConsmpWW;

}
