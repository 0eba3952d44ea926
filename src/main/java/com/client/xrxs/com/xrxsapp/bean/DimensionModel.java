/*
 * Holds one scored dimension: its name, score, description and three icon URLs. It can be passed
 * between components as a Parcelable. writeToParcel and CREATOR must use the same field order,
 * because a Parcel is read back by position.
 */
package com.client.xrxs.com.xrxsapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DimensionModel implements Parcelable {

    protected String bigIconUrl;
    protected String description;
    protected String detailIconUrl;
    protected String dimensionName;
    /**
     * Kept as a String, so it goes through the parcel unchanged and is never parsed as a number.
     */
    protected String score;
    protected String smallIconUrl;

    public String getBigIconUrl() {
        return bigIconUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getDetailIconUrl() {
        return detailIconUrl;
    }

    public String getDimensionName() {
        return dimensionName;
    }

    public String getScore() {
        return score;
    }

    public String getSmallIconUrl() {
        return smallIconUrl;
    }

    public void setBigIconUrl(String bigIconUrl) {
        this.bigIconUrl = bigIconUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetailIconUrl(String detailIconUrl) {
        this.detailIconUrl = detailIconUrl;
    }

    public void setDimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSmallIconUrl(String smallIconUrl) {
        this.smallIconUrl = smallIconUrl;
    }

    @Override
    public int describeContents() {
        // Zero, because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is name, score, description, big, small, detail. A new field must be appended
        // here and read at the same position in createFromParcel, or later values shift into the
        // wrong fields.
        dest.writeString(dimensionName);
        dest.writeString(score);
        dest.writeString(description);
        dest.writeString(bigIconUrl);
        dest.writeString(smallIconUrl);
        dest.writeString(detailIconUrl);
    }

    public static final Creator<DimensionModel> CREATOR = new Creator<DimensionModel>() {
        @Override
        public DimensionModel createFromParcel(Parcel in) {
            DimensionModel dimensionModel = new DimensionModel();
            // Reads in the order they were written; for example, the second string read is the
            // score.
            dimensionModel.setDimensionName(in.readString());
            dimensionModel.setScore(in.readString());
            dimensionModel.setDescription(in.readString());
            dimensionModel.setBigIconUrl(in.readString());
            dimensionModel.setSmallIconUrl(in.readString());
            dimensionModel.setDetailIconUrl(in.readString());
            return dimensionModel;
        }

        @Override
        public DimensionModel[] newArray(int size) {
            // Used by the Parcel to build typed arrays, for example when an array of these is read
            // back.
            return new DimensionModel[size];
        }
    };
}
