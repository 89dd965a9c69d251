/*
 * Shows a searchable list of countries, sorted by their displayed names. onCreate first records
 * which screen opened it, based on the "activity" extra. It then loads countries through Utils,
 * sorts them with a locale-aware collator and hands them to CountriesListAdapter. Each edit to the
 * search box lowercases the query and passes it to that adapter's filter. The text watcher is
 * registered before the adapter is assigned; this works because the watcher only fires on edits
 * made after onCreate has finished.
 */
package calling.rudraum.com.callingapp.OtherActivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import calling.rudraum.com.callingapp.Adapter.CountriesListAdapter;
import calling.rudraum.com.callingapp.DataBase.SaveData;
import calling.rudraum.com.callingapp.InterFrace.CountryPickerCallbacks;
import calling.rudraum.com.callingapp.PoJoClass.Country;
import calling.rudraum.com.callingapp.R;
import calling.rudraum.com.callingapp.Util.Utils;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FlagPickerActivity extends AppCompatActivity {
    Context mContext;
    private List<Country> countries = new ArrayList<>();
    private ListView listview;
    private CountryPickerCallbacks callbacks;
    EditText search_country;
    private String headingCountryCode;
    private boolean showDialingCode;
    String getActivity;
    SaveData saveData;
    ListView country_picker_listview;
    CountriesListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flag_picker);
        saveData = new SaveData(this);
        search_country = findViewById(R.id.search_country);
        getActivity = getIntent().getStringExtra("activity");
        // Only the three known extra values call setFlagActivity. A missing or unrecognised value
        // leaves it uncalled.
        if (getActivity != null) {
            if (getActivity.equalsIgnoreCase("login_activity")) {
                saveData.setFlagActivity("login");
            } else if (getActivity.equalsIgnoreCase("reg_activity")) {
                saveData.setFlagActivity("registration");
            } else if (getActivity.equalsIgnoreCase("home_activity")) {
                saveData.setFlagActivity("homeActivity");
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar_flahCode);
        toolbar.setTitle("Select Country");
        toolbar.setSubtitleTextColor(Color.WHITE);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.drawable.back1logo);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        search_country.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The query is lowercased in the default locale before filtering, so typing "IND"
                // passes "ind" to the adapter.
                String text = search_country.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });
        countries = Utils.parseCountries(Utils.getCountriesJSON(this));
        // sort by the country name shown in the current locale
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(final Country lhs, final Country rhs) {
                // The collator is rebuilt from the configuration locale on every comparison.
                // PRIMARY strength ignores case and accents, so Curaçao sorts as if it were
                // written Curacao.
                final Locale locale = getResources().getConfiguration().locale;
                final Collator collator = Collator.getInstance(locale);
                collator.setStrength(Collator.PRIMARY);
                // Each side is compared by the display name of a locale built from the current
                // language and the country's ISO code. getDisplayCountry with no argument gives
                // that name in the default display locale.
                return collator.compare(new Locale(locale.getLanguage(), lhs.getIsoCode()).getDisplayCountry(), new Locale(locale.getLanguage(), rhs.getIsoCode()).getDisplayCountry());
            }
        });
        Log.e("size", ".." + countries.size() + "..");
        country_picker_listview = findViewById(R.id.country_picker_listview);
        // The adapter gets the list already sorted, so rows appear in collator order.
        adapter = new CountriesListAdapter(this, countries);
        country_picker_listview.setAdapter(adapter);
    }



    /**
     * Selects the row whose ISO code matches headingCountryCode, ignoring case, and does nothing
     * when that code is null. The loop does not stop at a match, so if several rows match, the
     * last one stays selected.
     */
    private void scrollToHeadingCountry() {
        if (headingCountryCode != null) {
            for (int i = 0; i < country_picker_listview.getCount(); i++) {
                if (((Country) this.country_picker_listview.getItemAtPosition(i)).getIsoCode().toLowerCase().equals(this.headingCountryCode.toLowerCase())) {
                    country_picker_listview.setSelection(i);
                }
            }
        }
    }
}
