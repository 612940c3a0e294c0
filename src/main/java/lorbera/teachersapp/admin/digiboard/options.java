/*
 * Gives a logged-in teacher a screen with three actions: view profile, change password and log
 * out. The profile and password buttons both start the same background task, passing a flag of "0"
 * or "1". The task posts the teacher id, which onCreate reads once, to the profile endpoint. It
 * parses the JSON reply and opens either the profile screen or the change-password screen with the
 * fields it received. Logout asks for confirmation, calls the helper's delete methods and returns
 * to the login screen. Back always leads to the home page.
 */
package lorbera.teachersapp.admin.digiboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class options  extends Activity{
	Button Btn_ViewProfile,btn_ChangePassword;
/**
 * teacher_id is set once in onCreate and sent with every request; the other strings are filled by
 * MyTask.onPostExecute from the server reply and then passed on as intent extras.
 */
String teacher_name,address, email_id, mobile,password,teacher_id;
Button choosestudent,logout;
ConstantClass constant;
Typeface type,type1;


	            
	    	       
	            @Override
	                    protected void onCreate(Bundle savedInstanceState) {
	                        super.onCreate(savedInstanceState);
		                    setContentView(R.layout.options);
		                    type = Typeface.createFromAsset(getAssets(),  
		    						"HelveticaNeueLTStd-Md.otf");
		    				type1 = Typeface.createFromAsset(getAssets(),  
		    						"helveticaneuelight.ttf");
	                       logout=(Button)findViewById(R.id.logout);
	                       logout.setTypeface(type1);
	                       btn_ChangePassword=(Button)findViewById(R.id.btn_ChangePassword);
	                       btn_ChangePassword.setTypeface(type1);
	       	                Btn_ViewProfile=(Button)findViewById(R.id.Btn_ViewProfile);
	       	                Btn_ViewProfile.setTypeface(type1);
	                       constant=new ConstantClass(this);
	                      
	                       // The teacher id is read once here, at the cursor position
	                       // GetTeacherData returns, and the cursor is closed straight away; every
	                       // later click reuses the stored value.
	                       Cursor cursor=constant.GetTeacherData();
	                       teacher_id=cursor.getString(cursor.getColumnIndex("teacher_id"));
	                       cursor.close();
	                     
	                       Btn_ViewProfile.setOnClickListener(new View.OnClickListener() {

	       						@Override
	       						public void onClick(View v) {
	       							// "0" makes onPostExecute open MyProfile; any other value
	       							// opens ChangePassword.
	       							String Btn="0";
	       							// Without a connected or connecting network, only a toast is
	       							// shown and no task is started.
	       							if (isNetworkAvailable()) {
	       				        		// A new task is built on each click because an AsyncTask
	       				        		// instance can be executed only once.
	       				        		MyTask myTask = new MyTask();
	       				    			myTask.execute(Btn);
	       				        	} else {
	       				    			Toast.makeText(getApplicationContext(),
	       				    					"Internet connection is not available", Toast.LENGTH_SHORT)
	       				    					.show();
	       				    		}
	       							
	       						}
	       					});
	                       
	                       btn_ChangePassword.setOnClickListener(new View.OnClickListener() {

	      						@Override
	      						public void onClick(View v) {
	      							// "1" sends the shared task down the ChangePassword branch of
	      							// onPostExecute, after the same profile request.
	      							String Btn="1";
	      							if (isNetworkAvailable()) {
	      				        		MyTask myTask = new MyTask();
	      				    			myTask.execute(Btn);
	      				        	} else {
	      				    			Toast.makeText(getApplicationContext(),
	      				    					"Internet connection is not available", Toast.LENGTH_SHORT)
	      				    					.show();
	      				    		}
	      							
	      						}
	      					});
	       					
	       					
	                       
	                       
	                      logout.setOnClickListener(new View.OnClickListener() {
	   						
	   						@Override
	   						public void onClick(View arg0) {
	   							exitBylogoutKey();
	   						}
	   					});
	                       
	                       
	                    }	
	   /**
	    * On Yes, the helper's Delete and DeleteTeacherData run before LoginActivity starts, and
	    * finish() removes this screen so back cannot return to it; the No handler is empty, so
	    * that choice only closes the dialog.
	    */
	   protected void exitBylogoutKey(){

		     
		        new AlertDialog.Builder(this)
		        .setMessage("Do you want to logout?")
		        .setPositiveButton("Yes",
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface arg0, int arg1) {
		                    	constant.Delete();
		                    	constant.DeleteTeacherData();
		                    	Intent toLogin=new Intent(options.this,LoginActivity.class);
		                    	startActivity(toLogin);
		            			finish();
		                       
		                    }
		                })
		            .setNegativeButton("No", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {

		                }
		            }).show();     
		    

		}
		
	                    
	                    
	                    /**
	                     * Returns false when there is no active network, since
	                     * getActiveNetworkInfo then gives null. A connection that is still
	                     * connecting counts as available, so the request can still fail; the task
	                     * then reports the failure through its sentinel result.
	                     */
	                    private boolean isNetworkAvailable() {
	            	    	ConnectivityManager cm = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
	            	    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
	            	    	if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	            	    		return true;
	            	    	}
	            	    	return false;
	            	    }
	            	    
	            	    /**
	            	     * onPreExecute and onPostExecute run on the UI thread around
	            	     * doInBackground, which does the HTTP post. The progress dialog created in
	            	     * the first is dismissed in the last.
	            	     */
	            	    public class MyTask extends AsyncTask<String, Void, String> {
	            	    	private String result, code,status,id,updte;
	            	    	private Object response;
	            	    	ProgressDialog pDailog;
	            	      @Override
	            	      protected void onPreExecute() {
	            	        super.onPreExecute();
	            	        pDailog = new ProgressDialog(options.this);
	            	        pDailog.setMessage("Loading");
	            	        // Making the dialog non-cancelable keeps it over the buttons until
	            	        // onPostExecute dismisses it.
	            	        pDailog.setCancelable(false);
	            	        pDailog.show();

	            	      }
	            	      @Override
	            	      protected String doInBackground(String... params) {
	            	    	// The button flag is stored in a field because onPostExecute receives
	            	    	// only the response string and needs the flag to choose the target
	            	    	// screen.
	            	    	updte=params[0];
	            	        // "afASF" marks a failed request
	            	        String result = "afASF";
	            	        
	            	        // Any exception from the post is swallowed, so result keeps the
	            	        // sentinel value and onPostExecute shows the no-response toast.
	            	        try {
	            	          ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
	            	          // Both buttons send the same single parameter; the change-password
	            	          // screen gets the current password from this profile reply and not
	            	          // from a separate call.
	            	          postData.add(new BasicNameValuePair("user_id", teacher_id));
	            	          
	            	         
	            	         
	            	          result = CustomHttpClient.executeHttpPost(Constants.urlViewProfile, postData);
	            	          
	            	        } catch (Exception e) {
	            	        }
	            	        return result;
	            	      }

	            	      @Override
	            	      protected void onPostExecute(String result) {
	            	        super.onPostExecute(result);

	            	          // Both a null reply and the sentinel lead to the centered
	            	          // no-response toast in the else branch.
	            	          if (result != null && !result.equals("afASF")) {
	            	            try {
	            	              JSONObject jObject = new JSONObject(result);
	            	              code = jObject.getString("code");
	            	              status = jObject.getString("status");
	            	              
	            	                     // Only a code of "1" counts as success; any other code
	            	                     // shows the server's status text as a long toast.
	            	                     if (code.equals("1")) {

	            	                    	 JSONArray jsonArray = jObject.getJSONArray("list");   
	            	             	        // Each entry overwrites the same fields, so the last
	            	             	        // entry wins: with two entries, the second one's
	            	             	        // username is sent. With an empty list, the fields
	            	             	        // keep their earlier values (null on the first
	            	             	        // request), and a screen is still opened.
	            	             	        for (int i = 0; i < jsonArray.length(); i++) {
	            	     						JSONObject jbjct = jsonArray.getJSONObject(i);
	            	     						teacher_name = jbjct.getString("username");
	            	     						address = jbjct.getString("address");
	            	     						email_id = jbjct.getString("email");
	            	     						mobile = jbjct.getString("mobile");
	            	     						password=jbjct.getString("password");
	            	             	        }
	            	             	        
	            	             	       
	            	            
	            	             	       // updte holds the flag from doInBackground's params[0]:
	            	             	       // "0" from the profile button.
	            	             	       if(updte.equals("0"))
	            	             	       {
	            	                     Intent toProfile = new Intent(options.this,MyProfile.class); 
	            	                     toProfile.putExtra("teacher_name", teacher_name);
	            	                     toProfile.putExtra("address", address);
	            	                     toProfile.putExtra("email_id", email_id);
	            	                     toProfile.putExtra("mobile", mobile);
	            	                     toProfile.putExtra("teacher_id", teacher_id);
	            	                     startActivity(toProfile);
	            	             	       }
	            	             	       else
	            	             	       {
	            	             	    	   Intent toChangePassword = new Intent(options.this,ChangePassword.class); 
		            	                     toChangePassword.putExtra("password", password);
		            	                     toChangePassword.putExtra("teacher_id", teacher_id);
		            	                    
		            	                     startActivity(toChangePassword);
	            	             	       }

	            	                 }else {
	        	       		               Toast toast = Toast.makeText(getApplicationContext(),
	        	       		            		   status, Toast.LENGTH_LONG);
	        	       		               
	        	       		               toast.show();
	            	                     }
	            	          
	            	            } catch (JSONException e) {
	            	              // A missing key or malformed JSON makes the org.json getters
	            	              // throw and lands here, and no screen is opened.
	            	              e.printStackTrace();
	            	              Toast.makeText(getApplicationContext(), "There is some issue.Please try again later.", Toast.LENGTH_LONG).show();
	            	            }
	            	            pDailog.dismiss();
	            	          } else {
	            	              Toast toast = Toast.makeText(getApplicationContext(),
	        	       		            		   "Please check your database or internet .No responce from server.", Toast.LENGTH_LONG);
	        	       		               toast.setGravity(Gravity.CENTER, 0, 0);
	        	       		             toast.show();
	            	           
	            	          pDailog.dismiss();
	            	        }
	            	      }
	            	      
	            	      

	            	    }
	            	    
	            	    /**
	            	     * Back explicitly starts HomePageActivity and finishes this screen instead
	            	     * of returning to whatever screen opened it.
	            	     */
	            	    @Override
	        	    	public void onBackPressed() {
	        	    		super.onBackPressed();
	        	    		Intent  toHomePage= new Intent (options.this,HomePageActivity.class);
	        	    		startActivity(toHomePage);
	        	    		finish();
	        	    	}
	}
