/*
 * Lets a saved area travel between screens inside an Intent through Android's Parcelable
 * mechanism. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them: id, info, area text, time, then the corner list. A null corner list is written as a null
 * typed list and read back as null, so an ad slot stays an ad slot after the round trip.
 */
package com.braranor.live.street.view.gps.route.finder.location.configurations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * A saved area as GpsDB returns it; handed to the area calculator as the "areaData" extra.
 */
public class AreaModel implements Parcelable {
    public int areaId;
    public String areaInfo;
    public String calArea;
    public String dateTime;
    /** The corners of the area; null for an ad slot. */
    public ArrayList<LatLng> areaLatLngList;

    public AreaModel() {
    }

    /**
     * The read order must mirror writeToParcel; reordering either side shifts every later field.
     */
    protected AreaModel(Parcel in) {
        areaId = in.readInt();
        areaInfo = in.readString();
        calArea = in.readString();
        dateTime = in.readString();
        areaLatLngList = in.createTypedArrayList(LatLng.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(areaId);
        dest.writeString(areaInfo);
        dest.writeString(calArea);
        dest.writeString(dateTime);
        dest.writeTypedList(areaLatLngList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild the model, or an array of models, from a
     * Parcel.
     */
    public static final Creator<AreaModel> CREATOR = new Creator<AreaModel>() {
        @Override
        public AreaModel createFromParcel(Parcel in) {
            return new AreaModel(in);
        }

        @Override
        public AreaModel[] newArray(int size) {
            return new AreaModel[size];
        }
    };
}
