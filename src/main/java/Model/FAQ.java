/*
 * Twelve public String fields; even HasList and backPageNumber are Strings, so callers compare or
 * parse text rather than booleans or numbers.
 */
package Model;

public class FAQ {
	public String ID;
	public String Title;
	public String Description;
	public String Details;
	public String MainLink;
	public String ThumbnailLink;
	public String CDate;

	public String LargePic;

	public String ChildID;
	public String TitlePage;
	public String backPageNumber;
	public String HasList;
}
