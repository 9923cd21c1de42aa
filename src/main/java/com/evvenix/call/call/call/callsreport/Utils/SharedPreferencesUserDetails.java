/*
 * Loads the user's profile from the private "UserDetails" preferences into final fields once, at
 * construction, and exposes them through getters. Each missing key reads as "", so the getters
 * return "" for absent values rather than null. An existing instance does not see later changes to
 * the preferences; callers build a new one to pick up fresh data. It also carries the API base URL
 * returned by getDomain.
 */
package com.evvenix.call.call.call.callsreport.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUserDetails {

    private final String uid;
    private final String name;
    private final String xtag;
    private final String u_type;
    private final String mail;
    private final String mobile;
    private final String doorNo;
    private final String apartmentName;
    private final String address1;
    private final String address2;
    private final String landmark;
    private final String locality;
    private final String city;
    private final String state;
    private final String country;
    private final String pin;
    private final String reg_date;
    private final String shopDetails;
    private final String paymentMode;
    /**
     * Base for API URLs. Callers append a path directly to it, and it already ends with "/".
     * The system property callsreport.domain, where set, points the app at another server.
     */
    private String domain=System.getProperty("callsreport.domain", "https://www.callservice.example/");

    private Context context;

    /**
     * The context is used only to open the preferences here; the constructor does not store it.
     */
    public  SharedPreferencesUserDetails(Context context){
        SharedPreferences loadPrefs = context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        // An empty uid here is what ProfileActivity treats as not logged in.
        uid = loadPrefs.getString("uid","");
        name = loadPrefs.getString("name", "");
        xtag = loadPrefs.getString("xtag", "");
        u_type = loadPrefs.getString("u_type","");
        mail = loadPrefs.getString("mail", "");
        mobile = loadPrefs.getString("mobile", "");
        // Keys differ from field names ("door_no", "appartment_name") and must match exactly what
        // the code saving the profile writes, spelled as here.
        doorNo = loadPrefs.getString("door_no","");
        apartmentName = loadPrefs.getString("appartment_name", "");
        address1 = loadPrefs.getString("address1", "");
        address2 = loadPrefs.getString("address2", "");
        landmark = loadPrefs.getString("landmark", "");
        locality= loadPrefs.getString("locality","");
        city = loadPrefs.getString("city","");
        state = loadPrefs.getString("state","");
        country = loadPrefs.getString("country","");
        pin = loadPrefs.getString("pin","");
        reg_date = loadPrefs.getString("reg_date","");
        shopDetails = loadPrefs.getString("shopDetails","");
        paymentMode = loadPrefs.getString("paymentMode","");
    }

    public String getShopDetails() {
        return shopDetails;
    }

    public String getPaymentMode() {
        return paymentMode;
    }


    public String getUid() {
        return uid;
    }

    public String getXtag() {
        return xtag;
    }

    public String getU_type() {
        return u_type;
    }

    public String getName() {
        return name;
    }

    public String getMail() {
        return mail;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDoorNo() {
        return doorNo;
    }

    public String getApartmentName() {
        return apartmentName;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getLandmark() {
        return landmark;
    }

    public String getLocality() {
        return locality;
    }

    public String getCity() {
        return city;
    }

    public String getPin() {
        return pin;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Returns a value ending in "/"; ProfileActivity appends "api/session-logout-authentication/"
     * and the uid directly.
     */
    public String getDomain() {
        return domain;
    }

    /**
     * Returned exactly as stored; ProfileActivity shows it without reformatting.
     */
    public String getRegdate() {
        return reg_date;
    }
}
