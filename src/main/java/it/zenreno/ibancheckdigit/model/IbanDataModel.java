package it.zenreno.ibancheckdigit.model;

/** One row of the IBAN country table: the country code, the IBAN length and its length text. */
public class IbanDataModel {

    private final String country;
    private final int maxlen;
    private final int resId;

    public IbanDataModel(String country, int maxlen, int resId) {
        this.country = country;
        this.maxlen = maxlen;
        this.resId = resId;
    }

    public String getCountry() {
        return country;
    }

    public int getMaxlen() {
        return maxlen;
    }

    public int getResId() {
        return resId;
    }
}
