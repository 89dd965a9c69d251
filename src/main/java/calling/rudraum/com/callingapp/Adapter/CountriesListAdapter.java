/*
 * Lists countries, each with a display name and a "+"-prefixed dialing code, and filters them by
 * ISO code. A tap hands the chosen code to one of three screens, picked by reading a flag from
 * SaveData at the moment of the tap. The displayed list is the caller's own list, and allCountries
 * holds the full copy that filter() rebuilds it from. Rows are reused through the Item holder
 * stored in each view's tag. If the flag matches none of the three known values, a tap does
 * nothing.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import calling.rudraum.com.callingapp.Activity.Home1Activity;
import calling.rudraum.com.callingapp.Activity.LoginActivity;
import calling.rudraum.com.callingapp.Activity.RegistrationActivity;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.PoJoClass.Country;
import calling.rudraum.com.callingapp.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CountriesListAdapter extends BaseAdapter {

    private static final String TAG = "CountriesListAdapter";
    private final Context mContext;
    private LayoutInflater inflater;
    private List<Country> countries, shownCountries = null;
    private ArrayList<Country> allCountries;
    SaveData saveData;

    int selectedPosition = -1;

    public CountriesListAdapter(Context context, List<Country> countries) {
        mContext = context;
        // countries and shownCountries are the same list object the caller passed, so
        // filter() changes the caller's list. allCountries is the full copy it restores from.
        this.countries = countries;
        this.shownCountries = countries;
        this.allCountries = new ArrayList<Country>();
        this.allCountries.addAll(shownCountries);

        // Gets the inflater from the system service, which is equivalent to calling
        // LayoutInflater.from on the same context.
        inflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return shownCountries.size();
    }

    @Override
    public Object getItem(int position) {
        return shownCountries.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Every row reports the same id, 0, so ids cannot tell rows apart.
        return 0L;
    }

    /**
     * Row holder that keeps a row's icon, name, code and clickable container. It is filled once
     * when the row is inflated and read back on reuse.
     */
    public static class Item {
        private ImageView icon;
        private TextView name, country_code;
        RelativeLayout country_linear;

        /**
         * @return the icon
         */
        public ImageView getIcon() {
            return icon;
        }

        /**
         * @param icon the icon to set
         */
        public void setIcon(ImageView icon) {
            this.icon = icon;
        }

        /**
         * @return the name
         */
        public TextView getName() {
            return name;
        }

        /**
         * @param name the name to set
         */
        public void setName(TextView name) {
            this.name = name;
        }

        public void setCode(TextView country_code) {
            this.country_code = country_code;
        }

        public TextView getCode() {
            return country_code;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Item item;
        Log.e("in if", ".convertView." + convertView + "..");

        // The country is captured as final here so the click listener below keeps this position's
        // country, even after the view is recycled for another row.
        final Country country = shownCountries.get(position);
        // A fresh SaveData is created on each bind. The flag itself is read only inside onClick,
        // so the destination follows the flag's value at the time of the tap.
        saveData = new SaveData(mContext);
        if (convertView == null) {
            item = new Item();
            // Passing parent with false applies the parent's layout parameters to the row without
            // attaching it, which the adapter framework requires.
            convertView = inflater.inflate(R.layout.country_list_item, parent, false);
            item.setCode(convertView.findViewById(R.id.country_code));
            item.setIcon(convertView.findViewById(R.id.icon));
            item.setName(convertView.findViewById(R.id.name));
            item.country_linear = convertView.findViewById(R.id.country_linear);
            convertView.setTag(item);
        } else {
            Log.e("in else", ".Adapter.");
            item = (Item) convertView.getTag();
        }
        // The ISO code picks the country. getDisplayCountry() without an argument names it in the
        // default display locale, so ISO "DE" shows as "Germany" when that locale is English.
        Locale locale = mContext.getResources().getConfiguration().locale;
        item.getName().setText(new Locale(locale.getLanguage(), country.getIsoCode()).getDisplayCountry());
        item.getCode().setText("+" + country.getDialingCode());

        // Returns the chosen dialing code to the screen that opened the list
        item.country_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = "+" + country.getDialingCode();
                Log.e("code", ".." + code + "..");
                // The flag must be non-null, because equalsIgnoreCase is called on it. Matching
                // ignores case, so "Login" and "LOGIN" both go to LoginActivity.
                String getActivity = saveData.getFlagActivity();
                Log.e("getActivity", ".." + getActivity + "..");
                if (getActivity.equalsIgnoreCase("login")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("Country_code", code);
                    mContext.startActivity(intent);
                } else if (getActivity.equalsIgnoreCase("registration")) {
                    Intent intent = new Intent(mContext, RegistrationActivity.class);
                    intent.putExtra("Country_code", code);
                    mContext.startActivity(intent);
                } else if (getActivity.equalsIgnoreCase("homeActivity")) {
                    Intent intent = new Intent(mContext, Home1Activity.class);
                    intent.putExtra("Country_code", code);
                    mContext.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    // Filters the list by ISO code
    public void filter(String charText) {
        // Matches the query as a substring of the lowercased ISO code. For example, "U" becomes
        // "u" and keeps codes such as "US" and "AU"; an empty query restores every country.
        charText = charText.toLowerCase(Locale.getDefault());
        shownCountries.clear();
        if (charText.length() == 0) {
            shownCountries.addAll(allCountries);
        } else {
            for (Country country : allCountries) {
                if (country.getIsoCode().toLowerCase(Locale.getDefault()).contains(charText)) {
                    shownCountries.add(country);
                }
            }
        }
        // Redraws the list after the shared list has been cleared and refilled, so the count and
        // rows match again.
        notifyDataSetChanged();

    }

}
