// Stands in for Google Play in-app billing (the IabHelper sample code's Purchase).
package com.android.vending.billing.util;

public class Purchase {

    private final String sku;
    private final String developerPayload;

    Purchase(String sku, String developerPayload) {
        // Built from SKU and payload, where the sample's Purchase parses the purchase JSON.
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
