/*
 * Shows one row per student: roll number, name and an attendance icon taken from the StudentEntity
 * list it is given. getView inflates view_attendance_row only when no recycled view is offered. It
 * keeps the row's views in a ViewHolder stored as the view tag, then fills them from the item at
 * that position. The list is held by reference, so changes the caller makes to it show up on the
 * next redraw.
 */
package lorbera.teachersapp.admin.digiboard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class ViewAttendanceAdapter extends BaseAdapter {

    Context context;
    ListView lst_absent;
    Typeface type1, type;
    String subject, date, divsn, stdrd;
    ArrayAdapter<String> adapter = null;
    String teacher_id, school_id;
    ArrayList<String> listnotSelected = new ArrayList<String>();
    String idValues = "";
    String roll_no = "";
    ArrayList<StudentEntity> list;
    /**
     * Reassigned on every getView call, so it only refers to the row being bound at that moment.
     */
    ViewAttendanceAdapter.ViewHolder holder;

    /**
     * Loads both fonts from assets once per adapter instance; rows use only the light one.
     */
    public ViewAttendanceAdapter(Context context, ArrayList<StudentEntity> list)
    {
        this.list = list;
        this.context = context;
        /*to use custom fonts with text view
         */
        type = Typeface.createFromAsset(context.getAssets(),
                "HelveticaNeueLTStd-Md.otf");
        type1 = Typeface.createFromAsset(context.getAssets(),
                "helveticaneuelight.ttf");


    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout and caches its views in a holder; a recycled row takes the
        // holder from its tag. Both cases then set the text and the icon again below, so no stale
        // values remain.
        if (convertView == null) {
            holder = new ViewAttendanceAdapter.ViewHolder();
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.view_attendance_row, null);
            holder.name = (TextView) convertView.findViewById(R.id.tv_absent);
            holder.tv_roll_no = (TextView) convertView.findViewById(R.id.tv_roll_no);
            holder.attendancestatus=(ImageView)convertView.findViewById(R.id.attendancestatus);

            convertView.setTag(holder);
        } else {
            holder = (ViewAttendanceAdapter.ViewHolder) convertView.getTag();
        }
        holder.tv_roll_no.setText(list.get(position).getroll_no());
        holder.tv_roll_no.setTypeface(type1);
        holder.name.setText(list.get(position).getStd_name());
        holder.name.setTypeface(type1);
        // Only the exact status A picks the absent icon. Any other value, including lowercase a or
        // an empty string, shows the present icon.
        if(list.get(position).getStatus().equals("A"))
        {
            holder.attendancestatus.setImageResource(R.drawable.a);
        }
        else
        {
            holder.attendancestatus.setImageResource(R.drawable.present_1);
        }

        return convertView;
    }
    /**
     * Holder class
     */

    static class ViewHolder {
        TextView name;
        TextView rolleno;
        TextView tv_roll_no;
        TextView std_id;
        TextView txt_status;
        TextView txt_status_present;
        Button finalsubmit;
        CheckBox chckbox;
        ImageView attendancestatus;
    }
}
