// Stand-in for com.mukesh.countrypicker.models.Country, written for this project (no registry serves
// the library). Only the members the app calls are here.
package com.mukesh.countrypicker.models;

/** A country: ISO 3166 code, display name, dialling code (digits only) and flag drawable (0 for none). */
public class Country {
    private String code;
    private String name;
    private String dialCode;
    private int flag;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
