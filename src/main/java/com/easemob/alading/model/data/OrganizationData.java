/*
 * Holds an organization's id, name, creation time and info, and serializes them to a Parcel in
 * that fixed order. Through the annotation, fastjson maps the JSON key "id" onto orgId, so the
 * field name differs from the key.
 */
package com.easemob.alading.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class OrganizationData extends BaseData {
    // 机构ID
    @JSONField(name = "id")
    public String orgId;
    // 机构名称
    public String organizationName;
    public String createTime;
    public String organizationInfo;

    /**
     * Writes four strings in order; readFromParcel reads the same four in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orgId);
        dest.writeString(organizationName);
        dest.writeString(createTime);
        dest.writeString(organizationInfo);
    }

    @Override
    public void readFromParcel(Parcel source) {
        this.orgId = source.readString();
        this.organizationName = source.readString();
        this.createTime = source.readString();
        this.organizationInfo = source.readString();
    }

    /**
     * createFromParcel builds an empty instance and fills it through readFromParcel.
     */
    public static final Parcelable.Creator<OrganizationData> CREATOR = new Parcelable.Creator<OrganizationData>() {

        @Override
        public OrganizationData createFromParcel(Parcel source) {
            OrganizationData organizationData = new OrganizationData();
            organizationData.readFromParcel(source);
            return organizationData;
        }

        @Override
        public OrganizationData[] newArray(int size) {
            return new OrganizationData[size];
        }
    };

}
