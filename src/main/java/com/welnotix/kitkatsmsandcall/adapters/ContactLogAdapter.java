/*
 * Lists call log entries with an icon chosen by call type, plus the name, number and a relative
 * date. Only CallLog.Calls.INCOMING_TYPE gets the received icon on teal; every other type falls
 * through to the missed icon on orange. Rows come from the data field, since the constructor
 * passes no list to the ArrayAdapter base.
 */
package com.welnotix.kitkatsmsandcall.adapters;

import android.content.Context;
import android.os.Build;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.kitkatsmsandcall.R;
import com.welnotix.kitkatsmsandcall.model.ContactLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class ContactLogAdapter extends ArrayAdapter<ContactLog> {
    private Context context;
    private ArrayList<ContactLog> data;

    public ContactLogAdapter(Context context, int resource, ArrayList<ContactLog> data) {
        // The base list stays empty; getCount and getView use data.
        super(context, resource);
        this.context = context;
        this.data = data;
    }

    public ArrayList<ContactLog> getData() {
        // Returns the list itself, not a copy.
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            // Reuses the same row layout as ContactListAdapter, with the same view ids.
            convertView = inflater.inflate(R.layout.adapter_contact_log_item, null);

            holder.Image = (ImageView) convertView.findViewById(R.id.call_image);
            holder.Name = (TextView) convertView.findViewById(R.id.call_name);
            holder.Date = (TextView) convertView.findViewById(R.id.call_date);
            holder.Number = (TextView) convertView.findViewById(R.id.call_number);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // INCOMING_TYPE is 1; an outgoing call (2) or a missed one (3) takes the else branch and
        // shows the missed icon.
        if (data.get(position).getType() == CallLog.Calls.INCOMING_TYPE) {
            holder.Image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_call_received));

            // setBackground needs API 16; earlier releases use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.Image.setBackground(context.getResources().getDrawable(R.drawable.round_button_teal));
            } else {
                holder.Image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_button_teal));
            }
        } else {
            holder.Image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_call_missed));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.Image.setBackground(context.getResources().getDrawable(R.drawable.round_button_orange));
            } else {
                holder.Image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_button_orange));
            }
        }

        holder.Name.setText(data.get(position).getName());
        holder.Number.setText(data.get(position).getNumber());

        // Dates of zero or less hide the date text with GONE; a positive value such as
        // System.currentTimeMillis() minus 120000 would read as "2 minutes ago" in English.
        if (data.get(position).getDate() > 0) {
            PrettyTime p = new PrettyTime(new Locale(context.getResources().getString(R.string.app_locale)));
            String time = p.format(new Date(data.get(position).getDate()));

            holder.Date.setText(time);
            // Reset to visible because a recycled row may have had its date hidden.
            holder.Date.setVisibility(View.VISIBLE);
        } else {
            holder.Date.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView Image;
        private TextView Name;
        private TextView Number;
        private TextView Date;
    }
}
