package calling.rudraum.com.callingapp.InterFrace;

import calling.rudraum.com.callingapp.PoJoClass.Country;

public interface CountryPickerCallbacks {

    /**
     * A country has been picked
     */
    public void onCountrySelected(Country country, int dialcode);

}
