/*
 * Gson model of a reply whose data object holds an int under "pay_for_it" and a string under
 * "card_no".
 */
package com.valmelor.realsdk.http.bean;

import com.google.gson.annotations.SerializedName;

public class BeanGift {

    @SerializedName("result")
    private int result;
    @SerializedName("data")
    private DataBean data;
    @SerializedName("error")
    private String error;

    public DataBean getData() {
        return data;
    }

    public String getError() {
        return error;
    }

    public int getResult() {
        return result;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public static class DataBean {

        /**
         * As an int it reads 0 when the key is absent, so a missing value cannot be told apart
         * from an explicit 0.
         */
        @SerializedName("pay_for_it")
        private int payForIt;
        /**
         * Held as text, so a value like "0012" keeps leading zeros that an int would drop.
         */
        @SerializedName("card_no")
        private String cardNo;

        public String getCardNo() {
            return cardNo;
        }

        public int getPayForIt() {
            return payForIt;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setPayForIt(int payForIt) {
            this.payForIt = payForIt;
        }
    }
}
