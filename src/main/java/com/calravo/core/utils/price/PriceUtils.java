package com.calravo.core.utils.price;

import java.util.Locale;

public class PriceUtils {

    /**
     * 12.5 gives "￥12.50".
     */
    public static String formatPrice(double price) {
        return String.format(Locale.US, "￥%.2f", price);
    }

    /**
     * A price given as text; text that is not a number is shown as it is.
     */
    public static String formatPrice(String price) {
        try {
            return formatPrice(Double.parseDouble(price));
        } catch (RuntimeException e) {
            return price == null ? "" : price;
        }
    }
}
