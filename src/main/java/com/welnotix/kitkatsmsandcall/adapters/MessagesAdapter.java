/*
 * Binds text messages to rows with sender, relative date and body. On every bind the message's
 * contact is looked up in the Database: a match gives the contact's name and colour, and no match
 * gives the raw number and a plain round background. DELETE mode hides the avatar and shows a
 * delete button that deletes the message from the database and from the shared list.
 * removeByContact clears all messages of one contact, and the list is the one passed to the
 * ArrayAdapter base.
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
import com.welnotix.kitkatsmsandcall.model.Contact;
import com.welnotix.kitkatsmsandcall.model.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.ocpsoft.prettytime.PrettyTime;

public class MessagesAdapter extends ArrayAdapter<Message> {
    private Context context;
    private MainFragment.MODE mode = MainFragment.MODE.DEFAULT;
    /**
     * Shared with the base adapter; getCount and getView read it directly.
     */
    private ArrayList<Message> data;

    public MessagesAdapter(Context context, MainFragment.MODE mode, int resource, ArrayList<Message> data) {
        super(context, resource, data);
        this.data = data;
        this.mode = mode;
        this.context = context;
    }

    public MainFragment.MODE getMode() {
        return mode;
    }

    public void setMode(MainFragment.MODE mode) {
        // Redraws all rows, since each bind chooses the row's state from mode.
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void removeByContact(Contact contact) {
        // The iterator's remove lets the loop delete while walking the list without a
        // ConcurrentModificationException.
        for (Iterator<Message> iterator = data.iterator(); iterator.hasNext(); ) {
            Message value = iterator.next();
            if (value.getContact_id() == contact.getId()) {
                iterator.remove();
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows don't react to taps; only the delete button does, in DELETE mode.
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
        // Looked up anew on every bind; null means no stored contact, and the number is shown
        // instead.
        final Contact ctc = Database.getInstance(context).getContactById(data.get(position).getContact_id());

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.adapter_messages_item, null);

            holder.DeleteImage = (ImageView) convertView.findViewById(R.id.message_delete_image);
            holder.Image = (ImageView) convertView.findViewById(R.id.message_image);
            holder.Name = (TextView) convertView.findViewById(R.id.message_name);
            holder.Date = (TextView) convertView.findViewById(R.id.message_date);
            holder.Body = (TextView) convertView.findViewById(R.id.message_body);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (ctc != null) {
            holder.Name.setText(ctc.getName());
        } else {
            holder.Name.setText(data.get(position).getNumber());
        }

        // Built on each bind from the app_locale string resource; with an English locale, a
        // message from three days back reads like "3 days ago".
        PrettyTime p = new PrettyTime(new Locale(context.getResources().getString(R.string.app_locale)));
        String time = p.format(new Date(data.get(position).getDate()));

        holder.Date.setText(time);
        // Body is set on every bind so a recycled view shows the current message.
        holder.Body.setText(data.get(position).getMessage());

        if (mode == MainFragment.MODE.DELETE) {
            holder.Image.setVisibility(View.GONE);
            holder.DeleteImage.setVisibility(View.VISIBLE);
            holder.DeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The database delete must read the element before data.remove(position)
                    // shifts the later messages down one index.
                    Database.getInstance(context).deleteMessage(data.get(position));
                    data.remove(position);

                    notifyDataSetChanged();
                }
            });
        } else {
            if (ctc != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // getImage is an index into ImagesAdapter.getRoundButtons; for example, 1
                    // gives round_button_orange.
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

            // Both visibilities are reset since a recycled view may still show the delete button.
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
        private TextView Body;
    }
}
