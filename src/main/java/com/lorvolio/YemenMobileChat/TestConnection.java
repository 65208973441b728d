/*
 * Checks whether a URL answers with HTTP 200, using an AsyncTask that the caller waits on.
 * Result() starts test and blocks in get() until doInBackground returns its string.
 */
package com.lorvolio.YemenMobileChat;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutionException;

public class TestConnection extends Activity  {
 
	String urlpage ;
	Context context;
	 
  public TestConnection(Context context, String url){
	this.context=context;
	urlpage=url;  
  }
  public String  Result() throws InterruptedException, ExecutionException{
	  return new test().execute().get();
  }
  class test extends AsyncTask<Void,Void,String>  {
		  
	@Override
	protected String doInBackground(Void... params) {
 
	String s= "";
	ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    // Without an active, connected network no request is made, and the marker "amr" is returned
    // instead.
    if (netInfo != null && netInfo.isConnected()) {
    	
    
	try {
		URL url = new URL(urlpage);
		HttpURLConnection urlc = (HttpURLConnection)url.openConnection();
		urlc.setConnectTimeout(3000);
		urlc.connect();
		// Only status 200 sets s to the status text, e.g. "OK". Other codes leave s empty, and
		// exceptions replace it with their message, which may be null.
		if (urlc.getResponseCode() == 200) {
		 	s= urlc.getResponseMessage();
		       
		}
		urlc.disconnect();
	} catch (MalformedURLException e1) {
		s=e1.getMessage();
	} catch (IOException e) {
		s=e.getMessage();
	}
    }
    else
	     {
	     	s="amr";
	     }
	return s;
 
		 }
  }
  }
