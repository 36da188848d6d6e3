package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.braranor.live.street.view.gps.route.finder.location.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the countries with their capitals, from the tables that MainActivity seeds. The ISD and
 * STD code screens list other rows the same way.
 */
public class Countries extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(getTitleId());
        ((ListView) findViewById(R.id.list_view)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getRows(new DbHelper(this))));
    }

    protected int getTitleId() {
        return R.string.country_info;
    }

    protected List<String> getRows(DbHelper dbHelper) {
        List<String> rows = new ArrayList<>();
        for (String[] country : dbHelper.getCountries()) {
            rows.add(country[0] + "\nCapital: " + country[1]);
        }
        return rows;
    }
}
