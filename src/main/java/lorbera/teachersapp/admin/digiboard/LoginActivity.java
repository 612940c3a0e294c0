/*
 * Shows the sign-in screen, checks the input, and posts credentials or a password-reset email to
 * the server on background tasks. The login button requires a network and two non-empty fields
 * before running DoLogin, which copies the field text on the UI thread, posts it, and maps the
 * two-character reply code to field errors or success. On success the reply's school and teacher
 * ids are stored through ConstantClass and HomePageActivity is started. The forgot-password link
 * opens a dialog whose address, if it matches the email pattern, is sent by DoForgotPassword,
 * which reports the server's status in a toast.
 */
package lorbera.teachersapp.admin.digiboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {
    private EditText etUserId, etPassword;
    private TextView tvForgotPassword;
    private Button buttonLogIn, buttonRegister;
    SharedPreferences pref;
    /**
     * Helper for the locally stored teacher data, created on a successful login.
     */
    ConstantClass constant;
    List<String> list1, list2;
    
    /**
     * Light font for the input fields and dialog button, medium for the login button and link.
     */
    Typeface type,type2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginactivity);
        
        type=Typeface.createFromAsset(getAssets(), "helveticaneuelight.ttf");
        type2=Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Md.otf");

        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("key_name", "string value"); 
        editor.putString("key_name", "string value"); 


        etUserId = (EditText) findViewById(R.id.username);
        etUserId.setTypeface(type);
        etPassword = (EditText) findViewById(R.id.password);
        etPassword.setTypeface(type);
        
        // The field text is read right after the views are bound, so these puts capture what the
        // layout shows at creation, not what the user types later.
        editor.putString("emailId", etUserId.getText().toString());
        editor.putString("password", etPassword.getText().toString());

        tvForgotPassword = (TextView) findViewById(R.id.forgotpass);
        tvForgotPassword.setTypeface(type2);
        
        buttonLogIn = (Button) findViewById(R.id.login);
        buttonLogIn.setTypeface(type2);
        buttonLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: network, then username, then password; only the first
                // failing one is reported, and DoLogin starts only when all pass.
                if (isNetworkAvailable()) {

                    if (etUserId.getText().toString().length() > 0) {
                        if (etPassword.getText().toString().length() > 0) {
                            new DoLogin().execute();
                        } else {
                            etPassword.setError("Please enter Password");
                        }
                    } else {
                        etUserId.setError("Please enter Username");
                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Internet connection is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The dialog is made full width by copying its window attributes and changing the
                // size; the copy is applied only after show().
                final Dialog dialog = new Dialog(view.getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.setContentView(R.layout.forgotpassword_activity);
                Button dialogButton = (Button) dialog.findViewById(R.id.button_submit);
                dialogButton.setTypeface(type);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isNetworkAvailable()) {
                            // The field is looked up on each press; empty input and malformed
                            // input such as abc@ get the same toast.
                            EditText etForgotPassword = (EditText) dialog.findViewById(R.id.et_forgot_password);
                            etForgotPassword.setTypeface(type);
                            String sendEmail = etForgotPassword.getText().toString();
                            if (etForgotPassword.getText().toString().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(sendEmail).matches()) {
                                new DoForgotPassword().execute(sendEmail);
                            } else {
                                Toast.makeText(getApplicationContext(), "Please enter a valid email address", Toast.LENGTH_SHORT).show();
                            }
                            // The dialog closes after any press made with a network, whether or
                            // not a request was sent, so a bad address means reopening it.
                            dialog.dismiss();
                        } else {
                            // Without a network an alert is shown, and its OK button also closes
                            // the forgot-password dialog.
                            new AlertDialog.Builder(LoginActivity.this).setMessage("Please check your Internet Connection").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }
                });

                dialog.show();
                dialog.getWindow().setAttributes(lp);
            }
        });

    }

    /**
     * Unlike the adapter's check, this also requires the active network to be connected or
     * connecting.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Sends the one email address passed as the first execute argument to the reset endpoint;
     * unlike DoLogin's, this progress dialog can be cancelled by the user.
     */
    private class DoForgotPassword extends AsyncTask<String, Void, String>{

        ProgressDialog pDailog;
        private String result = null;
        private String code, status;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDailog = new ProgressDialog(LoginActivity.this);
            pDailog.setMessage("Loading");
            pDailog.setCancelable(true);
            pDailog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            try{
                String sendEmail = strings[0];

                ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();

                postData.add(new BasicNameValuePair("email", sendEmail));

                result = CustomHttpClient.executeHttpPost(Constants.urlForgotPassword,
                        postData);

            }catch(Exception e){
                // Any exception becomes the marker string, which onPostExecute handles like a null
                // reply, as no response.
                result = "afASF";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null && !s.equals("afASF")) {
                try{
                    JSONObject jObject = new JSONObject(s);
                    code = jObject.getString("code");
                    status = jObject.getString("status");

                    // Codes 1 and 0 both show the server's status text centred; only other codes
                    // fall back to the generic message.
                    if(code.equals("1")){
                        //Code for Success
                        Toast toast = Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else if(code.equals("0")){
                        //Code for failure
                        Toast toast = Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }else{
                        // some issue occured with data base or server.
                        Toast toast = Toast.makeText(getApplicationContext(), "There is some issue.Please try again later.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                }catch (JSONException e) {
                    // A reply that isn't JSON or lacks code or status lands here and gets the
                    // generic message.
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "There is some issue.Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "Please check your database or internet.No response from server.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // Reached in every branch, after the toast has been queued.
            pDailog.dismiss();
        }
    }




    /**
     * Login request; the credentials are copied in onPreExecute on the UI thread so that
     * doInBackground never touches the views.
     */
    private class DoLogin extends AsyncTask<String, Void, String> {

        ProgressDialog pDailog;
        private String result = null;
        private String code, status;
        String user_namev = "";
        String passwordv = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDailog = new ProgressDialog(LoginActivity.this);
            pDailog.setMessage("Loading");
            pDailog.setCancelable(false);
            pDailog.show();
            user_namev = etUserId.getText().toString();
            passwordv = etPassword.getText().toString();

        }

        @Override
        protected String doInBackground(String... strings) {
            pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
            try {
                ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
                // The username field is sent under the emailId key, matching the reset flow, which
                // works by email.
                postData.add(new BasicNameValuePair("emailId", user_namev));
                postData.add(new BasicNameValuePair("password", passwordv));
                result = CustomHttpClient.executeHttpPost(Constants.urlLogIn,
                        postData);


            } catch (Exception e) {
                result = "afASF";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Null or the marker string means the post failed or returned nothing.
            if (s != null && !s.equals("afASF")) {

                try {
                    JSONObject jObject = new JSONObject(s);
                    code = jObject.getString("code");
                    status = jObject.getString("status");

                    // Codes are compared as strings, so "00" and "0" differ; for 00 the message is
                    // local text and both fields are flagged, while 01 and 10 show the server's
                    // status and flag one field each.
                    if (code.equals("00")) {
                        //Wrong username and password
                        Toast toast = Toast.makeText(getApplicationContext(), "Username and Password are Wrong.", Toast.LENGTH_SHORT);
                        etUserId.setError("");
                        etPassword.setError("");
                        toast.show();
                    } else if (code.equals("01")) {
                        //Wrong password
                        Toast toast = Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT);
                        etPassword.setError("Please enter a valid Password");
                        toast.show();
                    } else if (code.equals("10")) {
                        //Wrong username
                        Toast toast = Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT);
                        etUserId.setError("Please enter a valid email address");
                        toast.show();
                    } else if(code.equals("11")){
                        //Code for Success
                        Toast toast = Toast.makeText(getApplicationContext(), status, Toast.LENGTH_SHORT);
                        toast.show();

                        // DeleteTeacherData runs before InsertValue_teacher stores the reply's
                        // school_id and teacher_id, the record the attendance adapter later reads
                        // teacher_id from; if either key is missing, getString throws and the
                        // catch below shows the generic error without navigating.
                        constant = new ConstantClass(LoginActivity.this);
                        constant.DeleteTeacherData();

                        list1 = new ArrayList<String>();
                        list2 = new ArrayList<String>();

                        constant.InsertValue_teacher(jObject.getString("school_id"), jObject.getString("teacher_id"));

                        Intent toHomePage = new Intent(LoginActivity.this, HomePageActivity.class);
                        startActivity(toHomePage);
                        // finish() removes the login screen from the back stack, so Back from the
                        // home page doesn't return here.
                        finish();
                    }else{
                        // some issue occured with data base or server.
                        Toast toast = Toast.makeText(getApplicationContext(), "There is some issue.Please try again later.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "There is some issue.Please try again later.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), "Please check your database or internet.No response from server.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            // Reached in every branch, so the non-cancellable dialog always closes.
            pDailog.dismiss();
        }
    }
}
