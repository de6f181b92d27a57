/*
 * Eleven public String fields plus two int fields, imgv and imgv1, which default to 0 rather than
 * null.
 */
package Model;

public class Video {
	public String VideoID;
	public String Title;
	public String Desp;
	public String DateCreated;
	public String ThumbnailPic;
	public String VideoURL;
	
	public String Desp1;
	public String Link;
	public String Link1;
	
	public String Name;
	public String Name1;
	
	public int imgv;
	public int imgv1;
	

	
}
