/*
 * Binds call records to list rows. On every bind it looks up the call's contact in the Database to
 * show that contact's name and colour, or the raw number and a plain round background when no
 * contact is found. Dates are shown as relative text through PrettyTime. In DELETE mode each row
 * swaps its avatar for a delete button that removes the call from the database and from the shared
 * list, and removeByContact drops every call of one contact at once.
 */
package com.welnotix.kitkatsmsandcall.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.kitkatsmsandcall.MainFragment;
import com.welnotix.kitkatsmsandcall.R;
import com.welnotix.kitkatsmsandcall.db.Database;
import com.welnotix.kitkatsmsandcall.model.Call;
import com.welnotix.kitkatsmsandcall.model.Contact;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class CallsAdapter extends ArrayAdapter<Call> {
    private Context context;
    private MainFragment.MODE mode = MainFragment.MODE.DEFAULT;
    /**
     * Same list object given to the ArrayAdapter constructor, so both see the same removals;
     * getCount and getView read it directly.
     */
    private ArrayList<Call> data;

    public CallsAdapter(Context context, MainFragment.MODE mode, int resource, ArrayList<Call> data) {
        super(context, resource, data);
        this.data = data;
        this.mode = mode;
        this.context = context;
    }

    public MainFragment.MODE getMode() {
        return mode;
    }

    /**
     * Changing mode redraws all rows, since getView picks each row's state from mode on every
     * bind.
     */
    public void setMode(MainFragment.MODE mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void removeByContact(Contact contact) {
        // Removing through the iterator avoids the ConcurrentModificationException that
        // list.remove inside a for-each loop would raise.
        for (Iterator<Call> iterator = data.iterator(); iterator.hasNext(); ) {
            Call value = iterator.next();
            if (value.getContact_id() == contact.getId()) {
                iterator.remove();
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not selectable or clickable; the only interaction is the delete button in
        // DELETE mode.
        return false;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;
        // The lookup runs on each bind, recycled view or not; a null result makes the row fall
        // back to the number and the default background.
        final Contact ctc = Database.getInstance(context).getContactById(data.get(position).getContact_id());

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.adapter_calls_item, null);

            holder.DeleteImage = (ImageView) convertView.findViewById(R.id.call_delete_image);
            holder.Image = (ImageView) convertView.findViewById(R.id.call_image);
            holder.Name = (TextView) convertView.findViewById(R.id.call_name);
            holder.Date = (TextView) convertView.findViewById(R.id.call_date);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (ctc != null) {
            holder.Name.setText(ctc.getName());
        } else {
            holder.Name.setText(data.get(position).getNumber());
        }

        // The locale comes from the app_locale string resource, so with an English locale a call
        // one hour old reads like "1 hour ago".
        PrettyTime p = new PrettyTime(new Locale(context.getResources().getString(R.string.app_locale)));
        String time = p.format(new Date(data.get(position).getDate()));

        holder.Date.setText(time);

        if (mode == MainFragment.MODE.DELETE) {
            holder.Image.setVisibility(View.GONE);
            holder.DeleteImage.setVisibility(View.VISIBLE);
            holder.DeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database delete reads data.get(position) before the element leaves the
                    // list; swapping these two lines would delete the following call instead.
                    Database.getInstance(context).deleteCall(data.get(position));
                    data.remove(position);

                    notifyDataSetChanged();
                }
            });
        } else {
            if (ctc != null) {
                // setBackground exists from API 16 (Jelly Bean); older releases use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.Image.setBackground(context.getResources().getDrawable(ImagesAdapter.getRoundButtonOnPosition(ctc.getImage())));
                } else {
                    holder.Image.setBackgroundDrawable(context.getResources().getDrawable(ImagesAdapter.getRoundButtonOnPosition(ctc.getImage())));
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    holder.Image.setBackground(context.getResources().getDrawable(R.drawable.round_button));
                } else {
                    holder.Image.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.round_button));
                }
            }

            // Both visibilities are reset here because a recycled view may still carry its
            // delete-mode state.
            holder.Image.setVisibility(View.VISIBLE);
            holder.DeleteImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView Image;
        private ImageView DeleteImage;
        private TextView Name;
        private TextView Date;
    }
}
