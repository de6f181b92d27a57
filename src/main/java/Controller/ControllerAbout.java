/*
 * Fetches photo, video and news lists and a single news item from a SOAP web service, and turns
 * each returned row into a model object. Every fetch method builds its parameters as "name,value"
 * strings and passes them, with a service method name, to WebServiceData.AccessServiceCollection
 * against GlobalVar.fewaOnlineHost. Each field read from a row goes through
 * GlobalVar.removeKsoapNullValue. The fetch methods return an empty list when the service gives no
 * result and null when any exception is thrown. getNews also writes every row into a keyed cache,
 * which getCachedFAQItemAt reads back one row at a time.
 */
package Controller;

import Model.FAQ;
import Model.Photo;
import Model.Video;

import android.content.Context;

import com.meltefen.fewacustomer.GlobalVar;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class ControllerAbout {
	/**
	 * Both fields are reassigned at the start of every fetch method, so no method reads a client
	 * or response left behind by an earlier call.
	 */
	WebServiceData data;
	SoapObject result = null;
	String host = "";

	
	public ArrayList<Photo> getPhotos(String fromdate,String todate,String grpid,String status) {
		ArrayList<Photo> temp = new ArrayList<Photo>();

		String MethodName = "GetPhotoList";
		// Each entry is "name,value", e.g. "grpid,5"; the language code comes from GlobalVar
		// rather than from the caller.
		String[] param = { "fromdate," + fromdate, "todate," + todate, "grpid," + grpid, "lang," + GlobalVar.getlangCode(), "status," + status };
		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.fewaOnlineHost, MethodName, GlobalVar.fewaOnlineName, param);
			// A null response leaves the empty list created above, which callers can tell apart
			// from the null returned on an exception.
			if (result != null) {
				// The first property of the response holds the rows, and each of its properties is
				// one record, so a response with three records gives three Photo objects.
				SoapObject rows = (SoapObject) result.getProperty(0);

				for (int i = 0; i < rows.getPropertyCount(); i++) {
					Photo tempAcc = new Photo();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
					
					tempAcc.PhotoID= GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("PhotoID").toString());
					
					tempAcc.DateCreated = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("DateCreated").toString());
					
					tempAcc.Title = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Title").toString());
					tempAcc.ThumbnailPic = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ThumbnailPic").toString());
					tempAcc.ShortDescrip = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ShortDescrip").toString());
					temp.add(tempAcc);
				}
			}
		} catch (Exception er) {
			// Rows already built are dropped, so callers get null rather than a partial list.
			temp = null;
			er.printStackTrace();
		}
		return temp;
	}
	
	
	
	
	
	public ArrayList<Video> getVideos(String fromdate,String todate,String grpid,String status) {
		ArrayList<Video> temp = new ArrayList<Video>();

		String MethodName = "GetVideoList";
		String[] param = { "fromdate," + fromdate, "todate," + todate, "grpid," + grpid, "lang," + GlobalVar.getlangCode(), "status," + status };
		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.fewaOnlineHost, MethodName, GlobalVar.fewaOnlineName, param);
			if (result != null) {
				SoapObject rows = (SoapObject) result.getProperty(0);

				for (int i = 0; i < rows.getPropertyCount(); i++) {
					Video tempAcc = new Video();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
					
					// VideoID is filled from the row's NewsID property.
					tempAcc.VideoID= GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("NewsID").toString());
					tempAcc.DateCreated = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("DateCreated").toString());
					tempAcc.Title = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Title").toString());
					tempAcc.ThumbnailPic = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ThumbnailPic").toString());
					tempAcc.VideoURL = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("VideoURL").toString());
					temp.add(tempAcc);
				}
			}
		} catch (Exception er) {
			temp = null;
			er.printStackTrace();
		}
		return temp;
	}
	
	
	
	
	public ArrayList<FAQ> getNews(String fromdate,String todate,String grpid,String status,String ParentID,Context cnt) {
		ArrayList<FAQ> temp = new ArrayList<FAQ>();

		String MethodName = "GetNewsList";
		// Same parameters as getPhotos, plus ParentID as the last entry.
		String[] param = { "fromdate," + fromdate, "todate," + todate, "grpid," + grpid, "lang," + GlobalVar.getlangCode(), "status," + status,"ParentID," + ParentID };
		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.fewaOnlineHost, MethodName, GlobalVar.fewaOnlineName, param);
			if (result != null) {
				SoapObject rows = (SoapObject) result.getProperty(0);

				for (int i = 0; i < rows.getPropertyCount(); i++) {
					FAQ tempAcc = new FAQ();
					SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
					
					tempAcc.ID = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("NewsID").toString());
					// Each field is cached under the row index and the field name, e.g. row 2's
					// title under "2,Title". getCachedFAQItemAt reads these keys back using the
					// same index as a string.
					GlobalVar.cacheUserData(i+",ID",tempAcc.ID, cnt);
					
					tempAcc.CDate= GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("DateCreated").toString());
					GlobalVar.cacheUserData(i+",CDate",tempAcc.CDate, cnt);
										
					tempAcc.Title = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Title").toString());
					GlobalVar.cacheUserData(i+",Title",tempAcc.Title, cnt);
					
					tempAcc.ThumbnailLink = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ThumbnailPic").toString());
					GlobalVar.cacheUserData(i+",ThumbnailLink",tempAcc.ThumbnailLink, cnt);
					
					tempAcc.Description = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ShortDescrip").toString());
					GlobalVar.cacheUserData(i+",Description",tempAcc.Description, cnt);
					
					// ChildID is read from ParentIDNew and HasList from HasSubList, and both are
					// cached like the other fields.
					tempAcc.ChildID = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ParentIDNew").toString());
					GlobalVar.cacheUserData(i+",ChildID",tempAcc.ChildID, cnt);
					
					tempAcc.HasList = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("HasSubList").toString());
					GlobalVar.cacheUserData(i+",HasList",tempAcc.HasList, cnt);
					
					
					temp.add(tempAcc);
				}
			}
		} catch (Exception er) {
			// cacheUserData calls already made for earlier rows are not undone here, even though
			// the list itself is discarded.
			temp = null;
			er.printStackTrace();
		}
		return temp;
	}
	
	
	/**
	 * position is the row position as a string, matching the keys written by getNews, e.g. "2". Any
	 * exception is swallowed, so fields read before it stay set and the rest keep their FAQ
	 * defaults.
	 */
	public FAQ getCachedFAQItemAt(String position,Context cnt) {
		FAQ faq = new FAQ();
		try {
			// Reads the keys in the same order and with the same suffixes that getNews writes,
			// e.g. position "0" reads "0,ID", then "0,CDate", and so on.
			faq.ID = GlobalVar.loadCacheData(position+",ID", cnt);
			
			faq.CDate = GlobalVar.loadCacheData(position+",CDate", cnt);
			
			faq.Title = GlobalVar.loadCacheData(position+",Title", cnt);
			
			faq.ThumbnailLink = GlobalVar.loadCacheData(position+",ThumbnailLink", cnt);
			
			faq.Description = GlobalVar.loadCacheData(position+",Description", cnt);
			
			faq.ChildID = GlobalVar.loadCacheData(position+",ChildID", cnt);
			
			faq.HasList = GlobalVar.loadCacheData(position+",HasList", cnt);
			
			
		} catch (Exception e) {

		}
		return faq;
	}
	
	
	
	
	public ArrayList<FAQ> getNewsDels(String NewsID) {
		ArrayList<FAQ> temp = new ArrayList<FAQ>();
		

		String MethodName = "GetNewsLDetails";
		// Only the news ID and the language code are sent, with no date, group or status filter.
		String[] param = { "NewsID," + NewsID,  "lang," + GlobalVar.getlangCode() };
		try {
			data = new WebServiceData();
			result = null;
			result = data.AccessServiceCollection(GlobalVar.fewaOnlineHost, MethodName, GlobalVar.fewaOnlineName, param);
			if (result != null) {
				
				// Unlike the list methods, the first property is itself the record rather than a
				// container of rows, so the returned list holds at most one item.
				SoapObject mySoapObject2 = (SoapObject) result.getProperty(0);
				FAQ tempAcc = new FAQ();
				tempAcc.ID = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("NewsID").toString());
				
				tempAcc.CDate = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("DateCreated").toString());
				tempAcc.Title = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Title").toString());
				tempAcc.ThumbnailLink = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ThumbnailPic").toString());
				tempAcc.Description = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ShortDescrip").toString());
				// Details and LargePic are filled only here; the news list method never sets them.
				tempAcc.Details=GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Content").toString());
				tempAcc.LargePic=GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("LargePic").toString());
				
				// HasList is fixed to "0" instead of being read from the response.
				tempAcc.HasList = "0";
				temp.add(tempAcc);
			}
		} catch (Exception er) {
			temp = null;
			er.printStackTrace();
		}
		return temp;
	}
		
	
	
	
	
}
