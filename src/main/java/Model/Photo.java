/*
 * Five public String fields, the same set as News except the identifier is named PhotoID.
 */
package Model;

public class Photo {
	public String PhotoID;
	public String Title;
	public String ShortDescrip;
	public String ThumbnailPic;
	public String DateCreated;
}
