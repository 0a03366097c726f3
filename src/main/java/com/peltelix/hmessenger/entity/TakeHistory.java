/*
 * Holds a message, an integer status, a token, two integer counts and a list of nested entries.
 * Each entry has seven strings: an id, a patient name and id-card number, a sample time, a project
 * name and code, and a sample type. The outer class only stores values. The nested class
 * implements Android's Parcelable: it writes its seven strings in a fixed order and reads them
 * back in that order through the constructor CREATOR calls.
 */
package com.peltelix.hmessenger.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TakeHistory {

    private String message;
    private int status;
    private String token;
    private int Total;
    private int TotalCoin;
    /**
     * Null until setMessageJson is called. The getter returns this same list reference, not a
     * copy.
     */
    private List<MessageJsonBean> messageJson;

    public TakeHistory() {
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

        private String Id;
        private String PatientName;
        private String PatientIdCard;
        /**
         * The sample time is kept as a plain string. Nothing here parses it or checks its format,
         * so sorting entries by it orders them as text.
         */
        private String SampleTime;
        private String ProjectName;
        private String ProjectCode;
        private String SampleType;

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

        public String getSampleTime() {
            return SampleTime;
        }

        public void setSampleTime(String SampleTime) {
            this.SampleTime = SampleTime;
        }

        public String getProjectName() {
            return ProjectName;
        }

        public void setProjectName(String ProjectName) {
            this.ProjectName = ProjectName;
        }

        public String getProjectCode() {
            return ProjectCode;
        }

        public void setProjectCode(String ProjectCode) {
            this.ProjectCode = ProjectCode;
        }

        public String getSampleType() {
            return SampleType;
        }

        public void setSampleType(String SampleType) {
            this.SampleType = SampleType;
        }

        @Override
        public int describeContents() {
            // Returns 0 because no field is a file descriptor.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // These seven writes define the Parcel layout. The constructor must read the same
            // fields in the same order, or values shift into the wrong fields. Null strings come
            // back as null.
            dest.writeString(this.Id);
            dest.writeString(this.PatientName);
            dest.writeString(this.PatientIdCard);
            dest.writeString(this.SampleTime);
            dest.writeString(this.ProjectName);
            dest.writeString(this.ProjectCode);
            dest.writeString(this.SampleType);
        }

        public MessageJsonBean() {
        }

        /**
         * Reads the seven strings in the order writeToParcel wrote them. A new field must be added
         * at the same position in both methods.
         */
        protected MessageJsonBean(Parcel in) {
            this.Id = in.readString();
            this.PatientName = in.readString();
            this.PatientIdCard = in.readString();
            this.SampleTime = in.readString();
            this.ProjectName = in.readString();
            this.ProjectCode = in.readString();
            this.SampleType = in.readString();
        }

        /**
         * Android looks up this static field by the name CREATOR when recreating entries from a
         * Parcel, so its name and modifiers must stay.
         */
        public static final Parcelable.Creator<MessageJsonBean> CREATOR = new Parcelable.Creator<MessageJsonBean>() {
            @Override
            public MessageJsonBean createFromParcel(Parcel source) {
                return new MessageJsonBean(source);
            }

            @Override
            public MessageJsonBean[] newArray(int size) {
                // Returns an array of the requested length with every slot null.
                return new MessageJsonBean[size];
            }
        };
    }
}
