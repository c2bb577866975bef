// Stand-in for com.mukesh.countrypicker.interfaces.CountryPickerListener, written for this project (no
// registry serves the library).
package com.mukesh.countrypicker.interfaces;

public interface CountryPickerListener {
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
