/*
 * Loads the students of one standard and division for a date and shows them through a
 * ListViewAdapter, which also gets the subject, the date text and the flag. onCreate reads the
 * school id from the local teacher data and the class details from the intent extras, sets the
 * date label to today with addDate, and starts MyTask when a network is present. Picking a date in
 * the dialog rewrites the label and runs MyTask again. MyTask posts the label's text, not the date
 * field. The values list is shared with every adapter MyTask creates and is cleared and refilled
 * on each response.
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateAttendance extends Activity {
    Context context = this;
    int year;
    int month;
    int day;
    Spinner spinner1;
    ListView listView;
    TextView select_subject;
    TextView tv_noData;
    TextView attendnce;
    LinearLayout lnr_subject;
    ImageView imgback;
    List<String> list1;
    TextView txtdate;
    DatePickerDialog dpd;
    Cursor c;
    /**
     * Set in onCreate from the extras attend, attend2, attend3 and flag. school_id comes from the
     * teacher cursor and stays null when that cursor has no rows.
     */
    String stdrd, divsn, subject, flag, school_id;
    Typeface type, type1;
    /**
     * Row list shared with every ListViewAdapter that MyTask creates, so clearing it here empties
     * whatever adapter is on screen.
     */
    ArrayList<StudentEntity> values;
    List<String>list2=null;
    List<String>list3=null;
    List<String>list4=null;
    List<String>list5=null;
    List<String>list6=null;
    /**
     * Set only in the date listener when a date is confirmed, so it is null until the first pick;
     * addDate1 returns it.
     */
    String date;

    ConstantClass constant;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatettendance_activity);
        values=new ArrayList<StudentEntity>();
        imgback=(ImageView) findViewById(R.id.img_back);
        listView= (ListView) findViewById(R.id.list_view);
        final Intent intent = getIntent();
        tv_noData=(TextView) findViewById(R.id.tv_noData);
        type = Typeface.createFromAsset(getAssets(), "HelveticaNeueLTStd-Md.otf");
        type1 = Typeface.createFromAsset(getAssets(), "helveticaneuelight.ttf");
        select_subject = (TextView) findViewById(R.id.select_subject);
        attendnce = (TextView) findViewById(R.id.attendnce);
        lnr_subject=(LinearLayout) findViewById(R.id.lnr_subject);
        attendnce.setTypeface(type1);
        constant = new ConstantClass(UpdateAttendance.this);
        c = constant.GetTeacherData();
        // The school id is read only when the cursor holds rows; with zero rows school_id stays
        // null and is posted that way.
        int count = c.getCount();
        if (count > 0)
        {
            school_id = c.getString(c.getColumnIndex("school_id"));
        }
        // Closed right after the read, so the cursor field refers to a closed cursor for the rest
        // of the activity.
        c.close();
        imgback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        txtdate = (TextView) findViewById(R.id.selectdate);
        txtdate.setTypeface(type1);
        txtdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDate1();
            }
        });
        // Must run before MyTask starts below, because MyTask posts the label text, and this call
        // fills the label with today's date.
        addDate();
        //----getting intent data----
        stdrd = intent.getExtras().getString("attend");
        divsn = intent.getExtras().getString("attend2");
        subject = intent.getExtras().getString("attend3");
        flag = intent.getExtras().getString("flag");
        // For these three flag values the subject row is hidden; any other value shows it.
        if(flag.equals("FHA") || flag.equals("SHA") || flag.equals("FDA"))
        {
            lnr_subject.setVisibility(View.GONE);
        }else
        {
            lnr_subject.setVisibility(View.VISIBLE);
        }
        select_subject.setText(subject);
        select_subject.setTypeface(type1);
        // When offline at start, only the no-data text appears; nothing is loaded until a date is
        // picked while online.
        if(isNetworkConnected()){
            MyTask mytask = new MyTask();
            mytask.execute();
        }
        else
        {
            tv_noData.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Sets the label to today as year/MM/DD and prepares a picker preset to today without showing
     * it. Month is zero-based, so the padding test is month < 9: index 8 prints 0 then 9 as 09,
     * index 9 prints 10 with no padding, and day 7 prints 07.
     */
    public void addDate() {
        final Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        String d = "", m = "";
        if (day < 10) {
            d = "0";
        }
        if (month < 9) {
            m = "0";
        }
        txtdate.setText(new StringBuilder().append(year).append("/")
                .append(m).append(month + 1).append("/").append(d).append(day)
                .append(""));
        dpd=new DatePickerDialog(UpdateAttendance.this, pickerListener, year, month, day);
        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DatePickerDialog.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) { }
        });
    }
    /**
     * Runs when a date is confirmed. It stores the pick in year, month and day, writes the same
     * padded label, copies it into date and reloads the list. With no network it shows an alert
     * whose OK button closes the activity.
     */
    private DatePickerDialog.OnDateSetListener pickerListener =new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            String d = "", m = "";
            if (day < 10) {
                d = "0";
            }
            if (month < 9) {
                m = "0";
            }
            txtdate.setText(new StringBuilder().append(year).append("/")
                    .append(m).append(month + 1).append("/").append(d).append(day)
                    .append(""));
            date=txtdate.getText().toString();
            if(isNetworkConnected())
            {
                MyTask task =new MyTask();
                task.execute();
            }
            else{
                new AlertDialog.Builder(UpdateAttendance.this)
                        .setMessage("Please check your Internet Connection")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {

                                finish();
                            }
                        })
                        .show();
            }
        }
    };
    /**
     * Resets the fields and the label to today, then builds and shows a new picker preset to
     * today. Cancelling therefore leaves the label on today even if another date was loaded.
     * Returns the date field, which holds the last confirmed date or null.
     */
    public String addDate1()
    {
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        String d = "", m = "";
        if (day < 10) {
            d = "0";
        }
        if (month < 9) {
            m = "0";
        }
        txtdate.setText(new StringBuilder().append(year).append("/")
                .append(m).append(month + 1).append("/").append(d).append(day)
                .append(""));
        dpd=new DatePickerDialog(UpdateAttendance.this, pickerListener, year, month, day);
        dpd.show();
        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DatePickerDialog.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) { }
        });
        return date;
    }

    /**
     * True exactly when getActiveNetworkInfo returns a non-null NetworkInfo.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm =(ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }
    /**
     * Posts the class and the label's date to the attendance URL off the main thread, then
     * rebuilds the list from the reply on the main thread. The progress dialog opened in
     * onPreExecute is dismissed at the end of onPostExecute on every path, because JSON errors are
     * caught before that point.
     */
    class MyTask extends AsyncTask<String, Void, String> {
        private String status, id, user_id;
        private String code;
        private String standard;
        private Object divison;
        ProgressDialog pDailog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDailog = new ProgressDialog(UpdateAttendance.this);
            pDailog.setMessage("Loading");
            // Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
            pDailog.setCancelable(false);
            pDailog.show();
            // display a progress dialog for good user experiance
        }

        @Override
        protected String doInBackground(String... params) {
            // This value is returned unchanged when the post throws, and onPostExecute reports it as
            // no response.
            String result = "afASF";

            try {
                ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("standard", stdrd));
                postData.add(new BasicNameValuePair("division", divsn));
                // Read when the task runs: today's date on the first run, the confirmed date on
                // later runs.
                postData.add(new BasicNameValuePair("date", txtdate.getText().toString()));
                postData.add(new BasicNameValuePair("school_id", school_id));
                result = CustomHttpClient.executeHttpPost(Constants.urlattendance, postData);

            } catch (Exception e) {

            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            // Null and the preset value both count as no response. In that case values is
            // untouched and the old rows stay on screen.
            if (result == null || result.equals("afASF")) {
                Toast toast = Toast.makeText(UpdateAttendance.this.getApplicationContext(),"Please check your database or internet.No responce from server.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {

                try {
                    // Clearing the list and notifying the current adapter before parsing empties
                    // the screen first. A reply that fails part way then shows only the rows read
                    // before the error.
                    values.clear();
                    if (listView.getAdapter() != null) {
                        ((ListViewAdapter) listView.getAdapter()).notifyDataSetChanged();
                    }

                    // Each element must hold all six keys. A missing key throws a JSONException,
                    // caught below, and parsing stops at that row.
                    JSONObject jObject = new JSONObject(result);
                    JSONArray jsonArray = jObject.getJSONArray("list");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jbjct = jsonArray.getJSONObject(i);
                        StudentEntity entity = new StudentEntity();
                        entity.setroll_no(jbjct.getString("roll_no"));
                        entity.setStd_name(jbjct.getString("std_name"));
                        entity.setStd_id(jbjct.getString("std_id"));
                        entity.setStandard(jbjct.getString("standard"));
                        entity.setSchool_id(jbjct.getString("school_id"));
                        entity.setDivision(jbjct.getString("division"));
                        values.add(entity);
                        // A new adapter is set on every iteration, and the last one holds all
                        // rows. With an empty array no adapter is set, and the list view keeps its
                        // previous adapter, emptied above.
                        ListViewAdapter adapter = new ListViewAdapter(context, values, subject, txtdate.getText().toString(), flag);
                        listView.setVisibility(View.VISIBLE);
                        listView.setAdapter(adapter);


                    }
                    } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            // Reached after both branches and after a caught JSON error, so the dialog closes in
            // each case.
            pDailog.dismiss();
        }


    }
}
