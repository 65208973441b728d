/*
 * Lets the user send profile details and choose whether the app receives chat messages; the
 * checkbox mirrors the "Active" preference in both directions. The register button sends up to
 * four profile messages (name, age, description, gender), each with a fixed Arabic prefix. They go
 * as SMS to sms_sc when preference "NotYemen" equals "0", and through Web_Service with the "IdUsr"
 * preference otherwise. Each confirmed send raises counter i, and the third one opens MainActivity
 * and finishes, so with fewer than three valid fields the screen stays open.
 */
package com.lorvolio.YemenMobileChat;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class acountsetting extends Activity {
	CheckBox Active;
	 
	/**
	 * Destination for profile SMS. The web path passes the same digits as service_no.
	 */
	String sms_sc="5555";
	 Dialog    dialog1; 
	 /**
	  * Counts confirmed sends from both sentReceiver and the Web_Service callback. Only the step
	  * to exactly 3 leaves the screen.
	  */
	 int i=0;
	 int chk;
	 private Spinner spinner1;
  	 private String[] states;
	 /**
	  * Spinner position recorded by the listener. 0 is treated as no gender chosen, so nothing is
	  * sent for it.
	  */
	 int sid=0;
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.acountsetting);
	       
	        EditText name=(EditText)findViewById(R.id.n);
	        EditText age=(EditText)findViewById(R.id.age);
	        EditText disc=(EditText)findViewById(R.id.discripe);
	      
	        name.requestFocus();
	        Button register=(Button)findViewById(R.id.registerButton);
	        Button backbtn=(Button)findViewById(R.id.backButton);
	       
	        // Full-screen, untitled dialog used by dilog2 and dismissed by the send paths. It is
	        // created here so those dismiss calls have an instance.
	        dialog1 = new Dialog(acountsetting.this, 
	        		android.R.style.Theme_Light_WallpaperSettings);
	        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog1.getWindow().getAttributes().windowAnimations = R.anim.rotate_out;  
	     SharedPreferences sharedPreferences = getSharedPreferences(
				"MY_SHARED_PREF_YM", MODE_PRIVATE);
			
		// Empty when never set, which counts as unchecked, the same as "0".
		final String active = sharedPreferences.getString("Active", "");
		
		 Active = (CheckBox)findViewById(R.id.checkBox1);
		 if (active.equals("1"))
		 {
			 Active.setChecked(true);
			 
		 }
		 else
		 {
			 Active.setChecked(false);
		 }
		 // Each change is saved immediately as "1" or "0" and confirmed with a toast. dilog2's
		 // confirm button writes the same key.
		 Active.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             public void onCheckedChanged(CompoundButton buttonView,
                             boolean isChecked) {
             	
                             if(isChecked){
                            	 SavePreferences("Active","1");
                            	 Toast.makeText(getBaseContext(),"تم وضع البرنامج هو الافتراضي في استلام رسائل الشات", Toast.LENGTH_SHORT).show();
                            	 
                               }else{
                            	   SavePreferences("Active","0");
                            	   Toast.makeText(getBaseContext(),"تم ايقاف البرنامج من استقبال رسائل الشات", Toast.LENGTH_SHORT).show();
                            		}
                     }


     });
		       
		         addListenerOnSpinnerItemSelection();
		         backbtn.setOnClickListener(new View.OnClickListener() {
			            public void onClick(View v) {
            				// Back opens MainActivity with noti "0" and does not finish this
            				// activity.
            				Intent mf= new Intent(acountsetting.this, MainActivity.class);
            				mf.putExtra("noti", "0");
             					startActivity(mf);   	
			            	
			            }
			        });
		         
		         
		         register.setOnClickListener(new View.OnClickListener() {

			            public void onClick(View v) {
				String acname = name.getText().toString();
		    	// The name needs at least four characters. Only then are acname and memberstatus
		    	// "found" saved, after the send has started.
		    	if(name.getText().length()>3){
		    		// Compared to "0" with equalsIgnoreCase, so a missing preference ("") takes
		    		// the web-service branch.
		    		if(sharedPreferences.getString("NotYemen", "").equalsIgnoreCase("0"))
		    		{
		    		sendsms(sms_sc,"انا "+acname);
		    		}
		    		else
		    		{
		    			Web_Service(sharedPreferences.getString("IdUsr", ""),"انا "+acname,"5555");
		    		}
		    		SavePreferences("acname",acname);
		    		SavePreferences("memberstatus", "found");
		    		}
		    	
		    	if(!age.getText().toString().isEmpty()){
		    		 
		    		int ag;
		    		// Non-numeric text becomes 0, which then fails the range check.
		    		try { ag=Integer.parseInt(age.getText().toString()); } catch (NumberFormatException e) { ag=0; }
		    		// Both bounds are exclusive: "18" and "120" get the warning toast, while "19"
		    		// and "119" are sent.
		    		if((ag > 18)&&(ag < 120)){
		    			if(sharedPreferences.getString("NotYemen", "").equalsIgnoreCase("0"))
			    		{
		    			sendsms(sms_sc,"عمري "+age.getText().toString());
		    			}
		    			else
		    			{
		    				Web_Service(sharedPreferences.getString("IdUsr", ""),"عمري "+age.getText().toString(),"5555");
		    			}
		    			
		    		}
		    		else 
		    		Toast.makeText(getBaseContext(),"يجب ان يكون العمر اكبر من 18 سنه", Toast.LENGTH_SHORT).show();
		    		
		    	}
		    	// Like the name, the description must be longer than three characters. Shorter
		    	// text is skipped without any message.
		    	if(disc.getText().length()>3){
		    		if(sharedPreferences.getString("NotYemen", "").equalsIgnoreCase("0"))
		    		{
		    		sendsms(sms_sc,"وصفي "+disc.getText().toString());
		    		}
		    		else
		    		{
		    			Web_Service(sharedPreferences.getString("IdUsr", ""),"وصفي "+disc.getText().toString(),"5555");
		    		}
		    		
		    		}
		    	
		    	if(sid!=0){
		    		
		    		// Sends the selected item's text from the voice_list array, not its position.
		    		String gender = String.valueOf(spinner1.getSelectedItem());
		    		
		    	 if(sharedPreferences.getString("NotYemen", "").equalsIgnoreCase("0"))
		    	 {
			      sendsms(sms_sc,"جنس "+gender);
			     }
		    	 else
		    	 {
		    		 Web_Service(sharedPreferences.getString("IdUsr", ""),"جنس "+gender,"5555");
		    	 }
	    		}
			            }

			        });
		         
		         
	    }
	 
	 // One receiver for the screen's sent results, so each result is counted once.
	 BroadcastReceiver sendBroadcastReceiver;

	 @Override
	 protected void onDestroy() {
		 // Unregisters only if sendsms created the receiver; unregistering a receiver that was
		 // never registered throws IllegalArgumentException.
		 if (sendBroadcastReceiver != null) unregisterReceiver(sendBroadcastReceiver);
		 super.onDestroy();
	 }

	 /**
	  * Sends message with a "|" prefix, requesting sent and delivery reports. The first call
	  * creates and registers sentReceiver for SMS_SENT and later calls reuse it, so each sent
	  * report is counted once.
	  */
	 private void sendsms(String phoneNumber, String message){
			 
			 // ---sends an SMS message to another device---
			 boolean unregistered = sendBroadcastReceiver == null;
			 if (unregistered) sendBroadcastReceiver = new sentReceiver();
			 String SENT = "SMS_SENT";
			 String DELIVERED = "SMS_DELIVERED";

			// Request code 0 with flags 0 returns the same PendingIntent on every call, so reports
			// for different messages look identical to the receiver.
			PendingIntent sentPI = PendingIntent.getBroadcast(this, 0,
			 new Intent(SENT), 0);
			 PendingIntent deliveredPI = PendingIntent.getBroadcast(this, 0,
			new Intent(DELIVERED), 0);

			// ---when the SMS has been sent---
			 if (unregistered) registerReceiver(sendBroadcastReceiver, new IntentFilter(SENT));

			   SmsManager smsManager = SmsManager.getDefault();
		       
		       smsManager.sendTextMessage(phoneNumber, null, "|"+message, sentPI, deliveredPI);
	 }
	    
	    /**
	     * Fills spinner1 from the voice_list array and stores each selection's position in sid;
	     * the register handler reads both.
	     */
	    public void addListenerOnSpinnerItemSelection(){
	    	spinner1 = (Spinner) findViewById(R.id.Spinner01);
	    	states=getResources().getStringArray(R.array.voice_list);
	  
	    	ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
			this,android.R.layout.simple_spinner_item,states);
	    	dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    	spinner1.setAdapter(dataAdapter);
	    	spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    			{
			    	public void onItemSelected(AdapterView<?> parent,View view, int position, long id)
			    	{
		
			    		sid=	spinner1.getSelectedItemPosition();
			    	}
			    	public void onNothingSelected(AdapterView<?> arg0){}
			    	});
			    	
			    	      
	    }
	    
	    /**
	     * Writes one string to MY_SHARED_PREF_YM, the store onCreate reads Active, NotYemen and
	     * IdUsr from. commit() blocks until the value is saved.
	     */
	    private void SavePreferences(String key, String value) {
    		SharedPreferences sharedPreferences = getSharedPreferences(
    				"MY_SHARED_PREF_YM", MODE_PRIVATE);
    		SharedPreferences.Editor editor = sharedPreferences.edit();
    		editor.putString(key, value);
    		editor.commit();
    	}
	    /**
	     * Reuses dialog1 as a confirmation box showing titel. Confirm stores x as Active. Cancel
	     * stores nothing and sets tog to checked unless x is "0".
	     */
	    void dilog2(String titel,final ToggleButton tog,final String x)
	    {
	  	  // setContentView replaces the earlier layout, so each call rebuilds both buttons and
	  	  // their listeners.
	  	  dialog1.setContentView(R.layout.dil1);
	       TextView title= (TextView) dialog1.findViewById(R.id.textView2);
	     title.setText("شات موبايل");
	  	 TextView text = (TextView) dialog1.findViewById(R.id.textView1);
	  	 text.setText(titel);
	  	 Button req=(Button) dialog1.findViewById(R.id.button3);  
	  	req.setText("تاكيد");
	  	req.setOnClickListener(new View.OnClickListener()
	      {
	        public void onClick(View v)
	        {
	        
	        	SavePreferences("Active",x);
	      	 	dialog1.dismiss();
	        }
	     });
	     Button close=(Button) dialog1.findViewById(R.id.button1);
	     close.setText("الغاء");
	     close.setOnClickListener(new View.OnClickListener()
	     {
	    	 public void onClick(View v)
	    	 {
	    		 if(x.equals("0"))
	    		 {
	    			 tog.setChecked(false);
	    		 }
	    		 else
	    	     {
	    			 tog.setChecked(true);
	    		 }
	    	    	dialog1.dismiss();
	    	 }
	     });
	     dialog1.show();
	    	
	    }
	   
	    /**
	     * Handles the SMS_SENT result code. RESULT_OK shows a toast and raises i; the listed
	     * SmsManager errors only show a toast, and any other code is ignored. With name, age and
	     * description all sent, the third OK opens MainActivity and finishes. A fourth OK finds i
	     * at 4 and does nothing more.
	     */
	    class sentReceiver extends BroadcastReceiver{
	    	  
	    	  public void onReceive(Context context, Intent arg1) {
	    	  	 
	    	    	 switch (getResultCode())
	    	        {
	    	            case Activity.RESULT_OK:
	    	            	Toast.makeText(getBaseContext(),"تم الطلب بنجاح", Toast.LENGTH_SHORT).show();
	    	    		    i++;
	    	    	        if(i==3)
	    	    	        {
		    	        	dialog1.dismiss();
		    	            	 Intent mf= new Intent(acountsetting.this, MainActivity.class);
		    	            	 mf.putExtra("noti", "0");
		    	            	 startActivity(mf);
		    	            
		    	            	 
		    	            	 acountsetting.this.finish();
		    	               
		    	    	    }
	    	                
	    	                break;
	    	  
	    	            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
	    	            	Toast.makeText(getBaseContext(),"Generic failure", Toast.LENGTH_SHORT).show();    
	    	            	 break;
	    	  
	    	            case SmsManager.RESULT_ERROR_NO_SERVICE:
	    	            	Toast.makeText(getBaseContext(),"No service", Toast.LENGTH_SHORT).show();    
	    	                break;
	    	  
	    	            case SmsManager.RESULT_ERROR_NULL_PDU:
	    	            	Toast.makeText(getBaseContext(),"Null PDU", Toast.LENGTH_SHORT).show();    
	    	                 break;
	    	  
	    	            case SmsManager.RESULT_ERROR_RADIO_OFF:
	    	            	Toast.makeText(getBaseContext(),"Radio off", Toast.LENGTH_SHORT).show();    
	    	                 break;
	    	        }
	    	    	 
	    	    }
	    	} 
	    
	    /**
	     * Turns a delivery report into a toast: RESULT_OK as delivered, RESULT_CANCELED as not
	     * delivered, and any other code with no toast.
	     */
	    class deliverReceiver extends BroadcastReceiver{
	    	  
	    	  public void onReceive(Context context, Intent arg1) {
	    	    	 switch (getResultCode())
	    	        {
	    	            case Activity.RESULT_OK:
	    	            	Toast.makeText(getBaseContext(),"sms_delivered", Toast.LENGTH_SHORT).show();
	    	                break;
	    	            case Activity.RESULT_CANCELED:
	    	            	Toast.makeText(getBaseContext(),"sms_not_delivered", Toast.LENGTH_SHORT).show();    
	    	                break;                        
	    	        }
	    	    	 
	    	    }
	    	} 
	    
	    
	    /**
	     * Sends msg for user IDU as a GET to Register under the base URL in preference "server",
	     * using a default base when that preference is unset. The call is queued, not awaited.
	     * Failures and non-success responses only dismiss dialog1, while success shows a toast and
	     * raises i, just as an SMS OK report does.
	     */
	    public void Web_Service(String IDU,String msg,String service_no) {
            
           OkHttpClient client = new OkHttpClient();

			// query values are encoded so user text cannot add parameters
			HttpUrl url = HttpUrl.parse(getSharedPreferences("MY_SHARED_PREF_YM", MODE_PRIVATE).getString("server", "http://203.0.113.10") + "/YM_chat_Web//Service1.asmx/Register")
			.newBuilder()
			.addQueryParameter("Mobile_No", IDU)
			.addQueryParameter("Msg_Rcv", msg)
			.addQueryParameter("Service_No", service_no)
			.build();
			
			Request request = new Request.Builder()
			.url(url)
			.get()
			.build();
			try{	
			   // enqueue returns immediately; the callbacks below run on an OkHttp worker thread.
			   client.newCall(request).enqueue(new Callback() {
			      
			       @Override public void onFailure(Call call, IOException e) {
			    	   try
			    	   {
			    	   // Any exception from dismiss is swallowed here.
			    	   dialog1.dismiss();
			    	   }
			    	   catch(Exception eee)
			    	   {
			    	   }
			      }

			      @Override public void onResponse(Call call, Response response) throws IOException {
			        if (!response.isSuccessful()) {
			        	
			        	try
				    	   {
				    	   dialog1.dismiss();
				    	   }
				    	   catch(Exception eee)
				    	   {
				    	   }
			        	
			        	
			          Log.d("Unexpected error","Unexpected"+ response);
			          // string() reads and closes the body, which releases the connection; the
			          // text itself is not used.
			          response.body().string();
			          
			        } else {

			          response.body().string();
			         
			          // callback runs off the UI thread
			          runOnUiThread(new Runnable() {
			              @Override public void run() {
			                  Toast.makeText( getBaseContext(),"تم الطلب بنجاح", Toast.LENGTH_SHORT).show();
			              }
			          });
	    	    		  // responses arrive on several worker threads at once
	    	    		  synchronized (acountsetting.this) {
	    	    		    // The lock makes the increment and the i==3 test one step, so only one
	    	    		    // response can trigger the move to MainActivity.
	    	    		    i++;
	    	    	        if(i==3)
	    	    	        {
		    	        	dialog1.dismiss();
		    	            	 Intent mf= new Intent(acountsetting.this, MainActivity.class);
		    	            	 mf.putExtra("noti", "0");
		    	            	 startActivity(mf);
		    	            
		    	            	 
		    	            	 acountsetting.this.finish();
		    	               
		    	    	    }
	    	    		  }
			          

			        }
			      }
			      
			    });
			    
			
			    }catch(Exception eeeee)
			    {
			    	}
	 }
	    
}
