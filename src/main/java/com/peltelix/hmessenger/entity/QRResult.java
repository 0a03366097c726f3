/*
 * Holds the shared reply fields and one nested MessageJsonBean that carries four Strings, an int
 * and a list of DetailsBean items. Both nested classes implement Android's Parcelable:
 * writeToParcel writes each field in a fixed order, and the protected Parcel constructor, reached
 * through the static CREATOR, reads them back in that same order. The outer QRResult is not
 * Parcelable, so only the nested beans can go into a Parcel. DetailsBean is also the element type
 * of MyProductQRDetail's list.
 */
package com.peltelix.hmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 二维码扫码信息
 */

public class QRResult {

    private String message;
    private MessageJsonBean messageJson;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public MessageJsonBean getMessageJson() {
        return messageJson;
    }

    public void setMessageJson(MessageJsonBean messageJson) {
        this.messageJson = messageJson;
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

    public static class MessageJsonBean implements Parcelable {

        private String Id;
        private String PatientName;
        private String PatientIdCard;
        private String DiseaseName;
        private int OrderStatus;
        /**
         * Must hold DetailsBean items, since it is written with writeTypedList and rebuilt with
         * DetailsBean.CREATOR.
         */
        private List<DetailsBean> Details;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public String getPatientName() {
            return PatientName;
        }

        public void setPatientName(String PatientName) {
            this.PatientName = PatientName;
        }

        public String getPatientIdCard() {
            return PatientIdCard;
        }

        public void setPatientIdCard(String PatientIdCard) {
            this.PatientIdCard = PatientIdCard;
        }

        public String getDiseaseName() {
            return DiseaseName;
        }

        public void setDiseaseName(String DiseaseName) {
            this.DiseaseName = DiseaseName;
        }

        public int getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(int OrderStatus) {
            this.OrderStatus = OrderStatus;
        }

        public List<DetailsBean> getDetails() {
            return Details;
        }

        public void setDetails(List<DetailsBean> Details) {
            this.Details = Details;
        }

        /**
         * Returning 0 tells Android the flattened form holds no file descriptors; every field is a
         * String, an int or a list of DetailsBean.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Field order here is the layout the Parcel constructor reads back, and a Parcel carries
         * no field names, so swapping two writeString calls would silently exchange values; flags
         * is unused.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeString and readString carry null as null, so unset String fields survive a
            // round trip.
            dest.writeString(this.Id);
            dest.writeString(this.PatientName);
            dest.writeString(this.PatientIdCard);
            dest.writeString(this.DiseaseName);
            dest.writeInt(this.OrderStatus);
            // Each element is flattened by its own DetailsBean.writeToParcel.
            dest.writeTypedList(this.Details);
        }

        /**
         * Declared explicitly because adding the Parcel constructor removes Java's implicit
         * no-argument one; it leaves every field null or 0.
         */
        public MessageJsonBean() {
        }

        /**
         * Reads must mirror writeToParcel exactly; for example, reading OrderStatus before
         * DiseaseName would take bytes written for a String as the int.
         */
        protected MessageJsonBean(Parcel in) {
            this.Id = in.readString();
            this.PatientName = in.readString();
            this.PatientIdCard = in.readString();
            this.DiseaseName = in.readString();
            this.OrderStatus = in.readInt();
            // Builds a new list from the parcel, using DetailsBean.CREATOR for each element.
            this.Details = in.createTypedArrayList(DetailsBean.CREATOR);
        }

        /**
         * Android finds this through a public static final field named CREATOR; the unqualified
         * Creator resolves to Parcelable.Creator because the class implements Parcelable.
         */
        public static final Creator<MessageJsonBean> CREATOR = new Creator<MessageJsonBean>() {
            @Override
            public MessageJsonBean createFromParcel(Parcel source) {
                return new MessageJsonBean(source);
            }

            // Returns an array of the requested size whose slots are all null.
            @Override
            public MessageJsonBean[] newArray(int size) {
                return new MessageJsonBean[size];
            }
        };

        /**
         * Parcelable leaf bean of six Strings, used in Details above and in MyProductQRDetail's
         * product list.
         */
        public static class DetailsBean implements Parcelable {

            private String SaleCount;
            private String ApprovalNumber;
            private String ProductId;
            private String ProductName;
            private String SmallImg1Url;
            private String CompanyName;

            public String getSaleCount() {
                return SaleCount;
            }

            public void setSaleCount(String SaleCount) {
                this.SaleCount = SaleCount;
            }

            public String getApprovalNumber() {
                return ApprovalNumber;
            }

            public void setApprovalNumber(String ApprovalNumber) {
                this.ApprovalNumber = ApprovalNumber;
            }

            public String getProductId() {
                return ProductId;
            }

            public void setProductId(String ProductId) {
                this.ProductId = ProductId;
            }

            public String getProductName() {
                return ProductName;
            }

            public void setProductName(String ProductName) {
                this.ProductName = ProductName;
            }

            public String getSmallImg1Url() {
                return SmallImg1Url;
            }

            public void setSmallImg1Url(String SmallImg1Url) {
                this.SmallImg1Url = SmallImg1Url;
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

            /**
             * Writes SaleCount, ApprovalNumber, ProductId, ProductName, SmallImg1Url and
             * CompanyName in that order; all six are Strings, so a mismatch with the constructor
             * below would not throw but would put values in the wrong fields.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.SaleCount);
                dest.writeString(this.ApprovalNumber);
                dest.writeString(this.ProductId);
                dest.writeString(this.ProductName);
                dest.writeString(this.SmallImg1Url);
                dest.writeString(this.CompanyName);
            }

            /**
             * Explicit no-argument constructor, needed because the Parcel constructor suppresses
             * the implicit one; all fields start null.
             */
            public DetailsBean() {
            }

            protected DetailsBean(Parcel in) {
                this.SaleCount = in.readString();
                this.ApprovalNumber = in.readString();
                this.ProductId = in.readString();
                this.ProductName = in.readString();
                this.SmallImg1Url = in.readString();
                this.CompanyName = in.readString();
            }

            /**
             * MessageJsonBean's Parcel constructor uses this to rebuild Details, so renaming or
             * removing it breaks reading that list.
             */
            public static final Parcelable.Creator<DetailsBean> CREATOR = new Parcelable.Creator<DetailsBean>() {
                @Override
                public DetailsBean createFromParcel(Parcel source) {
                    return new DetailsBean(source);
                }

                @Override
                public DetailsBean[] newArray(int size) {
                    return new DetailsBean[size];
                }
            };
        }
    }
}
