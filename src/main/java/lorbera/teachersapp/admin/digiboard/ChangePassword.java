/*
 * Lets a teacher change their password. The current password entered is checked against the
 * password passed in the launching intent, and both new-password fields must be non-empty and
 * equal. If a network is available, MyTask posts the new password with the teacher id. On code
 * "1", the in-memory password is replaced and all three fields are cleared.
 */
package lorbera.teachersapp.admin.digiboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassword extends Activity{
	ImageView back_arrow;
	EditText edtPassword, edtConfirmPassword, edtAddress1, edtEmail , edtOldPassword;
	Button btnUpdate;
	String password, teacher_id, address, mobile, email_id;
TextView heading;
	Typeface type,type1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		type = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Md.otf");
		type1 = Typeface.createFromAsset(getAssets(),"helveticaneuelight.ttf");
		
		Intent intent=getIntent();
		// teacher_id is sent as user_id to the server. password is the only value the
		// current-password check compares against; the server does no check in this flow.
		teacher_id=intent.getStringExtra("teacher_id");
		
		password=intent.getStringExtra("password");
		
		edtPassword=(EditText)findViewById(R.id.edtPassword);
		edtPassword.setTypeface(type1);
		edtConfirmPassword=(EditText)findViewById(R.id.edtConfirmPassword);
		edtConfirmPassword.setTypeface(type1);
		btnUpdate=(Button)findViewById(R.id.btnUpdate);
		btnUpdate.setTypeface(type1);
		edtOldPassword=(EditText)findViewById(R.id.edtOldPassword);
		edtOldPassword.setTypeface(type1);
		heading=(TextView)findViewById(R.id.heading);
		heading.setTypeface(type1);
		
		back_arrow=(ImageView)findViewById(R.id.img_back_2);
		back_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnUpdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The local comparison decides everything. A wrong current password shows a toast
				// and sends nothing.
				if(edtOldPassword.getText().toString().equals(password))
				{
				
				// Only emptiness is checked: both new fields must have at least one character, and
				// the error is shown on the first field either way.
				if(!((edtPassword.getText().toString().length())>0 && (edtConfirmPassword.getText().toString().length()>0)))
				{
					  edtPassword.setError("Please Enter Your New Password");
				}
				else
				{
					 // Only when both entries are identical is a request sent, and
					 // edtConfirmPassword supplies the posted value.
					 if(edtPassword.getText().toString().equals(edtConfirmPassword.getText().toString()))
					 {
			     		if(isNetworkAvailable())
			     		{
			     		     	
			     		MyTask myTask = new MyTask();
			     		myTask.execute();
			     	}
			     	else
			     	{
			     		Toast.makeText(getApplicationContext(), "Internet connection is not available", Toast.LENGTH_SHORT).show();
			     	}
					 }
					 else
					 {
						 edtConfirmPassword.setError("Passwords don't match");
					 }
				}
				}
				else
					{
					Toast.makeText(ChangePassword.this, " Please Enter Correct Current Password", Toast.LENGTH_LONG).show();
					}
				// Runs after every tap, whatever the validation outcome, so the keyboard is always
				// hidden.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edtConfirmPassword.getWindowToken(), 0);
			}
		});
		
		
	}
	private boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // Requires the active network to be connected or connecting, not just present.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) 
	    {
	        return true;
	    }
	    return false;
	}
	
	public class MyTask extends AsyncTask<String, Void, String>
	{
	    ProgressDialog	pDailog;
		private	String code,id,result,status,user_id;
		private Object response;
	
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDailog=new	ProgressDialog(ChangePassword.this);
			pDailog.setMessage("Loading");
			// The dialog is not cancelable, so the screen is blocked until onPostExecute dismisses
			// it.
			pDailog.setCancelable(false);
			pDailog.show();
		}
		
		protected  String doInBackground(String... params)
		{
			// The placeholder is returned if the post throws, and onPostExecute then reports no
			// response from the server.
			String result = "afASF";
		try
		{
    		ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
    		 postData.add(new BasicNameValuePair("password",edtConfirmPassword.getText().toString()));			    	
			postData.add(new BasicNameValuePair("user_id",teacher_id));
			
    	    result  = CustomHttpClient.executeHttpPost(Constants.urlUpdateProfile, postData);
		}
		catch(Exception e)
		{}
		return result;		
		}
		
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			if(result!=null && !(result.equals("afASF")))		
			{
				try
				{
					// Any response parsed with code other than "1" shows the server's status text,
					// and the fields are left as typed.
					JSONObject jObject=new JSONObject(result);
				    code = jObject.getString("code");
					status = jObject.getString("status");
					
					if(code.equals("1"))
					{		
            			Toast toast3=Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG);
            			toast3.show();
            			// Updating password lets another change on this same screen be checked
            			// against the new value instead of the one from the intent.
            			password = edtConfirmPassword.getText().toString();
            			edtPassword.setText("");
            			edtConfirmPassword.setText("");
            			edtOldPassword.setText("");
			
					}
					else
					{
						Toast toast = Toast.makeText(getApplicationContext(), status, Toast.LENGTH_LONG);
						toast.show();
					}
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			else
			{													
								Toast toast = Toast.makeText(getApplicationContext(),"Please check your database or internet .No responce from server.",Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
					            toast.show();
					        
			}
			// Reached on success, on JSON errors and on no response, since JSONException is caught
			// above.
			pDailog.dismiss();
		}
	}
	
}
