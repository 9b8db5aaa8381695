/*
 * Divides integer amounts by a unit divisor with BigDecimal and HALF_UP rounding, returning a
 * double or fixed-scale text. formatPrice is the price-named entry to divideAndFormat.
 */
package com.draledex.game.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Price arithmetic: amounts kept in the smallest unit (e.g. fen) shown in the display unit.
 */
public class NumberUtils {

    private NumberUtils() {
    }

    /** value / divisor, e.g. divide(1500, 100.0) = 15.0. */
    public static double divide(int value, double divisor) {
        // Ten decimals are kept before the double conversion, e.g. divide(1, 3.0) = 0.3333333333;
        // a zero divisor throws ArithmeticException.
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(divisor), 10, RoundingMode.HALF_UP)
                .doubleValue();
    }

    /** value / divisor rounded half up to scale decimals, e.g. divide(650, 100.0, 2) = 6.5. */
    public static double divide(int value, double divisor, int scale) {
        // HALF_UP rounds a tie away from zero, e.g. divide(1, 8.0, 2) takes 0.125 to 0.13.
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_UP)
                .doubleValue();
    }

    /** value / divisor as text with exactly scale decimals, e.g. divideAndFormat(1500, 100.0, 2) = "15.00". */
    public static String divideAndFormat(int value, double divisor, int scale) {
        // toPlainString keeps the trailing zeros of the scale and never switches to exponent
        // notation.
        return BigDecimal.valueOf(value).divide(BigDecimal.valueOf(divisor), scale, RoundingMode.HALF_UP)
                .toPlainString();
    }

    /** A price in the smallest unit as display text, e.g. formatPrice(650, 100.0, 2) = "6.50". */
    public static String formatPrice(int value, double divisor, int scale) {
        return divideAndFormat(value, divisor, scale);
    }
}
