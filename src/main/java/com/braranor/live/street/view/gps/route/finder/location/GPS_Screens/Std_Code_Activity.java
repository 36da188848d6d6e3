/*
 * Reuses the Countries screen with another title, listing the cities table instead of the
 * countries.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import com.braranor.live.street.view.gps.route.finder.location.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities, with their countries, and their STD (area) codes.
 */
public class Std_Code_Activity extends Countries {

    @Override
    protected int getTitleId() {
        return R.string.std_codes;
    }

    @Override
    protected List<String> getRows(DbHelper dbHelper) {
        List<String> rows = new ArrayList<>();
        for (String[] city : dbHelper.getCities()) {
            // Columns follow getCities: name, country, then the STD code after two spaces.
            rows.add(city[0] + ", " + city[1] + "  " + city[2]);
        }
        return rows;
    }
}
