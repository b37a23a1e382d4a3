/*
 * Binds contacts to rows showing name and number. In DEFAULT mode the avatar background is the
 * contact's stored colour index, resolved through ImagesAdapter. In DELETE mode the avatar is
 * hidden and delete and edit buttons appear. Deleting removes the contact from the shared list,
 * redraws, then deletes it from the Database; editing builds an EditContactDialog for that
 * contact, and setMode switches between the modes and redraws every row.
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
import com.welnotix.kitkatsmsandcall.dialog.EditContactDialog;
import com.welnotix.kitkatsmsandcall.model.Contact;

import java.util.ArrayList;

public class ContactsAdapter extends ArrayAdapter<Contact> {
    private Context context;
    private MainFragment.MODE mode = MainFragment.MODE.DEFAULT;
    /**
     * Same list given to the ArrayAdapter base, so removals made here are seen by both.
     */
    private ArrayList<Contact> data;

    public ContactsAdapter(Context context, MainFragment.MODE mode, int resource, ArrayList<Contact> data) {
        super(context, resource, data);
        this.data = data;
        this.context = context;
        this.mode = mode;
    }

    public void setMode(MainFragment.MODE mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not clickable; actions go through the edit and delete buttons.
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
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.adapter_contacts_item, null);

            holder.DeleteImage = (ImageView) convertView.findViewById(R.id.contact_delete_image);
            holder.Image = (ImageView) convertView.findViewById(R.id.contact_image);
            holder.EditImage = (ImageView) convertView.findViewById(R.id.contact_edit);
            holder.Name = (TextView) convertView.findViewById(R.id.contact_name);
            holder.Number = (TextView) convertView.findViewById(R.id.contact_number);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Name and number are set on every bind so a recycled view shows its new contact.
        holder.Name.setText(data.get(position).getName());
        holder.Number.setText(data.get(position).getNumber());

        if (mode == MainFragment.MODE.DELETE) {
            holder.Image.setVisibility(View.GONE);
            holder.EditImage.setVisibility(View.VISIBLE);
            holder.DeleteImage.setVisibility(View.VISIBLE);
            holder.DeleteImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The contact is read before removal, because after data.remove(position) that
                    // index points at the next contact or past the end.
                    Contact cont = data.get(position);
                    data.remove(position);

                    notifyDataSetChanged();

                    // The database delete runs after the list and rows are already updated.
                    Database.getInstance(context).deleteContact(cont);
                }
            });

            holder.EditImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Gets the contact at the position captured when this row was bound.
                    new EditContactDialog(context, data.get(position));
                }
            });
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // getImage is an index into ImagesAdapter.getRoundButtons; for example, 4 gives
                // round_button_teal.
                holder.Image.setBackground(context.getResources().getDrawable(ImagesAdapter.getRoundButtonOnPosition(data.get(position).getImage())));
            } else {
                holder.Image.setBackgroundDrawable(context.getResources().getDrawable(ImagesAdapter.getRoundButtonOnPosition(data.get(position).getImage())));
            }

            // All three visibilities are reset because a recycled view may still be in its
            // delete-mode state.
            holder.Image.setVisibility(View.VISIBLE);
            holder.DeleteImage.setVisibility(View.GONE);
            holder.EditImage.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        private ImageView Image;
        private ImageView DeleteImage;
        private ImageView EditImage;
        private TextView Name;
        private TextView Number;
    }
}
