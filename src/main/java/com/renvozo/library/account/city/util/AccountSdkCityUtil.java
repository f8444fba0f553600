/*
 * Parses the region asset into a Country, Province and City tree in one pass, reading the whole
 * file into memory before decoding it as UTF-8. Each level needs an id and a name. The provinces
 * and cities arrays may be missing, which gives empty lists rather than an error.
 */
package com.renvozo.library.account.city.util;

import android.content.Context;

import com.renvozo.library.account.util.AccountSdkLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the region data shipped with the library (assets/accountsdk_place.json:
 * [{id, name, provinces:[{id, name, cities:[{id, name}]}]}]).
 */
public class AccountSdkCityUtil {
    public static final String PLACE_FILE = "accountsdk_place.json";

    /** The countries, or an empty list when the data cannot be read. */
    public static List<AccountSdkPlace.Country> loadPlace(Context context) {
        List<AccountSdkPlace.Country> countries = new ArrayList<>();
        // try-with-resources closes the asset stream on every path, including when parsing throws.
        try (InputStream in = context.getAssets().open(PLACE_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; the 8192-byte buffer
            // only sets the chunk size, not a limit on the file.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // Decoding happens only after all bytes are collected, so a multi-byte character split
            // across two chunks still decodes intact.
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject countryJson = array.getJSONObject(i);
                AccountSdkPlace.Country country = new AccountSdkPlace.Country();
                // getLong and getString throw JSONException for a missing or mistyped id or name,
                // whereas optJSONArray below returns null for a missing array.
                country.id = countryJson.getLong("id");
                country.name = countryJson.getString("name");
                JSONArray provinces = countryJson.optJSONArray("provinces");
                // The null check sits in the loop condition, so a country without provinces skips
                // the loop and keeps an empty province list; cities work the same way.
                for (int j = 0; provinces != null && j < provinces.length(); j++) {
                    JSONObject provinceJson = provinces.getJSONObject(j);
                    AccountSdkPlace.Province province = new AccountSdkPlace.Province();
                    province.id = provinceJson.getLong("id");
                    province.name = provinceJson.getString("name");
                    JSONArray cities = provinceJson.optJSONArray("cities");
                    for (int k = 0; cities != null && k < cities.length(); k++) {
                        AccountSdkPlace.City city = new AccountSdkPlace.City();
                        city.id = cities.getJSONObject(k).getLong("id");
                        city.name = cities.getJSONObject(k).getString("name");
                        province.cityArrayList.add(city);
                    }
                    country.provinceArrayList.add(province);
                }
                countries.add(country);
            }
        } catch (IOException | JSONException e) {
            AccountSdkLog.w("place data: " + e);
        }
        return countries;
    }
}
