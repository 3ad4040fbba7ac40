/*
 * Shows a title-less dialog listing the strings passed in the "items" argument, each with an icon
 * picked by its position. A tap reports the row index together with the "MID" argument to the host
 * activity through SelectedMenuItem, then closes the dialog.
 */
package ir.melvono.baham.groups;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ir.melvono.baham.R;

public class MyMenu extends DialogFragment {
    ListView listView;
    MyMenu.SelectedMenuItem myca;
    long Mid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View v = inflater.inflate(R.layout.menu_layout, container, false);
        // The host activity must implement SelectedMenuItem, or this cast throws when the view is
        // created.
        myca = (SelectedMenuItem) getActivity();
        // Arguments must be set before showing; getLong returns 0 when "MID" is absent.
        String[] values = getArguments().getStringArray("items");
        Mid = getArguments().getLong("MID");
        listView = (ListView) v.findViewById(R.id.listView1);
        IconicAdapter adapter = new IconicAdapter(getActivity(), R.layout.menu_item, values);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The callback runs before the dialog closes, with the same MID for every row.
                myca.Set(position, Mid);
                getDialog().dismiss();
            }
        });

        return v;
    }


    /**
     * Implemented by the host activity; receives the tapped row index and the MID given in the
     * arguments.
     */
    public interface SelectedMenuItem {
        void Set(int i, long Mid);
    }

    public class IconicAdapter extends ArrayAdapter<String> {
        Context context;

        public IconicAdapter(Context context, int textViewResourceId,
                             String[] objects) {
            super(context, textViewResourceId, objects);
            this.context = context;

        }

        /**
         * Reuses rows through a ViewHolder stored as the view tag; the typeface is loaded from the
         * "font.ttf" asset on each call.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            String rowItem = getItem(position);
            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "font.ttf");
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.menu_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView
                        .findViewById(R.id.txt_item);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.img_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setTypeface(custom_font);
            holder.title.setText(rowItem);

            // Only positions 0 to 3 set an icon; a recycled row at a higher position keeps the
            // icon from its earlier use.
            switch (position) {
                case 0:
                    holder.icon.setImageResource(R.drawable.ic_copy);
                    break;
                case 1:
                    holder.icon.setImageResource(R.drawable.ic_repport);
                    break;
                case 2:
                    holder.icon.setImageResource(R.drawable.ic_like);
                    break;
                case 3:
                    holder.icon.setImageResource(R.drawable.ic_dislike);
                    break;
            }

            return convertView;
        }

        /**
         * Caches the row's views so findViewById runs only when a row is first inflated.
         */
        private class ViewHolder {
            ImageView icon;
            TextView title;
        }

    }

}
