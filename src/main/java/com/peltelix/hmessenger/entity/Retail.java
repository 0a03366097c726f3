/*
 * Holds a message, an integer status, a token, two integer counts and a list of nested entries,
 * each entry carrying a company's descriptive, contact and location strings plus a numeric
 * distance. The outer class only stores and returns these values, with no checks. The nested class
 * adds two things: Android Parcelable support, so an entry can be flattened into a Parcel and
 * rebuilt through CREATOR, and a natural ordering by distance. Writing and reading a Parcel both
 * depend on one fixed field order, shared by writeToParcel and the Parcel constructor.
 */
package com.peltelix.hmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.util.List;

public class Retail {

    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    /**
     * Stays null until setMessageJson is called. The getter hands back this same list reference,
     * not a copy, so changes made through it alter this object.
     */
    private List<MessageJsonBean> messageJson;

    /**
     * Leaves the strings and the list null and both ints at 0 until the setters fill them.
     */
    public Retail() {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getTotal() {
        return Total;
    }

    public void setTotal(int Total) {
        this.Total = Total;
    }

    public int getTotalCoin() {
        return TotalCoin;
    }

    public void setTotalCoin(int TotalCoin) {
        this.TotalCoin = TotalCoin;
    }

    public List<MessageJsonBean> getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(List<MessageJsonBean> messageJson) {
        this.messageJson = messageJson;
    }

    /**
     * Implements Comparable, so lists of entries can be sorted by the standard collection sorts
     * without a Comparator. Implements Parcelable, so entries can be written into a Parcel.
     */
    public static class MessageJsonBean implements Comparable<MessageJsonBean>, Parcelable {

        private String Id;
        private String CompanyName;
        private String Address;
        private String HeadImg;
        private String CompanyDsc;
        private String Contacts;
        private String Tel;
        private String ContractFile;
        /**
         * CompanyType is the only int among the company fields, so it is written with writeInt and
         * read with readInt rather than as a string.
         */
        private int CompanyType;
        /**
         * Latitude and Longitude are kept as strings; nothing in this class parses them or derives
         * distance from them.
         */
        private String Latitude;
        private String Longitude;
        private String ProvinceId;
        private String CityId;
        private String AreaId;
        private String Province;
        private String City;
        private String Area;
        /**
         * Changed only through setDistance or the Parcel constructor. It defaults to 0.0, so an
         * entry never given a distance sorts ahead of every entry with a positive one.
         */
        private double distance;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getHeadImg() {
            return HeadImg;
        }

        public void setHeadImg(String HeadImg) {
            this.HeadImg = HeadImg;
        }

        public String getCompanyDsc() {
            return CompanyDsc;
        }

        public void setCompanyDsc(String CompanyDsc) {
            this.CompanyDsc = CompanyDsc;
        }

        public String getContacts() {
            return Contacts;
        }

        public void setContacts(String Contacts) {
            this.Contacts = Contacts;
        }

        public String getTel() {
            return Tel;
        }

        public void setTel(String Tel) {
            this.Tel = Tel;
        }

        public String getContractFile() {
            return ContractFile;
        }

        public void setContractFile(String ContractFile) {
            this.ContractFile = ContractFile;
        }

        public int getCompanyType() {
            return CompanyType;
        }

        public void setCompanyType(int CompanyType) {
            this.CompanyType = CompanyType;
        }

        public String getLatitude() {
            return Latitude;
        }

        public void setLatitude(String Latitude) {
            this.Latitude = Latitude;
        }

        public String getLongitude() {
            return Longitude;
        }

        public void setLongitude(String Longitude) {
            this.Longitude = Longitude;
        }

        public String getProvinceId() {
            return ProvinceId;
        }

        public void setProvinceId(String ProvinceId) {
            this.ProvinceId = ProvinceId;
        }

        public String getCityId() {
            return CityId;
        }

        public void setCityId(String CityId) {
            this.CityId = CityId;
        }

        public String getAreaId() {
            return AreaId;
        }

        public void setAreaId(String AreaId) {
            this.AreaId = AreaId;
        }

        public String getProvince() {
            return Province;
        }

        public void setProvince(String Province) {
            this.Province = Province;
        }

        public String getCity() {
            return City;
        }

        public void setCity(String City) {
            this.City = City;
        }

        public String getArea() {
            return Area;
        }

        public void setArea(String Area) {
            this.Area = Area;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor, which is the only special content
            // this flag reports.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order of these writes is the layout the Parcel constructor reads back one for
            // one. Adding, removing or reordering a write without the matching read shifts every
            // later value into the wrong field. Null strings survive the round trip as null.
            dest.writeString(this.Id);
            dest.writeString(this.CompanyName);
            dest.writeString(this.Address);
            dest.writeString(this.HeadImg);
            dest.writeString(this.CompanyDsc);
            dest.writeString(this.Contacts);
            dest.writeString(this.Tel);
            dest.writeString(this.ContractFile);
            dest.writeInt(this.CompanyType);
            dest.writeString(this.Latitude);
            dest.writeString(this.Longitude);
            dest.writeString(this.ProvinceId);
            dest.writeString(this.CityId);
            dest.writeString(this.AreaId);
            dest.writeString(this.Province);
            dest.writeString(this.City);
            dest.writeString(this.Area);
            dest.writeDouble(this.distance);
        }

        /**
         * Empty constructor for building entries through the setters.
         */
        public MessageJsonBean() {
        }

        /**
         * Reads in exactly the writeToParcel order: eight strings, the int CompanyType, eight more
         * strings, then the double distance.
         */
        protected MessageJsonBean(Parcel in) {
            this.Id = in.readString();
            this.CompanyName = in.readString();
            this.Address = in.readString();
            this.HeadImg = in.readString();
            this.CompanyDsc = in.readString();
            this.Contacts = in.readString();
            this.Tel = in.readString();
            this.ContractFile = in.readString();
            this.CompanyType = in.readInt();
            this.Latitude = in.readString();
            this.Longitude = in.readString();
            this.ProvinceId = in.readString();
            this.CityId = in.readString();
            this.AreaId = in.readString();
            this.Province = in.readString();
            this.City = in.readString();
            this.Area = in.readString();
            this.distance = in.readDouble();
        }

        /**
         * Android finds this static field by the name CREATOR when rebuilding entries from a
         * Parcel, so it must stay public, static and keep that name.
         */
        public static final Parcelable.Creator<MessageJsonBean> CREATOR = new Parcelable.Creator<MessageJsonBean>() {
            @Override
            public MessageJsonBean createFromParcel(Parcel source) {
                return new MessageJsonBean(source);
            }

            @Override
            public MessageJsonBean[] newArray(int size) {
                // Returns an array of the requested size whose slots are all null.
                return new MessageJsonBean[size];
            }
        };

        // Orders by ascending distance
        @Override
        public int compareTo(@NonNull MessageJsonBean another) {
            // The sign of the difference picks the result. For example, distances 2.5 and 4.0 give
            // d = -1.5 and so -1, which puts the nearer entry first. If either distance is NaN,
            // both tests fail and 0 is returned.
            double d = getDistance() - another.getDistance();
            return d < 0 ? -1 : (d > 0 ? 1 : 0);
        }
    }
}
