/*
 * Holds a reply whose nested MessageJsonBean describes one order: template and sample type names,
 * contact and mobile, patient name and id card, hospital, sample time and creation time, plus an
 * integer status. The outer envelope is a plain bean, but the nested bean implements Parcelable so
 * it can be passed between Android components in a Bundle or Intent. writeToParcel and the Parcel
 * constructor must visit the ten fields in the same order and with matching types, because a
 * Parcel is read back positionally.
 */
package com.peltelix.hmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 二维码生成结果实体类
 */
public class GeneQRResult {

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

    public void setTotal(int total) {
        Total = total;
    }

    public int getTotalCoin() {
        return TotalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        TotalCoin = totalCoin;
    }

    public static class MessageJsonBean implements Parcelable {

        /**
         * OrderStatus is an int, so an unset value reads 0 and survives a parcel round trip as 0.
         */
        private int OrderStatus;
        private String TemplateName;
        private String SampleTypeName;
        private String Contactor;
        private String Mobile;
        private String PatientName;
        private String PatientIdCard;
        private String HospitalName;
        private String GetSampleTime;
        private String CreationTime;

        public int getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(int OrderStatus) {
            this.OrderStatus = OrderStatus;
        }

        public String getTemplateName() {
            return TemplateName;
        }

        public void setTemplateName(String TemplateName) {
            this.TemplateName = TemplateName;
        }

        public String getSampleTypeName() {
            return SampleTypeName;
        }

        public void setSampleTypeName(String SampleTypeName) {
            this.SampleTypeName = SampleTypeName;
        }

        public String getContactor() {
            return Contactor;
        }

        public void setContactor(String Contactor) {
            this.Contactor = Contactor;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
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

        public String getHospitalName() {
            return HospitalName;
        }

        public void setHospitalName(String HospitalName) {
            this.HospitalName = HospitalName;
        }

        public String getGetSampleTime() {
            return GetSampleTime;
        }

        public void setGetSampleTime(String GetSampleTime) {
            this.GetSampleTime = GetSampleTime;
        }

        public String getCreationTime() {
            return CreationTime;
        }

        public void setCreationTime(String CreationTime) {
            this.CreationTime = CreationTime;
        }

        @Override
        public int describeContents() {
            // Returning 0 tells Android the parcel holds no special objects such as file
            // descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // OrderStatus is written first as an int; the Parcel constructor must read it first
            // with readInt, or every later read would take the wrong data.
            dest.writeInt(this.OrderStatus);
            dest.writeString(this.TemplateName);
            dest.writeString(this.SampleTypeName);
            dest.writeString(this.Contactor);
            dest.writeString(this.Mobile);
            dest.writeString(this.PatientName);
            dest.writeString(this.PatientIdCard);
            dest.writeString(this.HospitalName);
            dest.writeString(this.GetSampleTime);
            // Adding a field means adding a write here and a read at the same position in the
            // Parcel constructor.
            dest.writeString(this.CreationTime);
        }

        /**
         * Declaring the Parcel constructor removes Java's implicit no-argument constructor, so
         * this empty one keeps new MessageJsonBean() working for ordinary creation.
         */
        public MessageJsonBean() {
        }

        /**
         * Reads fields back in exactly the order writeToParcel wrote them; readString gives null
         * for a field that was null when written.
         */
        protected MessageJsonBean(Parcel in) {
            this.OrderStatus = in.readInt();
            this.TemplateName = in.readString();
            this.SampleTypeName = in.readString();
            this.Contactor = in.readString();
            this.Mobile = in.readString();
            this.PatientName = in.readString();
            this.PatientIdCard = in.readString();
            this.HospitalName = in.readString();
            this.GetSampleTime = in.readString();
            this.CreationTime = in.readString();
        }

        /**
         * The Android framework looks up this CREATOR field by name to rebuild the bean, so it
         * must keep that name and stay public static final.
         */
        public static final Parcelable.Creator<MessageJsonBean> CREATOR = new Parcelable.Creator<MessageJsonBean>() {
            @Override
            public MessageJsonBean createFromParcel(Parcel source) {
                return new MessageJsonBean(source);
            }

            @Override
            public MessageJsonBean[] newArray(int size) {
                // Returns an array of the given size with every slot null; callers fill it.
                return new MessageJsonBean[size];
            }
        };
    }
}
