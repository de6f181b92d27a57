/*
 * Six public String fields with no constructor or logic; every field starts null.
 */
package Model;

public class Account {
	public String AccNO;
	public String BPNo;
	public String OwnerTypeEN;
	public String OwnerTypeAR;
	public String OwnerType;
	public String GreenInv;
}
