package Model;

/**
 * amt starts at "0", unlike the other fields. setAmt changes only amt.
 */
public class dataFields
{
	public String data1;
	public String data2;
	public String data3;
	public String data4;
	public String amt = "0";
	
	public boolean selected;
	
	public String cr;
	public String dr;
	public int img;
	
	public void setSelected(boolean selected) {
        this.selected = selected;
    }
	
	public void setAmt(String amt) {
        this.amt = amt;
    }

}
