/*
 * Shows the students from SelectUser as rows of student name, class as standard/division, and
 * parent name, and opens ChatPage for the tapped student. It reads the list it was given directly,
 * so changes the activity makes to that list appear after notifyDataSetChanged or a new adapter.
 * Rows are reused through a ViewHolder kept in each view's tag.
 */
package lorbera.teachersapp.admin.digiboard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class SelectUserAdapter extends BaseAdapter {

    Context context;

    /**
     * The same list object the activity owns, stored as given.
     */
    ArrayList<StudentEntity> list;
    ViewHolder holder;
    Typeface type, type1;
    String idValues = "";
    Button finalsubmit;
    String roll_no, stdrd, divsn,teacher_id;
    String school_id,subject ,date;
    Cursor c;

    public SelectUserAdapter(Context context, ArrayList<StudentEntity> list) {
        this.list = list;
        this.context = context;


        type = Typeface.createFromAsset(this.context.getAssets(),"HelveticaNeueLTStd-Md.otf");
        type1 = Typeface.createFromAsset(this.context.getAssets(),"helveticaneuelight.ttf");
    }

    static class ViewHolder {
        TextView txtstd_name;
        TextView txtstd_class;
        TextView txtparentname;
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
        // Every row reports id 0; the click handler works from the position instead.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is no recycled view. Otherwise the holder in its
        // tag gives the same three text views without another lookup.
        if (convertView == null) {
            holder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.remarks_row, null);

            holder.txtstd_name = (TextView) convertView.findViewById(R.id.txtstd_name);
            holder.txtstd_class = (TextView) convertView.findViewById(R.id.txtstd_class);
            holder.txtparentname = (TextView) convertView.findViewById(R.id.txtparentname);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtstd_name.setText(list.get(position).getStd_name());
        holder.txtstd_name.setTypeface(type1);

        // For standard 5 and division A this shows 5/A. A student whose division came back as the
        // text 0 shows 5/0.
        holder.txtstd_class.setText(list.get(position).getStandard()+"/"+list.get(position).getDivision());
        holder.txtstd_class.setTypeface(type1);

        holder.txtparentname.setText(list.get(position).getParent_name());
        holder.txtparentname.setTypeface(type1);

        // Attached on every call, so a recycled view opens the student at its current position
        // rather than the one it first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toChatpage = new Intent(context, ChatPage.class);

                toChatpage.putExtra("std_name",list.get(position).getStd_name());
                // Same standard/division text as the row, sent together with the two ids the chat
                // page receives.
                toChatpage.putExtra("std_class",list.get(position).getStandard()+"/"+list.get(position).getDivision());
                toChatpage.putExtra("parent_name",list.get(position).getParent_name());
                toChatpage.putExtra("std_id",list.get(position).getStd_id());
                toChatpage.putExtra("parent_id",list.get(position).getParent_id());

                context.startActivity(toChatpage);

            }
        });

        return convertView;
    }

}
