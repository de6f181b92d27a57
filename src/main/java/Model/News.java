/*
 * Five public String fields, the same set as Photo except the identifier is named NewsID.
 */
package Model;

public class News {
	public String NewsID;
	public String Title;
	public String ShortDescrip;
	public String DateCreated;
	public String ThumbnailPic;
}
