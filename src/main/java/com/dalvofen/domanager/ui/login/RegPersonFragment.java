/*
 * Collects a personal registration form (name, email, password twice and country) and submits it
 * through LoginModel's register call. initViews wires the register button, the terms link and the
 * country picker. checkVaild runs every field's validators, including a password-match check, and
 * requires a chosen country before anything is sent. The chosen country lives in mCountry: it
 * starts from countryPicker.getLanguageCountryInfo() and is replaced on each pick. The register
 * callbacks hop to the UI thread and dismiss the waiting dialog, then either open MainActivity and
 * finish the host activity or toast the error message.
 */
package com.dalvofen.domanager.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.andreabaccega.formedittextvalidator.Validator;
import com.andreabaccega.widget.FormEditText;
import com.dalvofen.domanager.R;
import com.dalvofen.domanager.bean.AccountBean;
import com.dalvofen.domanager.support.error.AppException;
import com.dalvofen.domanager.support.model.LoginModel;
import com.dalvofen.domanager.support.util.GlobalContext;
import com.dalvofen.domanager.support.util.ThemeUtility;
import com.dalvofen.domanager.support.util.ViewUtility;
import com.dalvofen.domanager.ui.interfaces.AbstractAppFragment;
import com.dalvofen.domanager.ui.main.MainActivity;
import com.dalvofen.domanager.ui.other.XLToast;
import com.dalvofen.domanager.ui.other.XLWaitingDialog;
import com.mukesh.countrypicker.fragments.CountryPicker;
import com.mukesh.countrypicker.interfaces.CountryPickerListener;
import com.mukesh.countrypicker.models.Country;

import java.util.Locale;

public class RegPersonFragment extends AbstractAppFragment
{
    /**
     * Host activity, filled on first use by getActivityInner; the cast there requires the fragment
     * to sit inside RegisterActivity.
     */
    RegisterActivity registerActivity;

    FormEditText edtName, edtEmail, edtPwd, edtPwdConfirm;
    TextView btnPick;
    TextView textCountry;

    XLWaitingDialog xlWaitingDialog;


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.regpersonal_layout, container, false);

        initViews(view);

        return view;
    }

    public void initViews(View contentView)
    {

        // Created before any listener is attached, since the register button shows it and both
        // registerListener callbacks dismiss it.
        xlWaitingDialog = new XLWaitingDialog(getActivityInner());

        textCountry = ViewUtility.findViewById(contentView, R.id.textCountry);

        edtName = ViewUtility.findViewById(contentView, R.id.edtName);
        edtEmail = ViewUtility.findViewById(contentView, R.id.edtEmail);
        edtPwd = ViewUtility.findViewById(contentView, R.id.edtPwd);
        edtPwdConfirm = ViewUtility.findViewById(contentView, R.id.edtConfirm);
        // Adds a match check against edtPwd to the confirm field's validators, so its testValidity
        // fails unless both texts are equal.
        edtPwdConfirm.addValidator(new SameValidator());
        btnPick = ViewUtility.findViewById(contentView, R.id.btnPick);

        TextView btnRegister=ViewUtility.findViewById(contentView, R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Nothing is sent and no dialog is shown unless every field passes and a country
                // is set, which also guarantees mCountry is non-null below.
                if(checkVaild())
                {
                    String name = edtName.getText().toString().trim();
                    String email = edtEmail.getText().toString().trim();
                    // The password is not trimmed, unlike name and email, so surrounding spaces
                    // are kept and must match the confirm field exactly.
                    String pwd = edtPwd.getText().toString();
                    // Parses the dial code string as a decimal int, e.g. "44" becomes 44; text
                    // that is not a plain integer makes Integer.valueOf throw
                    // NumberFormatException.
                    int dial = Integer.valueOf(mCountry.getDialCode());
                    // The outcome arrives later on registerListener, which closes the dialog shown
                    // on the next line.
                    LoginModel.getInstance().register(name, email, "", pwd, 2, dial, mCountry.getCode(), registerListener);
                    xlWaitingDialog.show();
                }
            }
        });

        TextView regRead=ViewUtility.findViewById(contentView, R.id.textRead);
        regRead.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(getActivityInner(), RegReadActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityInner().startActivity(intent);
            }
        });

        initCountry();
    }

    boolean checkVaild()
    {
        boolean res;
        FormEditText[] fields = new FormEditText[]{edtName, edtEmail, edtPwd, edtPwdConfirm};

        boolean allValid = true;
        for ( FormEditText field:fields )
        {
            // testValidity is called before the && so every field is checked and shows its own
            // error, even after an earlier field failed.
            allValid = field.testValidity() && allValid;
        }

        if(allValid)
            res=true;
        else
            res=false;

        //check country
        if(res && mCountry==null)
        {
            // Reached only when all fields passed, so this toast appears only for a form whose
            // sole gap is the country.
            XLToast.showToast(getActivityInner(), ThemeUtility.getString(R.string.registerCheckCountryHint));
            res=false;
        }

        return res;
    }

    /**
     * Validator for the confirm field that reports the password-mismatch hint unless its text
     * equals edtPwd's text.
     */
    class SameValidator extends Validator
    {
        public SameValidator ()
        {
            super(ThemeUtility.getString(R.string.registerCheckPwdSameHint));
        }

        @Override
        public boolean isValid (EditText et)
        {
           // Fails while edtPwd is unbound; otherwise TextUtils.equals compares contents, so two
           // empty fields count as equal.
           if(edtPwd==null)
               return false;
           else
               return TextUtils.equals(et.getText(), edtPwd.getText());
        }

    }

    CountryPicker countryPicker;
    /**
     * Null until updateCountry receives a non-null country; checkVaild blocks submission while it
     * is null.
     */
    Country mCountry=null;

    void initCountry()
    {
        //create country picker dialog
        countryPicker = CountryPicker.newInstance(ThemeUtility.getString(R.string.registerSelectCountry), getActivityInner());
        // The picker reports loose values, so they are packed into a Country before the dialog is
        // dismissed and the choice stored.
        countryPicker.setListener(new CountryPickerListener()
        {
            @Override
            public void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID)
            {
                Country country = new Country();
                country.setName(name);
                country.setCode(code);
                country.setDialCode(dialCode);
                country.setFlag(flagDrawableResID);
                countryPicker.dismiss();
                updateCountry(country);
            }
        });

        this.btnPick.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                // Shown through the child fragment manager, so the dialog belongs to this
                // fragment.
                countryPicker.show(getChildFragmentManager(), "COUNTRY_PICKER");
            }
        });

        // If the picker returns null here, mCountry stays null and the user must pick a country
        // before registering.
        Country country = countryPicker.getLanguageCountryInfo();
        updateCountry(country);
    }

    void updateCountry(Country country)
    {
        // A null country is ignored and any earlier selection is kept.
        if(country!=null)
        {
            this.mCountry=country;

            // Shows the country name in the device language, e.g. language "en" with code "DE"
            // displays "Germany".
            this.textCountry.setText(new Locale(this.getActivityInner().getResources().getConfiguration().locale.getLanguage(), country.getCode()).getDisplayCountry());
        }
    }

    void openMainActiviy()
    {
        // FLAG_ACTIVITY_NEW_TASK is set because the intent is started from GlobalContext's context
        // rather than from an activity; the host activity is then finished so Back does not return
        // to registration.
        Intent intent = new Intent(GlobalContext.getInstance(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        GlobalContext.getInstance().startActivity(intent);

        getActivityInner().finish();
    }

    /**
     * Both callbacks post their work through runOnUiThread, so the dialog and toast calls run on
     * the UI thread whichever thread the model reports from.
     */
    LoginModel.RegisterListener registerListener = new LoginModel.RegisterListener()
    {
        @Override
        public void onCompleted(final AccountBean userInfo)
        {
            getActivityInner().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    xlWaitingDialog.dismiss();

                    XLToast.showToast(getActivityInner(), ThemeUtility.getString(R.string.registersuccesstip));
                    openMainActiviy();
                }
            });
        }

        @Override
        public void onError(final AppException error)
        {
            getActivityInner().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    xlWaitingDialog.dismiss();

                    XLToast.showToast(getActivityInner(), error.getMessage());
                }
            });
        }
    };

    /**
     * Casts and caches getActivity() on first use; later calls return the cached reference.
     */
    RegisterActivity getActivityInner() { if(registerActivity==null) {registerActivity=(RegisterActivity)getActivity();} return registerActivity;}

}
