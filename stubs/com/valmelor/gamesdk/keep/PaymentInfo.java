package com.valmelor.gamesdk.keep;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the older host's order a game asks to pay; it travels to the pay page in an Intent.
 */
public class PaymentInfo implements Parcelable {
    private final String title;
    private final String description;
    private final String price;
    private final String orderId;
    private final String notifyUrl;
    private final String extraData;

    public PaymentInfo(String title, String description, String price, String orderId, String notifyUrl,
                       String extraData) {
        this.title = title;
        this.description = description;
        this.price = price;
        this.orderId = orderId;
        this.notifyUrl = notifyUrl;
        this.extraData = extraData;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(description);
        out.writeString(price);
        out.writeString(orderId);
        out.writeString(notifyUrl);
        out.writeString(extraData);
    }

    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString());
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };
}
