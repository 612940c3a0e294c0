/*
 * Shows recorded attendance for one class and date. onCreate reads the school, standard, division,
 * subject and flag from the intent and sets up the subject row; nothing loads until a date is
 * picked. Tapping the date row opens a picker, and confirming a date writes the label and starts
 * MyTask. MyTask posts the class, date, subject and flag, then reads a code from the reply. Code 1
 * refills values and sets a new ViewAttendanceAdapter, code 0 shows the no-data text, and any
 * other code shows a toast.
 */
package lorbera.teachersapp.admin.digiboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class View_Attendance extends Activity {
    TextView selectdate,txt_head,select_subject;
    int year;
    int month;
    int day;
    LinearLayout linear_date,lnr_subject;
    DatePickerDialog dpd;
    /**
     * date is set only when a date is confirmed; school_id and flag come from the intent.
     */
    String date,school_id,flag;
    String standard,division,subject;
    ListView view_attend;
    Typeface type,type1;
    /**
     * Rows behind the current ViewAttendanceAdapter, cleared and refilled only when the server
     * answers with code 1.
     */
    ArrayList<StudentEntity>values;
    ImageView imgback;
    TextView tv_noData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_attendance);
        values=new ArrayList<StudentEntity>();
        type = Typeface.createFromAsset(getAssets(),
                "HelveticaNeueLTStd-Md.otf");
        type1 = Typeface.createFromAsset(getAssets(),
                "helveticaneuelight.ttf");
        view_attend=(ListView) findViewById(R.id.view_attend);
        tv_noData=(TextView) findViewById(R.id.tv_noData);
        tv_noData.setTypeface(type1);
        // Shown from the start, since no query runs until a date is chosen.
        tv_noData.setVisibility(View.VISIBLE);
        selectdate=(TextView)findViewById(R.id.selectdate);
        selectdate.setTypeface(type1);
        select_subject=(TextView) findViewById(R.id.select_subject);
        select_subject.setTypeface(type1);
        txt_head=(TextView) findViewById(R.id.txt_head);
        txt_head.setTypeface(type1);
        linear_date=(LinearLayout)findViewById(R.id.linear_date);
        lnr_subject=(LinearLayout)findViewById(R.id.lnr_subject);
        Intent intent=getIntent();
        school_id=intent.getStringExtra("school_id");
        standard=intent.getStringExtra("standard");
        subject=intent.getStringExtra("subject");
        division=intent.getStringExtra("division");
        flag = intent.getExtras().getString("flag");
        // For these three flags the subject row is hidden and an empty subject is posted.
        // Otherwise the subject is shown, and the placeholder Select Subject, matched ignoring
        // case, or an empty value is posted as 0; a real subject name is posted as given.
        if(flag.equals("FHA") || flag.equals("SHA") || flag.equals("FDA"))
        {
            lnr_subject.setVisibility(View.GONE);
            subject = "";
        }else
        {
            lnr_subject.setVisibility(View.VISIBLE);
            select_subject.setText(subject);
            if(subject.equalsIgnoreCase("Select Subject") || subject.equals(""))
            {
                subject = "0";
            }
        }
        // The whole date row opens the picker, not only the label.
        linear_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                addDate1();
            }
        });
        imgback=(ImageView)findViewById(R.id.img_back_1);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Resets year, month, day and the label to today as year/MM/DD, then shows a picker preset to
     * today. Month is zero-based, so index 0 prints 01 and index 10 prints 11. Returns the date
     * field, which is null until a date has been confirmed.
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
        selectdate.setText(new StringBuilder().append(year).append("/")
                .append(m).append(month + 1).append("/").append(d).append(day)
                .append(""));
        dpd=new DatePickerDialog(this, pickerListener, year, month, day);
        dpd.show();
        dpd.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DatePickerDialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { }
        });
        return date;
    }
    /**
     * On confirm, stores the pick, writes the padded label, copies it into date and queries the
     * server. When offline, an alert appears and its OK button closes the activity.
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
            selectdate.setText(new StringBuilder().append(year).append("/")
                    .append(m).append(month + 1).append("/").append(d).append(day)
                    .append(""));
            date=selectdate.getText().toString();
            if(isNetworkConnected()) {
                MyTask myTask=new MyTask();
                myTask.execute();
            }
            else
            {
                new AlertDialog.Builder(View_Attendance.this)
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
     * Runs the query off the main thread and applies the reply on the main thread. The
     * non-cancelable progress dialog shown in onPreExecute is closed at the end of onPostExecute
     * on every path.
     */
    public class MyTask extends AsyncTask<String, Void, String> {
        private String result,code,id;
        private String user_id,status;
        private Object response;
        ProgressDialog pDailog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDailog = new ProgressDialog(View_Attendance.this);
            pDailog.setMessage("Loading");
            pDailog.setCancelable(false);
            pDailog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Any exception from building or sending the post is swallowed, so this preset value
            // reaches onPostExecute as the failure signal.
            String result = "afASF";
            try {
                ArrayList<NameValuePair> postData = new ArrayList<NameValuePair>();
                postData.add(new BasicNameValuePair("standard", standard));
                postData.add(new BasicNameValuePair("school_id", school_id));
                postData.add(new BasicNameValuePair("division", division));
                // The label text, read on the background thread, is the date that was just
                // confirmed.
                postData.add(new BasicNameValuePair("date", selectdate.getText().toString()));
                postData.add(new BasicNameValuePair("subject", subject));
                postData.add(new BasicNameValuePair("flag", flag));
                result = CustomHttpClient.executeHttpPost(Constants.urlViewAttendance, postData);

            } catch (Exception e) {
            }
            return result;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // When there is no response, the screen keeps whatever it showed before.
            if (result == null || result.equals("afASF")) {
                Toast toast = Toast.makeText(View_Attendance.this.getApplicationContext(),"Please Check Your Internet.No Responce From Server.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            else
            {

                try {
                    JSONObject jObject = new JSONObject(result);
                    // Both code and status must be present. If either is missing, the
                    // JSONException is caught below and the screen is left as it was.
                    code=jObject.getString("code");
                    status=jObject.getString("status");
                    if(code.equals("1")) {
                        tv_noData.setVisibility(View.GONE);
                        view_attend.setVisibility(View.VISIBLE);
                        // Cleared only here, so on code 0 the old rows remain in values while the
                        // list is hidden.
                        values.clear();

                        JSONArray jsonArray = jObject.getJSONArray("list");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jbjct = jsonArray.getJSONObject(i);
                            StudentEntity entity = new StudentEntity();
                            // Each row needs roll_no, std_name, std_id and status. A missing key
                            // throws before the adapter below is set, so the rows read so far are
                            // not shown.
                            entity.setroll_no(jbjct.getString("roll_no"));
                            entity.setStd_name(jbjct.getString("std_name"));
                            entity.setStd_id(jbjct.getString("std_id"));
                            entity.setStatus(jbjct.getString("status"));

                            values.add(entity);
                        }
                        // A new adapter is built for each reply and holds the values list itself.
                        ViewAttendanceAdapter adapter = new ViewAttendanceAdapter(View_Attendance.this, values);
                        view_attend.setVisibility(View.VISIBLE);

                        view_attend.setAdapter(adapter);
                    }else if(code.equals("0"))
                    {
                        tv_noData.setVisibility(View.VISIBLE);
                        view_attend.setVisibility(View.GONE);
                    }
                    else
                    {
                        Toast toast = Toast.makeText(View_Attendance.this.getApplicationContext(),"There is some issue", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
            // Closes the dialog after every branch, including a caught JSON error.
            pDailog.dismiss();
        }
    }
}
