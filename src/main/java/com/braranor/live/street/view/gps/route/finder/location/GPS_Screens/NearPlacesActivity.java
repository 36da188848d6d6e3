/*
 * Shows a grid of place categories, each an icon and a label, and opens a map search for the
 * tapped label; it also hosts a banner ad. onCreate sets up the toolbar and starts loading the ad.
 * It then fills the shared list through listOptions and attaches AdapterNearestPlaces. The adapter
 * reads the outer activity's list and context fields, so both must be set before the adapter is
 * built. The banner view is placed in its container only once it has loaded. onResume, onPause and
 * onDestroy pass each lifecycle step on to that view.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.braranor.live.street.view.gps.route.finder.location.R;

import java.util.ArrayList;
import java.util.List;

public class NearPlacesActivity extends AppCompatActivity
{
    /**
     * Set to this activity in onCreate; the adapter constructor uses it to obtain the layout
     * inflater, so it must be assigned before the adapter is created.
     */
    private Activity context;
    /**
     * Ordered label and icon pairs backing the grid: grid position N shows entry N, and the
     * entry's label text is also the map search query.
     */
    private List<NearModel> list;
    /**
     * Created in onCreate and null until then; if onCreate throws before creating it, it stays
     * null, which is why the lifecycle methods check it first.
     */
    private AdView mAdView;
    private FrameLayout mAdContainerView;

    /**
     * Installs the layout's toolbar as the action bar with a back arrow that finishes the
     * activity; any exception is swallowed, so a failure here leaves the screen without a working
     * toolbar rather than crashing.
     */
    private void SetupToolbar()
    {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
            toolbar.setNavigationOnClickListener(view -> finish());
        } catch (Exception e) {

        }
    }

    /**
     * Builds a new list each call, and the order of the adds is the order of the grid cells.
     * Several labels share one drawable, so an icon does not identify a single entry. Changing a
     * label changes both the shown text and the search sent to the map app. If an add throws, the
     * catch keeps whatever entries were already added.
     */
    private void listOptions()
    {

        try {
            // Replaces any previous list outright, so calling this again does not append
            // duplicates.
            list = new ArrayList<NearModel>();
            list.add(new NearModel(
                    R.drawable.accountant, "Accounting"));

            list.add(new NearModel(
                    R.drawable.airport, "Airport"));
            list.add(new NearModel(
                    R.drawable.amusement_park, "Amusement Park"));
            list.add(new NearModel(
                    R.drawable.aquarium, "Aquarium"));
            list.add(new NearModel(
                    R.drawable.art_gallery, "Art Gallery"));
            list.add(new NearModel(
                    R.drawable.atm, "Atm"));
            list.add(new NearModel(
                    R.drawable.bakery, "Bakery"));
            list.add(new NearModel(
                    R.drawable.bank, "Bank"));
            list.add(new NearModel(
                    R.drawable.shopping_mall, "Bar"));
            list.add(new NearModel(
                    R.drawable.beauty_salon, "Beauty Salon"));
            list.add(new NearModel(
                    R.drawable.bicycle, "Bicycle Store"));
            list.add(new NearModel(
                    R.drawable.book_store, "Book Store"));

            list.add(new NearModel(
                    R.drawable.bowling_alley, "Bowling Alley"));
            list.add(new NearModel(
                    R.drawable.bus_station, "Bus Stop"));

            list.add(new NearModel(
                    R.drawable.cafe, "Cafe"));
            list.add(new NearModel(
                    R.drawable.car_dealer, "Car Dealer"));
            list.add(new NearModel(
                    R.drawable.car_rental, "Car Rental"));
            list.add(new NearModel(
                    R.drawable.car_repair, "Car Repair"));
            list.add(new NearModel(
                    R.drawable.car_wash, "Car Wash"));
            list.add(new NearModel(
                    R.drawable.casino, "Casino"));
            list.add(new NearModel(
                    R.drawable.cemetery, "Cemetery"));
            list.add(new NearModel(
                    R.drawable.church, "Church"));

            list.add(new NearModel(
                    R.drawable.city_hall, "City Hall"));
            list.add(new NearModel(
                    R.drawable.clothing_store, "Clothing Store"));
            list.add(new NearModel(
                    R.drawable.convenience_store, "Convenience Store"));
            list.add(new NearModel(
                    R.drawable.courthouse, "Court"));

            list.add(new NearModel(
                    R.drawable.dentist, "Dentist"));
            list.add(new NearModel(
                    R.drawable.department_store, "Department Store"));

            list.add(new NearModel(
                    R.drawable.doctor, "Doctor"));

            list.add(new NearModel(
                    R.drawable.electrician, "Electrician"));

            list.add(new NearModel(
                    R.drawable.electronics_store, "Electronics Store"));

            list.add(new NearModel(
                    R.drawable.embassy, "Embassy"));
            list.add(new NearModel(
                    R.drawable.embassy, "Establishment"));

            list.add(new NearModel(
                    R.drawable.finance, "Finance"));
            list.add(new NearModel(
                    R.drawable.fire_station, "Fire Station"));

            list.add(new NearModel(
                    R.drawable.food, "Florist"));

            list.add(new NearModel(
                    R.drawable.food, "Food"));
            list.add(new NearModel(
                    R.drawable.funeral_home, "Funeral Home"));

            list.add(new NearModel(
                    R.drawable.furniture_store, "Furniture Store"));

            list.add(new NearModel(
                    R.drawable.gas_station, "Gas Station"));

            list.add(new NearModel(
                    R.drawable.general_contractor, "General Contractor"));

            list.add(new NearModel(
                    R.drawable.gym, "Gym"));

            list.add(new NearModel(
                    R.drawable.hair_care, "Hair Care"));

            list.add(new NearModel(
                    R.drawable.hardware_store, "Hardware Store"));

            list.add(new NearModel(
                    R.drawable.health, "Health"));

            list.add(new NearModel(
                    R.drawable.temple, "Temple"));

            list.add(new NearModel(
                    R.drawable.shopping_mall, "Home Goods Store"));

            list.add(new NearModel(
                    R.drawable.hospital, "Hospital"));

            list.add(new NearModel(
                    R.drawable.insurance_agency, "Insurance Agency"));

            list.add(new NearModel(
                    R.drawable.jewelry_store, "Jewelry Store"));

            list.add(new NearModel(
                    R.drawable.laundry, "Laundry"));
            list.add(new NearModel(
                    R.drawable.lawyer, "Lawyer"));

            list.add(new NearModel(
                    R.drawable.library, "Library"));
            list.add(new NearModel(
                    R.drawable.liquor_store, "Liquor Store"));

            list.add(new NearModel(
                    R.drawable.local_government_office, "Local Government Office"));

            list.add(new NearModel(
                    R.drawable.locksmith, "Locksmith"));

            // The label is used exactly as written, lowercase included, both on screen and in the
            // search query.
            list.add(new NearModel(
                    R.drawable.lodging, "lodging"));

            list.add(new NearModel(
                    R.drawable.meal_delivery, "Meal Delivery"));

            list.add(new NearModel(
                    R.drawable.meal_takeaway, "Meal Takeaway"));

            list.add(new NearModel(
                    R.drawable.mosque, "Mosque"));

            list.add(new NearModel(
                    R.drawable.movie_rental, "Movie Rental"));

            list.add(new NearModel(
                    R.drawable.movie_theater, "Movie Theater"));

            list.add(new NearModel(
                    R.drawable.moving_company, "Moving Company"));

            list.add(new NearModel(
                    R.drawable.museum, "Museum"));


            list.add(new NearModel(
                    R.drawable.night_club, "Night Club"));

            list.add(new NearModel(
                    R.drawable.painter, "Painter"));


            list.add(new NearModel(
                    R.drawable.park, "Park"));

            list.add(new NearModel(
                    R.drawable.parking, "Parking"));

            list.add(new NearModel(
                    R.drawable.pet_store, "Pet Store"));

            list.add(new NearModel(
                    R.drawable.pharmacy, "Pharmacy"));

            list.add(new NearModel(
                    R.drawable.physiotherapist, "Physiotherapist"));

            list.add(new NearModel(
                    R.drawable.place_of_worship, "Place of Worship"));


            list.add(new NearModel(
                    R.drawable.plumber, "Plumber"));

            list.add(new NearModel(
                    R.drawable.police, "Police"));
            list.add(new NearModel(
                    R.drawable.post_office, "Post Office"));

            list.add(new NearModel(
                    R.drawable.real_estate_agency, "Real Estate Agency"));

            list.add(new NearModel(
                    R.drawable.restaurant, "Restaurant"));

            list.add(new NearModel(
                    R.drawable.roofing_contractor, "Roofing Contractor"));

            list.add(new NearModel(
                    R.drawable.rv_park, "RV Park"));

            list.add(new NearModel(
                    R.drawable.school, "School"));

            list.add(new NearModel(
                    R.drawable.shoe_store, "Shoe Store"));

            list.add(new NearModel(
                    R.drawable.shopping_mall, "Shopping Mall"));

            list.add(new NearModel(
                    R.drawable.spa, "Spa"));

            list.add(new NearModel(
                    R.drawable.stadium, "Stadium"));

            list.add(new NearModel(
                    R.drawable.storage, "Storage"));

            list.add(new NearModel(
                    R.drawable.store, "Store"));

            list.add(new NearModel(
                    R.drawable.subway_station, "Subway Station"));

            list.add(new NearModel(
                    R.drawable.supermarket, "Super Market"));

            list.add(new NearModel(
                    R.drawable.synagogue, "Synagogue"));


            list.add(new NearModel(
                    R.drawable.taxi_stand, "Taxi Stand"));
            list.add(new NearModel(
                    R.drawable.taxi_stand, "Train Station"));
            list.add(new NearModel(
                    R.drawable.bus_station, "Transit Station"));
            list.add(new NearModel(
                    R.drawable.travel_agency, "Travel Agency"));
            list.add(new NearModel(
                    R.drawable.university, "University"));
            list.add(new NearModel(
                    R.drawable.veterinary_care, "Veterinary Care"));
            // Last entry, so it is the final cell of the grid.
            list.add(new NearModel(
                    R.drawable.zoo, "Zoo"));

        } catch (Exception e)
        {

        }
    }

    /**
     * One try block wraps every step, so an exception at any point skips the rest. For example, a
     * failure during ad setup means listOptions never runs and no adapter is set, leaving the grid
     * empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate and setContentView run first because the findViewById calls below need
        // the inflated layout.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_near_places);
            context = this;
            SetupToolbar();

            mAdContainerView = findViewById(R.id.llAdView);
            // Built in code rather than in the layout, and not attached to the container until a
            // load succeeds, so the container keeps its own contents if no ad ever loads.
            mAdView = new AdView(this);
            mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
            // The ad size is computed from this activity and the container view, so the container
            // must be looked up first.
            mAdView.setAdSize(Connectivity.getAdSize(this, mAdContainerView));
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded()
                {
                    super.onAdLoaded();
                    // Clearing the container before adding guards against adding the same view
                    // twice if onAdLoaded fires again, because addView throws for a child that
                    // already has a parent.
                    mAdContainerView.removeAllViews();
                    mAdContainerView.addView(mAdView);
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // Must run before the adapter is set, because getCount and getView read this list.
            listOptions();

            GridView gridView = findViewById(R.id.gridView1_masha);

            gridView.setAdapter(new AdapterNearestPlaces());


        } catch (Exception e)
        {

        }

    }

    /**
     * Resumes the banner only if it was created; any exception from the ad view is swallowed.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try {
            if (mAdView != null)
            {
                mAdView.resume();
            }
        } catch (Exception e)
        {

        }
    }

    /**
     * Pauses the banner before calling super, the reverse of the order used in onResume.
     */
    @Override
    public void onPause()
    {
        if (mAdView != null)
        {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Destroys the banner after the activity's own teardown so the ad view releases its resources.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mAdView != null)
        {
            mAdView.destroy();
        }
    }

    /**
     * Inner class so it can read the activity's list and context directly; positions map one to
     * one onto list indexes.
     */
    public class AdapterNearestPlaces extends BaseAdapter
    {
        private final LayoutInflater inflater;

        AdapterNearestPlaces()
        {
            // Resolved once per adapter from the activity context set in onCreate.
            this.inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            // The grid shows exactly as many cells as listOptions added.
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the position itself rather than the list entry, so code using getItem must
            // index the list to get the label or icon.
            return position;
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Every call inflates a new row and a new Holder, and convertView is ignored, so rows are
         * never reused while scrolling.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            Holder holder = new Holder();
            View rowView = inflater.inflate(R.layout.grid_single_row, null);
            try {
                holder.textView = rowView.findViewById(R.id.texticon_new);
                holder.imageView = rowView.findViewById(R.id.tpyeicon_new);
                holder.textView.setText(list.get(position).text);
                // Loads the drawable resource id through Glide using the application context, so
                // the load is not tied to this activity's lifecycle.
                Glide.with(getApplicationContext())
                        .load(list.get(position).id)
                        .into(holder.imageView);

                rowView.setOnClickListener(view -> {
                    // Builds a geo search around the label; for example, tapping "Gas Station"
                    // produces "geo:0,0?q=Gas Station".
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + list.get(position).text);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // Limits the intent to the named maps package; if that app is not installed,
                    // resolveActivity returns null and the tap does nothing.
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getPackageManager()) != null)
                    {
                        startActivity(mapIntent);
                    }
                });

            } catch (Exception e)
            {

            }
            // The row is returned even if binding threw, in which case it shows without text or
            // icon.
            return rowView;
        }

        /**
         * Holds the row's two views for a single getView call; it is not stored on the row as a
         * tag.
         */
        class Holder
        {
            TextView textView;
            ImageView imageView;
        }
    }
}
