/*
 * Wraps the customer outage and complaint SOAP calls. Each public method builds an array of
 * "name,value" strings, passes it with a remote method name to
 * WebServiceData.AccessServiceCollection, and maps the first property of the reply into model
 * objects. The two submissions go to GlobalVar.internalHost and return a Response, while lookups
 * and histories go to GlobalVar.host and return lists. The current GlobalVar language code is
 * added to every request. Every call replaces the shared data and result fields, so overlapping
 * calls on one instance would share them.
 */
package Controller;

import Model.Ablighna;
import Model.ComplaintsList;
import Model.FaultTypes;
import Model.Faults;
import Model.Regions;
import Model.Response;

import com.meltefen.fewacustomer.GlobalVar;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class
        AblighnaController {

    /**
     * Replaced with a new client at the start of every call, so no client is reused between
     * requests.
     */
    WebServiceData data;
    /**
     * Reset to null before each request, so a request that throws leaves null here rather than the
     * previous reply.
     */
    SoapObject result = null;

    Ablighna ablighna = new Ablighna();

    /**
     * Sends an outage report and returns the server's ErrorCode, ErrorMessage and Refrence. A null
     * reply makes this return null. Any exception instead returns a Response with ErrorCode "1"
     * and the exception message. Callers therefore need to handle both null and the "1" code.
     */
    public Response submit(String SAccount, String SFaultID, String SLocation, String SregionID, String Scusttype, String Sname, String SMobile, String pic) {
        Response temp = null;
        String ServiceName = GlobalVar.hostName;
        String MethodName = "OutageReq";
        // Each value is appended to its name after a comma exactly as given; only Sname is passed
        // through removeKsoapNullValue first, and a space is added after it.
        String param[] = {"SAccount," + SAccount,
                "SFaultID," + SFaultID,
                "SLocation," + SLocation,
                "SregionID," + SregionID,
                "Scusttype,1",
                "Sname," + GlobalVar.removeKsoapNullValue(Sname) + " ",
                "SMobile," + SMobile,
                "pic," + pic,
                "Lang," + GlobalVar.getlangCode()};


        try {
            data = new WebServiceData();
            result = null;
            result = data.AccessServiceCollection(GlobalVar.internalHost, MethodName, ServiceName, param);

            if (result != null) {
                // The reply's first property is taken as the status record; a missing field makes
                // getProperty or toString throw, which ends in the catch below.
                SoapObject mySoapObject = (SoapObject) result.getProperty(0);
                temp = new Response();
                temp.ErrorCode = mySoapObject.getProperty("ErrorCode").toString();
                temp.ErrorMessage = mySoapObject.getProperty("ErrorMessage").toString();
                temp.Refrence = mySoapObject.getProperty("Refrence").toString();
            }

        } catch (Exception e) {
            // If reading the reply failed partway, the partly filled Response is reused and its
            // message and code are overwritten with the failure.
            if (temp == null) {
                temp = new Response();
            }
            temp.ErrorMessage = e.getMessage();
            temp.ErrorCode = "1";
            e.printStackTrace();
        }

        return temp;
    }

    /**
     * Follows the same flow and null/"1" rules as submit, but calls OutageReqnowlocation and also
     * sends desc and servicecenterid.
     */
    public Response submitNoLoc(String SAccount, String SFaultID, String SLocation, String SregionID, String Scusttype, String Sname, String SMobile, String pic, String desc, String servicecenterid) {
        Response temp = null;
        String ServiceName = GlobalVar.hostName;
        String MethodName = "OutageReqnowlocation";
        String param[] = {"SAccount," + SAccount,
                "SFaultID," + SFaultID,
                "SLocation," + SLocation,
                "SregionID," + SregionID,
                "Scusttype,1",
                "Sname," + GlobalVar.removeKsoapNullValue(Sname) + " ",
                "SMobile," + SMobile,
                "pic," + pic,
                "Lang," + GlobalVar.getlangCode(),
                "desc," + desc,
                "servicecenterid," + servicecenterid};


        try {
            data = new WebServiceData();
            result = null;
            result = data.AccessServiceCollection(GlobalVar.internalHost, MethodName, ServiceName, param);

            if (result != null) {
                SoapObject mySoapObject = (SoapObject) result.getProperty(0);
                temp = new Response();
                temp.ErrorCode = mySoapObject.getProperty("ErrorCode").toString();
                temp.ErrorMessage = mySoapObject.getProperty("ErrorMessage").toString();
                temp.Refrence = mySoapObject.getProperty("Refrence").toString();

            }

        } catch (Exception e) {
            if (temp == null) {
                temp = new Response();
            }
            temp.ErrorMessage = e.getMessage();
            temp.ErrorCode = "1";
            e.printStackTrace();
        }

        return temp;
    }


    /**
     * Loads fault types for the given service. A null reply gives an empty list, while an
     * exception gives null, so callers can tell "no data" from "failed". For example, three rows
     * from the server yield four entries, with the placeholder at index 0.
     */
    public ArrayList<FaultTypes> getFaultTypes(int service) {
        ArrayList<FaultTypes> temp = new ArrayList<>();
        String ServiceName = GlobalVar.hostName;
        String MethodName = "GetFaultTypes";
        String param[] = {"service," + service, "lang," + GlobalVar.getlangCode()};
        try {
            data = new WebServiceData();
            result = null;
            result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);

            if (result != null) {
                SoapObject rows = (SoapObject) result.getProperty(0);

                FaultTypes tempAcc;
                // The placeholder is added only when rows exist, so an empty reply stays an empty
                // list instead of a lone prompt.
                if (rows.getPropertyCount()>0){
                    tempAcc = new FaultTypes();
                    tempAcc.ID="0";

                    // Language code "1" selects the English prompt; any other code gets the Arabic
                    // equivalent.
                    if (GlobalVar.getlangCode().equals("1")){
                        tempAcc.Name="Please Select";
                    }else {
                        tempAcc.Name="اختر من فضلك";
                    }

                    temp.add(tempAcc);
                }
                for (int i = 0; i < rows.getPropertyCount(); i++) {
                    tempAcc = new FaultTypes();
                    SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
                    // Rows are read by the lowercase keys "ID" and "name", each cleaned by
                    // removeKsoapNullValue before being stored.
                    tempAcc.ID = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ID").toString());
                    tempAcc.Name = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("name").toString());
                    temp.add(tempAcc);
                }
            }


        } catch (Exception er) {
            temp = null;
            er.printStackTrace();
        }
        return temp;
    }


    /**
     * Lists regions from GetRegionList with no placeholder entry, reading the lowercase "name"
     * key. A null reply yields an empty list and an exception yields null.
     */
    public ArrayList<Regions> getRegions() {
        ArrayList<Regions> temp = new ArrayList<>();
        String ServiceName = GlobalVar.hostName;
        String MethodName = "GetRegionList";
        String param[] = {"lang," + GlobalVar.getlangCode()};
        try {
            data = new WebServiceData();
            result = null;
            result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);

            if (result != null) {
                SoapObject rows = (SoapObject) result.getProperty(0);


                for (int i = 0; i < rows.getPropertyCount(); i++) {
                    Regions tempAcc = new Regions();
                    SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
                    tempAcc.ID = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ID").toString());
                    tempAcc.Name = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("name").toString());
                    temp.add(tempAcc);
                }
            }


        } catch (Exception er) {
            temp = null;
            er.printStackTrace();
        }
        return temp;
    }


    /**
     * Uses CompRegionListSer, whose parameter key is "language" and whose rows use a capitalised
     * "Name". Like getFaultTypes, it puts a placeholder with ID "0" first when any rows come back.
     */
    public ArrayList<Regions> getRegionsNew() {
        ArrayList<Regions> temp = new ArrayList<>();
        String ServiceName = GlobalVar.hostName;
        String MethodName = "CompRegionListSer";
        String param[] = {"language," + GlobalVar.getlangCode()};
        try {
            data = new WebServiceData();
            result = null;
            result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);

            if (result != null) {
                SoapObject rows = (SoapObject) result.getProperty(0);

                Regions tempAcc;
                if (rows.getPropertyCount()>0){
                    tempAcc = new Regions();
                    tempAcc.ID="0";

                    if (GlobalVar.getlangCode().equals("1")){
                        tempAcc.Name="Please Select";
                    }else {
                        tempAcc.Name="اختر من فضلك";
                    }

                    temp.add(tempAcc);
                }
                for (int i = 0; i < rows.getPropertyCount(); i++) {
                     tempAcc = new Regions();
                    SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
                    tempAcc.ID = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ID").toString());
                    tempAcc.Name = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Name").toString());
                    temp.add(tempAcc);
                }
            }


        } catch (Exception er) {
            temp = null;
            er.printStackTrace();
        }
        return temp;
    }


    /**
     * Fetches fault history. The count, mobileNo, accountNo and sessionid arguments are forwarded
     * unchanged. SessionError is copied into every row exactly as received, and the null-reply and
     * exception rules match the other list methods.
     */
    public ArrayList<Faults> getFaults(String count, String mobileNo, String accountNo, String sessionid) {
        ArrayList<Faults> temp = new ArrayList<>();
        String ServiceName = GlobalVar.hostName;
        String MethodName = "EmergencyFaultHistorySer";
        String param[] = {"count," + count,
                "mobileNo," + mobileNo,
                "accountNo," + accountNo,
                "language," + GlobalVar.getlangCode(),
                "sessionid," + sessionid

        };
        try {
            data = new WebServiceData();
            result = null;
            result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);

            if (result != null) {
                SoapObject rows = (SoapObject) result.getProperty(0);


                for (int i = 0; i < rows.getPropertyCount(); i++) {
                    Faults tempAcc = new Faults();
                    SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
                    tempAcc.ReferenceNo = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ReferenceNo").toString());
                    tempAcc.DateCreated = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("DateCreated").toString());
                    // A timestamp made of a date, then "T" and a time, is cut at the first "T",
                    // and only the date part goes to formattedDateDash; an empty value skips
                    // formatting and stays empty.
                    if (!tempAcc.DateCreated.equals(""))
                        tempAcc.DateCreated = GlobalVar.formattedDateDash(tempAcc.DateCreated.split("T")[0]);
                    tempAcc.Service = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Service").toString());
                    tempAcc.FaultType = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("FaultType").toString());
                    tempAcc.Status = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Status").toString());
                    tempAcc.SessionError = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("SessionError").toString());
                    temp.add(tempAcc);
                }
            }


        } catch (Exception er) {
            temp = null;
            er.printStackTrace();
        }
        return temp;
    }

    /**
     * Follows the same flow as getFaults against RequestHistorySer, with Category and SubCategory
     * in place of FaultType. The date is formatted only after all fields are read.
     */
    public ArrayList<ComplaintsList> getComplaintss(String count, String mobileNo, String accountNo, String sessionid) {
        ArrayList<ComplaintsList> temp = new ArrayList<>();
        String ServiceName = GlobalVar.hostName;
        String MethodName = "RequestHistorySer";
        String param[] = {"count," + count,
                "mobileNo," + mobileNo,
                "accountNo," + accountNo,
                "language," + GlobalVar.getlangCode(),
                "sessionid," + sessionid

        };
        try {
            data = new WebServiceData();
            result = null;
            result = data.AccessServiceCollection(GlobalVar.host, MethodName, ServiceName, param);

            if (result != null) {
                SoapObject rows = (SoapObject) result.getProperty(0);


                for (int i = 0; i < rows.getPropertyCount(); i++) {
                    ComplaintsList tempAcc = new ComplaintsList();
                    SoapObject mySoapObject2 = (SoapObject) rows.getProperty(i);
                    tempAcc.ReferenceNo = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("ReferenceNo").toString());
                    tempAcc.DateCreated = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("DateCreated").toString());
                    tempAcc.Service = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Service").toString());
                    tempAcc.Category = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Category").toString());
                    tempAcc.SubCategory = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("SubCategory").toString());
                    tempAcc.Status = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("Status").toString());
                    tempAcc.SessionError = GlobalVar.removeKsoapNullValue(mySoapObject2.getProperty("SessionError").toString());
                    if (!tempAcc.DateCreated.equals(""))
                        tempAcc.DateCreated = GlobalVar.formattedDateDash(tempAcc.DateCreated.split("T")[0]);

                    temp.add(tempAcc);
                }
            }


        } catch (Exception er) {
            temp = null;
            er.printStackTrace();
        }
        return temp;
    }
}
