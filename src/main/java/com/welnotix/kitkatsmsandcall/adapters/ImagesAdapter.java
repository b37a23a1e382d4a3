/*
 * Colour picker grid: each cell shows one round button drawable chosen by its position, and a
 * check mark marks the selected cell. A tap stores the position in selectedItem and redraws, so
 * only that cell keeps its check. Other adapters later turn the selected index back into a
 * drawable through getRoundButtonOnPosition.
 */
package com.welnotix.kitkatsmsandcall.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welnotix.kitkatsmsandcall.R;
import com.welnotix.kitkatsmsandcall.util.NumberUtils;

import java.util.ArrayList;

public class ImagesAdapter extends ArrayAdapter<Integer> {
    private Context context;
    private ArrayList<Integer> data;
    private int selectedItem;

    public ImagesAdapter(Context context, int resource, ArrayList<Integer> data) {
        super(context, resource, data);
        this.context = context;
        this.data = data;
        // Starts on a random colour; the bounds passed are 0 and getRoundButtons().size() - 1,
        // that is 0 and 7.
        this.selectedItem = NumberUtils.randomInt(0, getRoundButtons().size() - 1);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    public int getSelectedImage() {
        // An index into getRoundButtons, not a drawable id.
        return this.selectedItem;
    }

    public void setSelectedItem(int index) {
        this.selectedItem = index;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.adapter_images_item, null);

            holder.Image = (ImageView) convertView.findViewById(R.id.contact_image);
            holder.Check = (LinearLayout) convertView.findViewById(R.id.contact_icon_check);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The drawable and click listener are set on every bind, so a recycled view shows and
        // picks the colour of its new position.
        holder.Image.setImageDrawable(context.getResources().getDrawable(getRoundButtonOnPosition(position)));
        holder.Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown at once as feedback; notifyDataSetChanged then redraws every cell so the
                // previous check is hidden.
                holder.Check.setVisibility(View.VISIBLE);

                selectedItem = position;

                notifyDataSetChanged();
            }
        });

        if (selectedItem == position) {
            holder.Check.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, not GONE, keeps the check's space in the layout.
            holder.Check.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public static int getRoundButtonOnPosition(final int position) {
        // Index 0 is amber and 7 is purple; an index outside 0 to 7 makes ArrayList.get throw
        // IndexOutOfBoundsException. Since getView passes its position here, data may hold at most
        // eight items.
        return getRoundButtons().get(position);
    }

    public static ArrayList<Integer> getRoundButtons() {
        // Builds a new list on each call. This order is the index mapping that contacts store, so
        // inserting or reordering entries changes the colour of existing contacts.
        ArrayList<Integer> items = new ArrayList<>();

        items.add(R.drawable.round_button_amber);
        items.add(R.drawable.round_button_orange);
        items.add(R.drawable.round_button_lime);
        items.add(R.drawable.round_button_green);
        items.add(R.drawable.round_button_teal);
        items.add(R.drawable.round_button_grey);
        items.add(R.drawable.round_button_blue);
        items.add(R.drawable.round_button_purple);

        return items;
    }

    private static class ViewHolder {
        private ImageView Image;
        private LinearLayout Check;
    }
}
