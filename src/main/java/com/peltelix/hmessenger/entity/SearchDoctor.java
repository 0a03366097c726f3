/*
 * Holds a message, an integer status, a token, two integer counts and a list of nested entries,
 * each made of ten string fields: an id, a name, province and city ids, a title, work, field,
 * department, description and a head image URL. The outer class only stores and returns these
 * values. The nested class implements Android's Parcelable: it writes its ten strings in one order
 * and reads them back in that same order through the Parcel constructor that CREATOR calls.
 */
package com.peltelix.hmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchDoctor {

    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    /**
     * Null until setMessageJson is called; the getter returns this same list reference, so edits
     * through it change this object.
     */
    private List<MessageJsonBean> messageJson;

    public SearchDoctor() {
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
     * Nested entry made only of strings. It does not implement Comparable, so sorting a list of
     * these needs an explicit Comparator, or the standard sort throws ClassCastException.
     */
    public static class MessageJsonBean implements Parcelable {

        private String Id;
        private String RealName;
        private String ProvinceId;
        private String CityId;
        private String Title;
        private String DoctorWork;
        private String Field;
        private String DepartmentName;
        private String Description;
        private String HeadImageUrl;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getRealName() {
            return RealName;
        }

        public void setRealName(String RealName) {
            this.RealName = RealName;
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

        public String getTitle() {
            return Title;
        }

        public void setTitle(String Title) {
            this.Title = Title;
        }

        public String getDoctorWork() {
            return DoctorWork;
        }

        public void setDoctorWork(String DoctorWork) {
            this.DoctorWork = DoctorWork;
        }

        public String getField() {
            return Field;
        }

        public void setField(String Field) {
            this.Field = Field;
        }

        public String getDepartmentName() {
            return DepartmentName;
        }

        public void setDepartmentName(String DepartmentName) {
            this.DepartmentName = DepartmentName;
        }

        public String getDescription() {
            return Description;
        }

        public void setDescription(String Description) {
            this.Description = Description;
        }

        public String getHeadImageUrl() {
            return HeadImageUrl;
        }

        public void setHeadImageUrl(String HeadImageUrl) {
            this.HeadImageUrl = HeadImageUrl;
        }

        @Override
        public int describeContents() {
            // Returns 0 because none of the fields is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These ten writeString calls fix the Parcel layout. The constructor must read the
            // same ten fields in the same sequence, or each value lands in a neighbouring field.
            // Null fields come back as null.
            dest.writeString(this.Id);
            dest.writeString(this.RealName);
            dest.writeString(this.ProvinceId);
            dest.writeString(this.CityId);
            dest.writeString(this.Title);
            dest.writeString(this.DoctorWork);
            dest.writeString(this.Field);
            dest.writeString(this.DepartmentName);
            dest.writeString(this.Description);
            dest.writeString(this.HeadImageUrl);
        }

        public MessageJsonBean() {
        }

        /**
         * Mirrors writeToParcel field for field. A new field has to be added at the same position
         * in both methods, or every value after it shifts.
         */
        protected MessageJsonBean(Parcel in) {
            this.Id = in.readString();
            this.RealName = in.readString();
            this.ProvinceId = in.readString();
            this.CityId = in.readString();
            this.Title = in.readString();
            this.DoctorWork = in.readString();
            this.Field = in.readString();
            this.DepartmentName = in.readString();
            this.Description = in.readString();
            this.HeadImageUrl = in.readString();
        }

        /**
         * Android locates this field by the name CREATOR to rebuild entries from a Parcel, so its
         * name and its public static modifiers must stay.
         */
        public static final Parcelable.Creator<MessageJsonBean> CREATOR = new Parcelable.Creator<MessageJsonBean>() {
            @Override
            public MessageJsonBean createFromParcel(Parcel source) {
                return new MessageJsonBean(source);
            }

            @Override
            public MessageJsonBean[] newArray(int size) {
                // The array comes back with every slot null.
                return new MessageJsonBean[size];
            }
        };
    }
}
