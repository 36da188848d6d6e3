/*
 * Reuses the Countries screen with another title and shows each country's name and ISD code,
 * joined by two spaces.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import com.braranor.live.street.view.gps.route.finder.location.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the countries with their ISD (international calling) codes.
 */
public class Isd_Codes_Activity extends Countries {

    @Override
    protected int getTitleId() {
        return R.string.isd_codes;
    }

    @Override
    protected List<String> getRows(DbHelper dbHelper) {
        List<String> rows = new ArrayList<>();
        for (String[] country : dbHelper.getCountries()) {
            // Index 2 is isd_code, in the column order of getCountries.
            rows.add(country[0] + "  " + country[2]);
        }
        return rows;
    }
}
