// Stand-in for com.mukesh.countrypicker.fragments.CountryPicker, written for this project (no registry
// serves the library). Only the members the app calls are here.
package com.mukesh.countrypicker.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mukesh.countrypicker.interfaces.CountryPickerListener;
import com.mukesh.countrypicker.models.Country;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A dialog listing the JDK's ISO countries by name with their dialling codes, filtered by what is
 * typed above the list; a tap hands the country to the listener. Flags are not drawn (flag 0).
 */
public class CountryPicker extends DialogFragment {
    /** ISO 3166 code followed by its ITU dialling code, for every country that has one. */
    private static final String DIAL_CODES = "AD376AE971AF93AG1AI1AL355AM374AO244AQ672AR54AS1AT43AU61AW297AX358AZ994"
            + "BA387BB1BD880BE32BF226BG359BH973BI257BJ229BL590BM1BN673BO591BQ599BR55BS1BT975BV47BW267BY375BZ501"
            + "CA1CC61CD243CF236CG242CH41CI225CK682CL56CM237CN86CO57CR506CU53CV238CW599CX61CY357CZ420"
            + "DE49DJ253DK45DM1DO1DZ213EC593EE372EG20EH212ER291ES34ET251FI358FJ679FK500FM691FO298FR33"
            + "GA241GB44GD1GE995GF594GG44GH233GI350GL299GM220GN224GP590GQ240GR30GS500GT502GU1GW245GY592"
            + "HK852HM672HN504HR385HT509HU36ID62IE353IL972IM44IN91IO246IQ964IR98IS354IT39JE44JM1JO962JP81"
            + "KE254KG996KH855KI686KM269KN1KP850KR82KW965KY1KZ7LA856LB961LC1LI423LK94LR231LS266LT370LU352LV371LY218"
            + "MA212MC377MD373ME382MF590MG261MH692MK389ML223MM95MN976MO853MP1MQ596MR222MS1MT356MU230MV960MW265"
            + "MX52MY60MZ258NA264NC687NE227NF672NG234NI505NL31NO47NP977NR674NU683NZ64OM968"
            + "PA507PE51PF689PG675PH63PK92PL48PM508PN64PR1PS970PT351PW680PY595QA974RE262RO40RS381RU7RW250"
            + "SA966SB677SC248SD249SE46SG65SH290SI386SJ47SK421SL232SM378SN221SO252SR597SS211ST239SV503SX1SY963SZ268"
            + "TC1TD235TF262TG228TH66TJ992TK690TL670TM993TN216TO676TR90TT1TV688TW886TZ255"
            + "UA380UG256UM1US1UY598UZ998VA39VC1VE58VG1VI1VN84VU678WF681WS685YE967YT262ZA27ZM260ZW263";
    private static final String TITLE = "title";

    private CountryPickerListener listener;
    private Locale locale = Locale.getDefault();

    /** The context's locale names the countries. */
    public static CountryPicker newInstance(String title, Context context) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        picker.setArguments(args);
        picker.locale = context.getResources().getConfiguration().locale;
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    /** The country of the device's locale, or null when it names none this picker knows. */
    public Country getLanguageCountryInfo() {
        String code = locale.getCountry();
        String dial = dialCode(code);
        if (dial == null) {
            return null;
        }
        Country country = new Country();
        country.setCode(code);
        country.setName(new Locale("", code).getDisplayCountry(locale));
        country.setDialCode(dial);
        country.setFlag(0);
        return country;
    }

    /** Digits after the code in DIAL_CODES (two letters side by side only occur as a code), or null. */
    static String dialCode(String code) {
        int start = code.length() == 2 ? DIAL_CODES.indexOf(code) : -1;
        if (start < 0) {
            return null;
        }
        start += 2;
        int end = start;
        while (end < DIAL_CODES.length() && Character.isDigit(DIAL_CODES.charAt(end))) {
            end++;
        }
        return DIAL_CODES.substring(start, end);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        final Map<String, String[]> countries = new HashMap<>();
        List<String> rows = new ArrayList<>();
        for (String code : Locale.getISOCountries()) {
            String dial = dialCode(code);
            if (dial != null) {
                String name = new Locale("", code).getDisplayCountry(locale);
                String row = name + "  +" + dial;
                countries.put(row, new String[]{name, code, dial});
                rows.add(row);
            }
        }
        Collections.sort(rows, Collator.getInstance(locale));
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);

        EditText search = new EditText(context);
        search.setSingleLine();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                adapter.getFilter().filter(s);
            }
        });
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String[] country = countries.get(adapter.getItem(position));
                // A dialog restored by the system has lost its listener.
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onSelectCountry(country[0], country[1], country[2], 0);
                }
            }
        });
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(search);
        root.addView(list);
        return new AlertDialog.Builder(context)
                .setTitle(getArguments().getString(TITLE))
                .setView(root)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
