/*
 * A tag with a support count that can be passed between Android components as a Parcelable.
 * writeToParcel writes the four fields in a fixed order and CREATOR reads them back in that same
 * order. Adding or moving a field therefore means changing both sides together.
 */
package com.client.xrxs.com.xrxsapp.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TagModel implements Parcelable {
    private String id;
    private String tagName;
    private Integer support;
    private String isAlreadySupport;

    public String getId() {
        return id;
    }

    public String getTagName() {
        return tagName;
    }

    public Integer getSupport() {
        return support;
    }

    public String getIsAlreadySupport() {
        return isAlreadySupport;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setSupport(Integer support) {
        this.support = support;
    }

    public void setIsAlreadySupport(String isAlreadySupport) {
        this.isAlreadySupport = isAlreadySupport;
    }

    public static final Parcelable.Creator<TagModel> CREATOR = new Parcelable.Creator<TagModel>() {
        public TagModel createFromParcel(Parcel source) {
            TagModel tagModel = new TagModel();

            tagModel.setId(source.readString());
            tagModel.setTagName(source.readString());
            // readInt always yields a number, so a restored tag never has a null support.
            tagModel.setSupport(source.readInt());
            tagModel.setIsAlreadySupport(source.readString());

            return tagModel;
        }

        public TagModel[] newArray(int size) {
            return new TagModel[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(tagName);
        // support is unboxed here, so it must be set before the tag is written.
        dest.writeInt(support);
        dest.writeString(isAlreadySupport);
    }
}
