/*
 * Lets a teacher choose an attendance type, a class, a division and, for regular attendance only,
 * a subject, and then opens either the attendance-marking screen or the attendance-viewing screen
 * with those choices. Spinner selections are chained: choosing a class starts MyTask, which posts
 * the class and school id and fills the division spinner. Setting that adapter fires the division
 * listener, which starts MyTask2 to fill the subject spinner. The selected, selected2, selected3
 * and flag fields are shared by the listeners, both background tasks and both click handlers.
 */
package lorbera.teachersapp.admin.digiboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Attendance extends Activity{

	Context context=this;
	Spinner spinner1,spinner2, spinner3;
	/**
	 * selected holds the chosen class number, or "0" for the placeholder; selected2 holds the
	 * division, or "0" for "No Division"; selected3 holds the subject text. selected2 and
	 * selected3 start empty until their spinners report a selection.
	 */
	String selected, selected2="",selected3="",school_id;
	Button btnSubmit;
	MyTask myTask;
	MyTask2 myTask2;
	
	String type_attendance;
	/**
	 * Short code for the attendance type: "RA", "FDA", "FHA" or "SHA". It is set only by the type
	 * spinner's listener.
	 */
	String flag;
	Spinner spinner_type_attend;
	ImageView view_attendance;

	Cursor c;
	ConstantClass constant;
	/**
	 * list1 backs the division spinner and list2 backs the subject spinner. The tasks clear and
	 * refill both, and list3 holds the fixed attendance-type labels.
	 */
	List<String> list1 = new ArrayList<String>();
	List<String> list2 = new ArrayList<String>();
	List<String> list3 = new ArrayList<String>();
	TextView txtdate, attendnce;
	DatePickerDialog dpd;
	String date,date2;
	int month;
	int day;
	int year;
	String month_1,day_1,strg3;
	
	ImageView imgback,select_spinner_arrow2,select_spinner_arrow3;
	RelativeLayout rel_spinner3;
	Typeface type1, type;
	
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.attendance);

        constant=new ConstantClass(this);
        c=constant.GetTeacherData();
		
		  // school_id is read only when the teacher cursor has rows; otherwise it stays null and
		  // is posted as null by both tasks.
		  int iRows = c.getCount();
		  if (iRows > 0){
			  school_id = c.getString(c.getColumnIndex("school_id"));
		   }
		  
		    type = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Md.otf");
    		type1 = Typeface.createFromAsset(getAssets(),"helveticaneuelight.ttf");
                
    		attendnce = (TextView)findViewById(R.id.attendnce);
    		attendnce.setTypeface(type1);
    		
    		rel_spinner3=(RelativeLayout)findViewById(R.id.rel_spinner3);
			
        // The spinner setup calls must run before addListenerOnSpinnerItemSelection, because that
        // method calls setOnItemSelectedListener on spinner2 and spinner3 without looking them up
        // itself.
        addItemsOnSpinner4();
        addItemsOnSpinner1();
        addItemsOnSpinner2();
        addItemsOnSpinner3();
        addListenerOnSpinnerItemSelection();
        addListenerOnButton();

        imgback=(ImageView)findViewById(R.id.img_back_1);
        imgback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        
		view_attendance = (ImageView)findViewById(R.id.view_attend);
		view_attendance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Relies on the spinner1 and type-spinner listeners having already set selected
				// and flag through their initial selection callbacks.
				if(!(selected.equals("0")))
				{
					// A visible subject row means Regular Attendance is chosen, so a real subject
					// is required. Any other type skips the subject and goes straight to the view
					// screen.
					if(rel_spinner3.getVisibility()==View.VISIBLE) 
					{
						if(flag.equals("RA"))
						{
							if(selected3.equals("0") || selected3.equals("Select Subject"))
							{
								Toast.makeText(Attendance.this,"Select subject",Toast.LENGTH_SHORT).show();
							}
							else
							{
								Intent toview_attendance=new Intent(Attendance.this,View_Attendance.class);
								toview_attendance.putExtra("school_id", school_id);
								toview_attendance.putExtra("standard", selected);
								toview_attendance.putExtra("division", selected2);
								toview_attendance.putExtra("subject", selected3);
								toview_attendance.putExtra("flag", flag);
		   						startActivity(toview_attendance);
							}
						}
					}
					else
					{
						Intent toview_attendance=new Intent(Attendance.this,View_Attendance.class);
						toview_attendance.putExtra("school_id", school_id);
						toview_attendance.putExtra("standard", selected);
						toview_attendance.putExtra("division", selected2);
						// Non-regular attendance types are not tied to a subject, so an empty
						// subject is passed.
						toview_attendance.putExtra("subject", "");
						toview_attendance.putExtra("flag", flag);
   						startActivity(toview_attendance);
					}
				}
				else
				{
					Toast.makeText(Attendance.this,"Select Class",Toast.LENGTH_SHORT).show();
				}
			}
		});
}
    
    public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
    

public void addItemsOnSpinner1() {
        
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        
        
        List<String> list = new ArrayList<String>();
        // The first entry is a placeholder; the class listener turns it into "0", which both click
        // handlers reject with "Select Class".
        list.add("Select Class");
        list.add("1");
        list.add("2");
        list.add("3");
        list.add("4");
        list.add("5");
        list.add("6");
        list.add("7");
        list.add("8");
        list.add("9");
        list.add("10");
        list.add("11");
        list.add("12");
        
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,R.layout.custom_spinner, list);
        dataAdapter.setDropDownViewResource(R.layout.custom_spinner);                                  
        spinner1.setAdapter(dataAdapter); 
       
 }

public void addItemsOnSpinner2() {
    
    spinner2 = (Spinner) findViewById(R.id.spinner2);
   
}

public void addItemsOnSpinner3() {
    
    // No adapter is attached here, so the subject spinner stays empty until MyTask2 succeeds;
    // "Select Subject" is only seeded into list2.
    spinner3 = (Spinner) findViewById(R.id.spinner3);
    
    list2.add("Select Subject");
}

public void addItemsOnSpinner4() {
    
	spinner_type_attend = (Spinner) findViewById(R.id.spinner_type_attend);
        
        // These labels must match the strings compared in the type listener exactly, or flag is
        // never set for that entry.
        list3.add("Regular Attendance");
        list3.add("Full Day Attendance");
        list3.add("First half Attendance");
        list3.add("Second half Attendance");
      
      ArrayAdapter<String> dataAdapter4 = new ArrayAdapter<String>(this,R.layout.custom_spinner, list3);
      dataAdapter4.setDropDownViewResource(R.layout.custom_spinner);                                  
      spinner_type_attend.setAdapter(dataAdapter4); 
      
}

public void addListenerOnSpinnerItemSelection() {
    
	spinner_type_attend = (Spinner) findViewById(R.id.spinner_type_attend);
	
	spinner_type_attend.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			
			// Maps the chosen label to its flag. Only "Regular Attendance" shows the subject row,
			// for example "First half Attendance" gives flag "FHA" and hides the row.
			type_attendance = spinner_type_attend.getItemAtPosition(position).toString();
			if(type_attendance.equals("Regular Attendance"))
			{
				flag = "RA";
				rel_spinner3.setVisibility(View.VISIBLE);
			}
			else if(type_attendance.equals("Full Day Attendance"))
			{
				flag = "FDA";
				rel_spinner3.setVisibility(View.GONE);
			}
			else if(type_attendance.equals("First half Attendance"))
			{
				flag = "FHA";
				rel_spinner3.setVisibility(View.GONE);
			}
			else if(type_attendance.equals("Second half Attendance"))
			{
				flag = "SHA";
				rel_spinner3.setVisibility(View.GONE);
			}
		}
		
		public void onNothingSelected(AdapterView<?> parent) 
		{
		}
	});
	
	
	spinner1 = (Spinner) findViewById(R.id.spinner1);
	spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Every class selection, including the placeholder, starts a new MyTask. Earlier tasks
			// are not cancelled, so their results can arrive in any order.
			selected = spinner1.getItemAtPosition(position).toString();
			if(selected.equals("Select Class"))
			{
				selected="0";
			}
			myTask = new MyTask();
       	    myTask.execute();
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	
	});

	spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The trim is needed because MyTask adds " No Division" with a leading space. After
			// trimming it equals "No Division" and becomes "0".
			selected2 = spinner2.getItemAtPosition(position).toString().trim();
			if(selected2.equals("No Division"))
			{
				selected2="0";
			}
			// Each division change fetches subjects for the current class and division pair.
			myTask2 = new MyTask2();
       	    myTask2.execute();			
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
		
	
	});

	spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Stores the raw label, so the placeholder "Select Subject" is stored too. The click
			// handlers check for that value.
			selected3 = spinner3.getItemAtPosition(position).toString();
	}	

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	
	});
}

public void addListenerOnButton() {

  spinner1 = (Spinner) findViewById(R.id.spinner1);
  spinner2 = (Spinner) findViewById(R.id.spinner2);

  btnSubmit = (Button) findViewById(R.id.btnSubmit);
  btnSubmit.setTypeface(type1);
  btnSubmit.setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		// The network check comes first. When offline, the dialog's OK button closes this screen
		// instead of only dismissing.
		if(isNetworkConnected())
		{
		if(!(selected.equals("0")))
		{
			if(rel_spinner3.getVisibility()==View.VISIBLE) 
			{
				if(flag.equals("RA"))
				{
					if(selected3.equals("0") || selected3.equals("Select Subject"))
					{
						Toast.makeText(Attendance.this,"Select subject",Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Uses the same class, division, subject and flag values as the view
						// button, but under the extra keys "attend", "attend2" and "attend3".
						Intent toupdateattendance=new Intent(Attendance.this,UpdateAttendance.class);
						toupdateattendance.putExtra("attend", selected);
		   				toupdateattendance.putExtra("attend2", selected2);
		   				toupdateattendance.putExtra("attend3", selected3);
		   				toupdateattendance.putExtra("flag", flag);
		   				startActivity(toupdateattendance);
					}
				}
			}
			else
			{
				Intent toupdateattendance=new Intent(Attendance.this,UpdateAttendance.class);
				toupdateattendance.putExtra("attend", selected);
   				toupdateattendance.putExtra("attend2", selected2);
   				toupdateattendance.putExtra("attend3", "");
   				toupdateattendance.putExtra("flag", flag);
   				startActivity(toupdateattendance);
			}
			 
		}
		else
		{
			Toast.makeText(Attendance.this,"Select Class",Toast.LENGTH_SHORT).show();
		}
		}
		else
		{
			new AlertDialog.Builder(Attendance.this)
				.setMessage("Please check your Internet Connection")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface arg0, int arg1) {
				        finish();
				    }
			}).show();
		}
	}

  });

}

/**
 * Reports a connection whenever the system returns any active network info. It does not check
 * whether that network is actually connected.
 */
public boolean isNetworkConnected() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo ni = cm.getActiveNetworkInfo();
    if (ni == null) {
         return false;
    } else
         return true;
}
/* Fetches the divisions of the selected class from the server and fills spinner2 */
public class MyTask extends AsyncTask<String, Void, String>
	{
	    ProgressDialog	pDailog;
		private	String code,id,result,status,user_id;
		private Object response;
	
		protected void onPreExecute()
		{
			super.onPreExecute();
			pDailog=new	ProgressDialog(Attendance.this);
			pDailog.setMessage("Loading");
			pDailog.setCancelable(false);
			pDailog.show();
			// Closes the teacher cursor opened in onCreate and replaces c with the result of
			// constant.GetData().
			c.close();
			c=constant.GetData();
			
		}
		
		protected  String doInBackground(String... params)
		{
			// Starts with a placeholder string that is returned unchanged if the HTTP post throws.
			// onPostExecute treats it the same as a null result, as no response.
			String result = "afASF";
		try
		{
    		ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
    		postData.add(new	BasicNameValuePair("standard",selected));
    		postData.add(new BasicNameValuePair("school_id",school_id));
    		
    	    result  = CustomHttpClient.executeHttpPost(Constants.urldivision, postData);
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
					JSONObject jObject=new JSONObject(result);
				    // getString throws JSONException when "code" or "status" is absent. The catch
				    // below then only prints the trace, and the spinners keep their old contents.
				    code = jObject.getString("code");
					status = jObject.getString("status");
				
				if(code.equals("1"))
				{		
					list1.clear();
					// The JSON array is read as text and flattened by stripping brackets and
					// quotes. For example ["A","B"] becomes A,B and then splits into A and B. An
					// empty array leaves a single empty entry, and a name containing a comma would
					// be split in two.
					String valSub = jObject.getString("list");
					valSub=valSub.replace("[", "" );
					valSub=valSub.replace("]", "" );
					valSub=valSub.replace("\"", "" );
					String valSubArr[]=valSub.split(",");
					for(int i=0;i<valSubArr.length;i++)
					{
							list1.add(valSubArr[i]);
					}

					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Attendance.this,R.layout.custom_spinner, list1);
					dataAdapter.setDropDownViewResource(R.layout.custom_spinner);                                  
				    spinner2.setAdapter(dataAdapter);
				}
				else if(code.equals("2") )
				{
					list1.clear();
					// Code "2" means no divisions. The spinner is given a single " No Division"
					// entry, so selecting it still fires the division listener and MyTask2.
					spinner2.setAdapter(null);
					list1.add(" No Division");
					
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Attendance.this,R.layout.custom_spinner, list1);
					dataAdapter.setDropDownViewResource(R.layout.custom_spinner);                                  
					spinner2.setAdapter(dataAdapter);
				} else {
				   				Toast toast = Toast.makeText(getApplicationContext(),"There is some issue", Toast.LENGTH_SHORT);
				   				toast.setGravity(Gravity.CENTER, 0, 0);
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
								Toast toast1 = Toast.makeText(getApplicationContext(),"Please Check Your Internet.No Responce From Server.",Toast.LENGTH_LONG);				
								toast1.setGravity(Gravity.CENTER, 0, 0);
								toast1.show();
				
			}
			// Placed after the try/catch, so the progress dialog is dismissed on success, on JSON
			// errors and when there is no response.
			pDailog.dismiss();
		}
	}

/*This Task only fetch subject data **/
public class MyTask2 extends AsyncTask<String, Void, String>
{
ProgressDialog pDailog;
private String code,id,result,status,user_id;
private Object response;

	/**
	 * Unlike MyTask, this task shows no progress dialog, so the pDailog field is never used.
	 */
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	protected String doInBackground(String... params)
	{
		String result = "afASF";
		
		try
		{
			ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
			postData.add(new BasicNameValuePair("standard",selected));
			postData.add(new BasicNameValuePair("division",selected2));
			postData.add(new BasicNameValuePair("school_id",school_id));
	
			result  = CustomHttpClient.executeHttpPost(Constants.urlsubject, postData);
		
		}

		catch(Exception e)
		{
		
		}
		
		return result;
	}
	
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		if(result!=null && !(result.equals("afASF")))
		{
			try
			{
				JSONObject jObject=new JSONObject(result);
				code = jObject.getString("code");
				status = jObject.getString("status");
				if(code.equals("1"))
				{
					list2.clear();
					// "Select Subject" is kept as the first entry so the spinner's initial
					// selection is a placeholder the click handlers reject.
					list2.add("Select Subject");
					String valSub = jObject.getString("list");
					valSub=valSub.replace("[", "" );
					valSub=valSub.replace("]", "" );
					valSub=valSub.replace("\"", "" );
					String valSubArr[]=valSub.split(",");
					for(int i=0;i<valSubArr.length;i++)
					{
							list2.add(valSubArr[i]);
					}
					
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Attendance.this,R.layout.custom_spinner, list2);
					dataAdapter.setDropDownViewResource(R.layout.custom_spinner);                                        
				    spinner3.setAdapter(dataAdapter);
				}				
				else if(code.equals("2") )
				{
					// With no subjects, only the placeholder remains, so Regular Attendance cannot
					// proceed for this class and division.
					list2.clear();
					spinner3.setAdapter(null);
					list2.add("Select Subject");
					ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Attendance.this,R.layout.custom_spinner, list2);
					dataAdapter.setDropDownViewResource(R.layout.custom_spinner);                                        
				    spinner3.setAdapter(dataAdapter);
				}
				else 
				{
   						Toast toast = Toast.makeText(getApplicationContext(),"There is some issue", Toast.LENGTH_SHORT);
   						toast.setGravity(Gravity.CENTER, 0, 0);
			   			toast.show();
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			Toast toast = Toast.makeText(getApplicationContext(),"Please Check Your Internet.No Responce From Server..",Toast.LENGTH_LONG);
		    toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}

}
