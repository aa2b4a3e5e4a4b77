package valmelor.mobile.framework.object;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the host framework's pay request, as the game fills it: price in cents.
 */
public class Pay implements Parcelable {
    private String price;
    private String productName;
    private String productDesc;
    private String orderId;
    private String payNotifyUrl;
    private String serverName;
    private String extension;

    public Pay(String price, String productName, String productDesc, String orderId,
               String payNotifyUrl, String serverName, String extension) {
        this.price = price;
        this.productName = productName;
        this.productDesc = productDesc;
        this.orderId = orderId;
        this.payNotifyUrl = payNotifyUrl;
        this.serverName = serverName;
        this.extension = extension;
    }

    protected Pay(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
    }

    public String getPrice() {
        return price;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public String getServerName() {
        return serverName;
    }

    public String getExtension() {
        return extension;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(price);
        dest.writeString(productName);
        dest.writeString(productDesc);
        dest.writeString(orderId);
        dest.writeString(payNotifyUrl);
        dest.writeString(serverName);
        dest.writeString(extension);
    }

    public static final Creator<Pay> CREATOR = new Creator<Pay>() {
        @Override
        public Pay createFromParcel(Parcel in) {
            return new Pay(in);
        }

        @Override
        public Pay[] newArray(int size) {
            return new Pay[size];
        }
    };
}
