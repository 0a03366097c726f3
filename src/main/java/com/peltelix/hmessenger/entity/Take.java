/*
 * Holds a message, an integer status, a token, two integer counts and a list of nested entries,
 * each a pair of strings: a sale count and a company name. The nested entry implements Android's
 * Parcelable, writing both strings into a Parcel and reading them back in the same order through
 * the constructor that CREATOR invokes.
 */
package com.peltelix.hmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Take {

    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    /**
     * Null until setMessageJson is called; the getter returns this same list, so changes through
     * it alter this object.
     */
    private List<MessageJsonBean> messageJson;

    public Take() {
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

    public static class MessageJsonBean implements Parcelable {

        /**
         * The sale count is a string, so summing or ranking entries needs parsing first. Ordered
         * as text, "9" sorts after "10".
         */
        private String SaleCount;
        private String CompanyName;

        public String getSaleCount() {
            return SaleCount;
        }

        public void setSaleCount(String SaleCount) {
            this.SaleCount = SaleCount;
        }

        public String getCompanyName() {
            return CompanyName;
        }

        public void setCompanyName(String CompanyName) {
            this.CompanyName = CompanyName;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // SaleCount is written first and CompanyName second. The Parcel constructor reads them
            // in that order, so changing the order on only one side swaps the two values.
            dest.writeString(this.SaleCount);
            dest.writeString(this.CompanyName);
        }

        public MessageJsonBean() {
        }

        protected MessageJsonBean(Parcel in) {
            this.SaleCount = in.readString();
            this.CompanyName = in.readString();
        }

        /**
         * Android finds this field by the name CREATOR to rebuild entries, so it must stay public,
         * static and keep that name. newArray returns an array whose slots are all null.
         */
        public static final Parcelable.Creator<MessageJsonBean> CREATOR = new Parcelable.Creator<MessageJsonBean>() {
            @Override
            public MessageJsonBean createFromParcel(Parcel source) {
                return new MessageJsonBean(source);
            }

            @Override
            public MessageJsonBean[] newArray(int size) {
                return new MessageJsonBean[size];
            }
        };
    }
}
