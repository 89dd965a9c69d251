/*
 * Backs a list of contacts, each row showing a name, a number and a round avatar built from the
 * first letter of the name. Rows are reused through a ViewHolder kept in the view's tag, so the
 * child views are looked up only once per inflated row. filter() clears the displayed list and
 * refills it from the full copy with case-insensitive name matches, then calls
 * notifyDataSetChanged to redraw. A tap strips a leading +91 from the shown number and opens
 * Home1Activity with the result.
 */
package calling.rudraum.com.callingapp.Adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import calling.rudraum.com.callingapp.Activity.Home1Activity;
import calling.rudraum.com.callingapp.PoJoClass.ContactList;
import calling.rudraum.com.callingapp.R;

import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactAdapter extends BaseAdapter {

    Context mContext;
    LayoutInflater inflater;
    /**
     * This is the caller's own list, so filtering changes it in place. Contacts added to it after
     * construction are not in allContacts and disappear on the next filter call.
     */
    private List<ContactList> shownContacts = null;
    private ArrayList<ContactList> allContacts;
    /**
     * getRandomColor is called on every getView, so a row's avatar colour can change each time
     * that row is rebound.
     */
    private ColorGenerator generator = ColorGenerator.MATERIAL;


    /**
     * contactLists is the displayed list, and filter() edits it in place. allContacts is a one-time
     * copy of every contact, used to rebuild it.
     */
    public ContactAdapter(Context context, List<ContactList> contactLists) {
        mContext = context;
        shownContacts = contactLists;
        inflater = LayoutInflater.from(mContext);
        this.allContacts = new ArrayList<ContactList>();
        this.allContacts.addAll(shownContacts);
    }

    public class ViewHolder {
        public TextView name;
        public TextView number;
        LinearLayout recycler_linear, item_linear_layout;
        ImageView image;
    }

    @Override
    public int getCount() {
        return shownContacts.size();
    }


    @Override
    public ContactList getItem(int position) {
        return shownContacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a contact once filtering reorders or
        // removes rows.
        return position;
    }

    public View getView(final int position, View rowView, ViewGroup parent) {
        final ViewHolder holder;
        if (rowView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means layout parameters on the row's root element in
            // the XML are not applied.
            rowView = inflater.inflate(R.layout.contact_list_layout, null);
            holder.name = rowView.findViewById(R.id.name);
            holder.number = rowView.findViewById(R.id.number);
            holder.recycler_linear = rowView.findViewById(R.id.recycler_linear_contact);
            holder.item_linear_layout = rowView.findViewById(R.id.item_linear_layout);
            holder.image = rowView.findViewById(R.id.profile_image);
            rowView.setTag(holder);

        } else {
            holder = (ViewHolder) rowView.getTag();
        }
// Set the results into TextViews
        holder.name.setText(shownContacts.get(position).getName());
        holder.number.setText(shownContacts.get(position).getNumber());
        String name = shownContacts.get(position).getName();
        // The name must be non-empty, because substring(0, 1) throws on an empty string. The first
        // character is used as-is, so its case is kept.
        String firstLetter = name.substring(0, 1);
        // Round avatar with the first letter of the name
        TextDrawable drawable = TextDrawable.builder().buildRound(firstLetter, generator.getRandomColor());
        holder.image.setImageDrawable(drawable);

        // A new listener replaces the old one on each bind. It reads the number from this holder's
        // TextView, so a recycled view always dials the row it currently shows.
        holder.item_linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String getNumber = String.valueOf(holder.number.getText());
                // The regex removes a leading +91 country code. For example, "+919876543210"
                // becomes "9876543210".
                String removePrwNumber = getNumber.replaceAll("^\\+91", "");
                Log.e("getNumber", ".." + removePrwNumber + "..");
                Intent intent = new Intent(mContext, Home1Activity.class);
                intent.putExtra("Number", removePrwNumber);
                mContext.startActivity(intent);
            }
        });

        return rowView;
    }

    // Filters the list by name
    public void filter(String charText) {
        // Both the query and each name are lowercased in the default locale, which makes matching
        // case-insensitive. For example, "OM" becomes "om" and matches "Tom".
        charText = charText.toLowerCase(Locale.getDefault());
        shownContacts.clear();
        // An empty query restores every contact from the full copy.
        if (charText.length() == 0) {
            shownContacts.addAll(allContacts);
        } else {
            for (ContactList contact : allContacts) {
                if (contact.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                    shownContacts.add(contact);
                }
            }
        }
        // Without this call the list would keep drawing rows from stale counts after the shared
        // list was cleared and refilled.
        notifyDataSetChanged();
    }

}
