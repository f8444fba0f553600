/*
 * Holds the pickers' region tree in three serializable levels, where each country keeps a list of
 * its provinces and each province keeps a list of its cities.
 */
package com.renvozo.library.account.city.util;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The region data of the pickers: countries, their provinces and cities.
 */
public class AccountSdkPlace {

    public static class Country implements Serializable {
        public long id;
        public String name;
        /**
         * Starts as an empty list, so a country with no provinces can be iterated without a null
         * check.
         */
        public ArrayList<Province> provinceArrayList = new ArrayList<>();
    }

    public static class Province implements Serializable {
        public long id;
        public String name;
        public ArrayList<City> cityArrayList = new ArrayList<>();
    }

    public static class City implements Serializable {
        public long id;
        public String name;
    }
}
