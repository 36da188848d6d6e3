/*
 * Lists famous places from the world_places string array and opens street view for the one tapped.
 * The names list is built in array order, so a list position is also the index of the place's full
 * entry. The coordinates are parsed from that entry only at tap time.
 */
package com.braranor.live.street.view.gps.route.finder.location.configurations;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.braranor.live.street.view.gps.route.finder.location.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of famous places; tapping one opens its street view.
 */
public class World_Tour_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(R.string.world_tour);
        // Each entry is name|latitude|longitude.
        String[] places = getResources().getStringArray(R.array.world_places);
        List<String> names = new ArrayList<>();
        for (String place : places) {
            // split takes a regex and a bare | would split at every character, hence the escape;
            // the name is the part before the first |.
            names.add(place.split("\\|")[0]);
        }
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The entry must hold three fields with decimal numbers in the second and third, or
            // parsing throws here.
            String[] place = places[position].split("\\|");
            RouteUtils.openStreetView(this, Double.parseDouble(place[1]), Double.parseDouble(place[2]));
        });
    }
}
