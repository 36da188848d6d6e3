/*
 * Shows the user's saved records from GpsDB in one RecyclerView: either saved areas or saved
 * bookmarks, picked by the "isForArea" extra, with a programmatic banner ad over the list.
 * onCreate reads the mode first, then calls setupAreaHistory or setupBookmarkedHistory, which fill
 * the matching list field and attach its adapter. The adapters, their row holders and the
 * delete-all dialog all read and change that same list field, and they delete rows from GpsDB as
 * they remove them from it. An area row opens AreaCalculatorActivity for a result, and a
 * successful result reloads the area list from the database.
 */
package com.braranor.live.street.view.gps.route.finder.location.GPS_Screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.braranor.live.street.view.gps.route.finder.location.GpsDB;
import com.braranor.live.street.view.gps.route.finder.location.GpsPref;
import com.braranor.live.street.view.gps.route.finder.location.R;
import com.braranor.live.street.view.gps.route.finder.location.configurations.AdsHandler;
import com.braranor.live.street.view.gps.route.finder.location.configurations.AreaModel;
import com.braranor.live.street.view.gps.route.finder.location.configurations.BookmarkModel;
import com.braranor.live.street.view.gps.route.finder.location.configurations.FullAdHandler;
import com.braranor.live.street.view.gps.route.finder.location.configurations.RouteUtils;

import java.util.List;

public class SavedDataActivity extends AppCompatActivity {

    /**
     * Chosen once in onCreate from the launch extras. It picks the list, adapter, dialog text and
     * delete call, so only one of the two list fields is ever loaded per instance.
     */
    private boolean isForArea = false;
    private GpsDB gpsDB;
    /**
     * Filled by setupAreaHistory and shared by SavedAreaAdapter and the delete handlers. It stays
     * null in bookmark mode, or when the database returns null.
     */
    private List<AreaModel> areaModelList;
    /**
     * Inflated once and reused for every delete-all dialog, so the same view object moves from one
     * dialog to the next.
     */
    private View deleteLayout;
    private FrameLayout mAdContainerView;
    private AdView mAdView;

    /**
     * Bookmark counterpart of areaModelList: filled by setupBookmarkedHistory, read and changed by
     * SavedBookmarkAdapter and the delete handlers.
     */
    private List<BookmarkModel> bookmarkModelList;
    private AdsHandler adsHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_data);


        adsHandler = new AdsHandler(SavedDataActivity.this);

        mAdContainerView = findViewById(R.id.llAdView);
        // The banner is built in code so its size can be worked out from the container at runtime
        // instead of being fixed in the layout.
        mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.banner_ad_unit_id));
        mAdView.setAdSize(Connectivity.getAdSize(SavedDataActivity.this, mAdContainerView));
        // The AdView goes into the container only once an ad has loaded. Clearing the container
        // first means a later load never adds a view that already has that parent, which would
        // throw.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Step 1 - Remove all views from containerView
                mAdContainerView.removeAllViews();
                // Step 2 - Add AdView to containerView
                mAdContainerView.addView(mAdView);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        // With no extras, isForArea stays false and the screen opens in bookmark mode.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isForArea = bundle.getBoolean("isForArea", false);
        }

        gpsDB = new GpsDB(SavedDataActivity.this);

        deleteLayout = LayoutInflater.from(SavedDataActivity.this).inflate(R.layout.dialog_delete_all, null, false);

        // Delete-all opens the confirm dialog only when the active list holds at least one row. A
        // null list, left by a null database result, counts as empty and shows the no-data message
        // instead.
        findViewById(R.id.delete_layout).setOnClickListener(view ->
        {

            if (isForArea) {
                if (areaModelList != null && areaModelList.size() > 0) {
                    deleteAllHistoryDialog();
                } else {
                    RouteUtils.showUserMessage(SavedDataActivity.this, getString(R.string.no_data_to_delete));
                }
            } else {
                if (bookmarkModelList != null && bookmarkModelList.size() > 0) {
                    deleteAllHistoryDialog();
                } else {
                    RouteUtils.showUserMessage(SavedDataActivity.this, getString(R.string.no_data_to_delete));
                }

            }
        });

        // Runs after isForArea is read, so the right list and adapter are loaded.
        if (isForArea) {
            setupAreaHistory();
        } else {
            setupBookmarkedHistory();
        }
    }


    /**
     * Builds a new AlertDialog around the reused deleteLayout each time. It sets the question text
     * for the current mode and wires Delete and Cancel to that dialog.
     */
    private void deleteAllHistoryDialog() {

        if (deleteLayout == null)
            deleteLayout = LayoutInflater.from(SavedDataActivity.this).inflate(R.layout.dialog_delete_all, null, false);
        // A view can have only one parent, so deleteLayout is detached from the previous dialog's
        // container before setView. Adding it while still attached would throw
        // IllegalStateException.
        if (deleteLayout.getParent() != null)
            ((ViewGroup) deleteLayout.getParent()).removeAllViews();

        if (isForArea) {
            ((TextView) deleteLayout.findViewById(R.id.tv_info)).setText(getString(R.string.do_you_want_to_delete_all_area));

        } else {
            ((TextView) deleteLayout.findViewById(R.id.tv_info)).setText(getString(R.string.do_you_want_to_delete_all_bookmark));

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(SavedDataActivity.this, R.style.DialogTheme);
        builder.setView(deleteLayout);
        builder.setCancelable(true);

        // The dialog is created before the button listeners so the lambdas can capture it and
        // dismiss it.
        AlertDialog dialog = builder.create();

        // Dismisses first, then clears the database table and the in-memory list for the current
        // mode. Any exception is swallowed, so a failure leaves the list as it was with no
        // message.
        deleteLayout.findViewById(R.id.btnDeleteAll).setOnClickListener(v -> {
            try {
                dialog.dismiss();


                // The list is cleared only if the database step ran, so list and table stay in
                // step.
                if (gpsDB != null) {
                    if (isForArea) {
                        gpsDB.deleteSavedAreas();
                        areaModelList.clear();
                    } else {
                        gpsDB.deleteSavedBookmarks();
                        bookmarkModelList.clear();
                    }
                    // After a bulk delete the list is emptied, so delete-all then says there is
                    // no data; the empty-state text is shown and the adapter is detached.
                    findViewById(R.id.tv_not_found).setVisibility(View.VISIBLE);

                    ((RecyclerView) findViewById(R.id.recycler_view)).setAdapter(null);
                }
            } catch (Exception ignored) {
            }
        });

        deleteLayout.findViewById(R.id.btnCancel).setOnClickListener(v -> {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        });

        dialog.show();
    }

    /**
     * adsHandler is released only if onCreate got far enough to create it. mAdView is destroyed on
     * every call.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adsHandler != null)
            adsHandler.destroyAd();
        mAdView.destroy();
    }

    /**
     * Adapter over areaModelList with two row kinds: normal area rows, and sentinel ad rows that
     * load a native ad.
     */
    private class SavedAreaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        /**
         * A row is an ad slot only when areaInfo is exactly "ad" and it has no coordinate list. A
         * real area whose info text is "ad" but has points still gets view type 0.
         */
        @Override
        public int getItemViewType(int position) {

            AreaModel areaModel = areaModelList.get(position);

            if (areaModel.areaInfo.equals("ad") && areaModel.areaLatLngList == null)
                return 1;
            else
                return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new SavedAreaViewHolder(LayoutInflater.from(SavedDataActivity.this).inflate(R.layout.saved_area_row_item, parent, false));
            } else {
                return new AdViewHolder(LayoutInflater.from(SavedDataActivity.this).inflate(R.layout.native_ad_row_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.getItemViewType() == 0) {
                SavedAreaViewHolder savedAreaViewHolder = (SavedAreaViewHolder) holder;
                AreaModel areaModel = areaModelList.get(position);

                savedAreaViewHolder.tvAreaInfo.setText(areaModel.areaInfo);
                savedAreaViewHolder.tvArea.setText(areaModel.calArea);
                savedAreaViewHolder.tvDateTime.setText(areaModel.dateTime);
            } else if (holder.getItemViewType() == 1) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;

                // When the "key-ads_free" preference is true the ad row is hidden. Otherwise
                // AdsHandler fills the row's adLayout.
                if (GpsPref.getInstance().getBoolean("key-ads_free")) {
                    adViewHolder.adLayout.setVisibility(View.GONE);
                } else {
                    if (adsHandler != null) {
                        adsHandler.loadNativeAdConfig(adViewHolder.adLayout);
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            return areaModelList.size();
        }


        /**
         * Row holder for one saved area. Its click listener stays bound to the holder, so each
         * click reads the current adapter position, not the position at bind time.
         */
        private class SavedAreaViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final TextView tvAreaInfo, tvDateTime, tvArea;

            SavedAreaViewHolder(View itemView) {
                super(itemView);
                tvAreaInfo = itemView.findViewById(R.id.tvAreaInfo);
                tvDateTime = itemView.findViewById(R.id.tvDateTime);
                tvArea = itemView.findViewById(R.id.tvArea);

                itemView.findViewById(R.id.delete_layout).setOnClickListener(this);
                itemView.findViewById(R.id.area_view).setOnClickListener(this);
                itemView.findViewById(R.id.map_layout).setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {
                // The map icon and the row body both open the calculator with the selected
                // AreaModel and the history flag. Request code 221 is the one onActivityResult
                // checks before reloading.
                if (v.getId() == R.id.map_layout || v.getId() == R.id.area_view) {

                    startActivityForResult(new Intent(SavedDataActivity.this, AreaCalculatorActivity.class)
                            .putExtra("areaData", areaModelList.get(getAdapterPosition()))
                            .putExtra("isFromHistory", true), 221);
                } else if (v.getId() == R.id.delete_layout) {
                    try {
                        // After removals, getAdapterPosition gives the row's current index. If it
                        // returns -1, get throws, and the catch leaves the list and database
                        // unchanged.
                        int position = getAdapterPosition();

                        gpsDB.deleteSavedAreaById(areaModelList.get(position).areaId);

                        areaModelList.remove(position);

                        // Only the removed row is animated out, and later rows shift up. For
                        // example, deleting index 1 of three rows leaves two, with the old index 2
                        // now at 1. When the last row goes, the empty-state text is shown.
                        notifyItemRemoved(position);

                        if (areaModelList.size() == 0)
                            findViewById(R.id.tv_not_found).setVisibility(View.VISIBLE);
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Adapter over bookmarkModelList, with the same two-type layout as the area adapter.
     */
    private class SavedBookmarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        @Override
        public int getItemViewType(int position) {

            BookmarkModel bookmarkModel = bookmarkModelList.get(position);

            // Bookmark ad slots are marked by address "ad" together with locationId 0.
            if (bookmarkModel.address.equals("ad") && bookmarkModel.locationId == 0)
                return 1;
            else
                return 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new SavedBookmarkViewHolder(LayoutInflater.from(SavedDataActivity.this).inflate(R.layout.saved_bookmark_row_item, parent, false));
            } else {
                return new AdViewHolder(LayoutInflater.from(SavedDataActivity.this).inflate(R.layout.native_ad_row_item, parent, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            if (holder.getItemViewType() == 0) {
                SavedBookmarkViewHolder savedBookmarkViewHolder = (SavedBookmarkViewHolder) holder;

                BookmarkModel bookmarkModel = bookmarkModelList.get(position);

                savedBookmarkViewHolder.tvLocationInfo.setText(bookmarkModel.locationInfo);
                savedBookmarkViewHolder.tvDateTime.setText(bookmarkModel.dateTime);
                savedBookmarkViewHolder.tvAddress.setText(bookmarkModel.address);
                // The label comes from the string resource, followed by ": " and the double's
                // default text form, so a latitude of 31.5 shows as "<label>: 31.5".
                savedBookmarkViewHolder.tvLatitude.setText(getString(R.string.latitude) + String.format(": %s", bookmarkModel.latitude));
                savedBookmarkViewHolder.tvLongitude.setText(getString(R.string.longitude) + String.format(": %s", bookmarkModel.longitude));
            } else if (holder.getItemViewType() == 1) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;

                // Bookmark ad rows are always hidden, whatever the ads-free preference says. No
                // native ad is ever loaded for this list.
                adViewHolder.adLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return bookmarkModelList.size();
        }


        private class SavedBookmarkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final TextView tvLocationInfo, tvDateTime, tvAddress, tvLatitude, tvLongitude;

            SavedBookmarkViewHolder(View itemView) {
                super(itemView);
                tvLocationInfo = itemView.findViewById(R.id.tvLocationInfo);
                tvDateTime = itemView.findViewById(R.id.tvDateTime);
                tvAddress = itemView.findViewById(R.id.tvAddress);
                tvLatitude = itemView.findViewById(R.id.tvLatitude);
                tvLongitude = itemView.findViewById(R.id.tvLongitude);

                itemView.findViewById(R.id.delete_layout).setOnClickListener(this);
                itemView.findViewById(R.id.share_layout).setOnClickListener(this);
                itemView.findViewById(R.id.map_layout).setOnClickListener(this);

            }

            @Override
            public void onClick(View v) {

                // Map starts driving navigation to the saved address text rather than to the
                // stored coordinates. Share and delete are handled inside the try below.
                if (v.getId() == R.id.map_layout) {

                    RouteUtils.startNavigation(SavedDataActivity.this, bookmarkModelList.get(getAdapterPosition()).address, "driving");
                } else {

                    try {
                        if (v.getId() == R.id.share_layout) {

                            BookmarkModel bookmarkModel = bookmarkModelList.get(getAdapterPosition());

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                            // The shared text is the address, a blank line, then whatever
                            // RouteUtils.getPin builds from the stored latitude and longitude.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, bookmarkModel.address + "\n\n" + RouteUtils.getPin(bookmarkModel.latitude, bookmarkModel.longitude));
                            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_address_via)));

                        } else if (v.getId() == R.id.delete_layout) {

                            // The delete runs in the database first, then in the list, then in the
                            // adapter, so the shown rows match the table. It uses the same
                            // position rules as area deletion.
                            int position = getAdapterPosition();
                            gpsDB.deleteSavedBookmarkById(bookmarkModelList.get(position).locationId);

                            bookmarkModelList.remove(position);

                            notifyItemRemoved(position);

                            if (bookmarkModelList.size() == 0)
                                findViewById(R.id.tv_not_found).setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Loads bookmarks from GpsDB and attaches a fresh adapter only when there is at least one row.
     * On null or empty, only the no-data text is shown and the RecyclerView keeps no adapter.
     */
    private void setupBookmarkedHistory() {
        bookmarkModelList = gpsDB.getSavedBookmarks();
        if (bookmarkModelList != null && bookmarkModelList.size() > 0) {
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(SavedDataActivity.this));
            recyclerView.setAdapter(new SavedBookmarkAdapter());
        } else {
            findViewById(R.id.tv_not_found).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also called again after the calculator returns OK. Each call replaces areaModelList and
     * attaches a new SavedAreaAdapter, so edits made on the other screen show up. The header text
     * is switched to the area title.
     */
    private void setupAreaHistory() {
        areaModelList = gpsDB.getSavedAreas();
        ((TextView) findViewById(R.id.tv)).setText(getString(R.string.area_history));

        if (areaModelList != null && areaModelList.size() > 0) {
            RecyclerView recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(SavedDataActivity.this));
            recyclerView.setAdapter(new SavedAreaAdapter());
        } else {
            findViewById(R.id.tv_not_found).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only a result for request 221 with RESULT_OK reloads the areas. Cancelled returns keep the
     * current list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 221 && resultCode == RESULT_OK) {
            setupAreaHistory();
        }
    }

    /**
     * Shared by both adapters for ad-slot rows. It only keeps the ad container, which is hidden or
     * filled at bind time.
     */
    static class AdViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout adLayout;

        AdViewHolder(View itemView) {
            super(itemView);
            adLayout = itemView.findViewById(R.id.adLayout);
        }
    }

    /**
     * Back does not finish directly. finish is handed to FullAdHandler as a callback, so the
     * screen closes only when that handler calls it after its interstitial step.
     */
    @Override
    public void onBackPressed() {
        FullAdHandler.getInstance().showInterstitialAd(SavedDataActivity.this, this::finish);
    }
}
