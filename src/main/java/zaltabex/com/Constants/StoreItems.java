/*
 * Product ids of the store's five in-app items, kept as constants and also as one fixed, ordered
 * list.
 */
package zaltabex.com.Constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class StoreItems {

    public static final String SMALL_PACK = "kenken_small_pack";
    public static final String MEDIUM_PACK = "kenken_medium_pack";
    public static final String LARGE_PACK = "kenken_large_pack";
    public static final String ANNUAL_SUBSCRIPTION = "kenken_annual_subscription";
    public static final String AD_FREE = "kenken_ad_free";

    // the product ids in the order of the store's rows
    private static final List<String> items = Collections.unmodifiableList(
            Arrays.asList(SMALL_PACK, MEDIUM_PACK, LARGE_PACK, ANNUAL_SUBSCRIPTION, AD_FREE));

    /**
     * Returns the same unmodifiable list on every call, so add, remove or set on it throws
     * UnsupportedOperationException.
     */
    public static List<String> getItem() {
        return items;
    }
}
