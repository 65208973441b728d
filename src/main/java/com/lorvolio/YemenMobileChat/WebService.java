/*
 * Calls the Smsupdate SOAP operation on a background thread while a progress dialog is showing.
 * The outcome is left in a field that callers poll through getBACK: it reads "wait" while the call
 * runs, then holds the response's toString on success or "waitCF" on any exception.
 */
package com.lorvolio.YemenMobileChat;

import android.app.ProgressDialog;
import android.content.Context;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebService extends Thread {

	    /**
	     * volatile, so the worker thread's write is visible to whichever thread polls getBACK.
	     */
	    volatile String  getBack =  "wait";
	    String getBackGallary;
	    ProgressDialog progressDialog;
	    boolean f=false; 
	    public String key="YAbestsms";
	    public final String WSDL_TARGET_NAMESPACE = "http://tempuri.org/";
		public final String SOAP_ADDRESS = "http://203.0.113.10/WSSmsupdate/Service1.asmx";

	 public void Smsupdate(Context context,final String maincat,final String subcat,final  String maxid){
		 
		  progressDialog = ProgressDialog.show(context, "",
		  "يتم الان التحديث ..."); 
		  // Reset before the thread starts, so a poll right after this call sees "wait" rather
		  // than an earlier result.
		  getBack="wait";
		  
	      new Thread() { 
	              public void run() {

		  SoapObject request = null ;
           String SOAP_ACTION = null;
           request = new SoapObject(WSDL_TARGET_NAMESPACE,"Smsupdate");
            SOAP_ACTION = WSDL_TARGET_NAMESPACE + "Smsupdate";
	   
           // Four string properties, in the order maincat, subcat, maxid and key, become the
           // request parameters.
           PropertyInfo pi=new PropertyInfo();
           pi.setName("maincat");
           pi.setValue(maincat);
           pi.setType(String.class);
           request.addProperty(pi);
           
           PropertyInfo pi1=new PropertyInfo();
           pi1.setName("subcat");
           pi1.setValue(subcat);
           pi1.setType(String.class);
           request.addProperty(pi1);
           
           PropertyInfo pi2=new PropertyInfo();
           pi2.setName("maxid");
           pi2.setValue(maxid);
           pi2.setType(String.class);
           request.addProperty(pi2);
           
           PropertyInfo pi3=new PropertyInfo();
           pi3.setName("key");
           pi3.setValue(key);
           pi3.setType(String.class);
           request.addProperty(pi3);
           
            //Declare the version of the SOAP request
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);

            envelope.setOutputSoapObject(request);
            // dotNet = true makes ksoap2 encode the envelope the way an ASP.NET .asmx service
            // expects.
            envelope.dotNet = true;
            
                HttpTransportSE androidHttpTransport;
                androidHttpTransport= new HttpTransportSE(SOAP_ADDRESS);
             
		try{
			 androidHttpTransport.call(SOAP_ACTION, envelope);
		     Object result = envelope.getResponse();
		       
		        getBack=result.toString();
		        progressDialog.dismiss();
		     }catch(Exception e){
		          getBack="waitCF";
		   progressDialog.dismiss();
		   }
		   }
		   }.start();
	 }
 
   public String getBACK(){
	return getBack;
   }
}
