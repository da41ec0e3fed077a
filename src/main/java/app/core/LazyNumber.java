package app.core;

import java.math.BigDecimal;

/**
 * Keeps the number as its source string and parses it again on every conversion. Nothing is
 * cached, so a bad string only fails when a value is first asked for.
 */
public final class LazyNumber extends Number {
    private final String value;

    /**
     * Constructs a new {@code LazyNumber}.
     *
     * @param value is the string representation of the number to be returned.
     */
    public LazyNumber(String value){
        this.value = value;
    }

    /**
     * Returns the value of the wrapped number as an {@code int} value.
     *
     * @return the numeric value as parsed {@code int}.
     * @throws java.lang.NumberFormatException if the string value does not
     *         contain a parsable number.
     */
    @Override
    public final int intValue() {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // fall back to long and truncate
            try {
                // An integer outside int range keeps only its low 32 bits, so "4294967297" yields
                // 1.
                return (int) Long.parseLong(value);
            } catch (NumberFormatException e2) {
                // fall back to BigDecimal, propagate exception if error
                final BigDecimal bd = new BigDecimal(value);
                return bd.intValue();
            }
        }
    }

    /**
     * Returns the value of the wrapped number as an {@code long} value.
     *
     * @return the numeric value as parsed {@code long}.
     * @throws java.lang.NumberFormatException if the string value does not
     *         contain a parsable number.
     */
    @Override
    public final long longValue(){
        try{
            return Long.parseLong(value);
        }catch (NumberFormatException e){
            // fall back to BigDecimal, propagate exception if error
            final BigDecimal bd = new BigDecimal(value);
            // Values beyond long range keep only their low 64 bits, and any fraction is dropped.
            return bd.longValue();
        }
    }

    /**
     * Returns the value of the wrapped number as an {@code float} value.
     *
     * @return the numeric value as parsed {@code float}.
     * @throws java.lang.NumberFormatException if the string value does not
     *         contain a parsable number.
     */
    @Override
    public final float floatValue(){
        return Float.parseFloat(value);
    }

    /**
     * Returns the value of the wrapped number as an {@code double} value.
     *
     * @return the numeric value as parsed {@code double}.
     * @throws java.lang.NumberFormatException if the string value does not
     *         contain a parsable number.
     */
    @Override
    public final double doubleValue(){
        return Double.parseDouble(value);
    }

    @Override
    public final String toString(){
        // Returns the string exactly as given, with no normalization.
        return value;
    }

    /**
     * Writes this number to a java serialization stream
     * as a {@link BigDecimal}.
     *
     * @return A new instance of {@link BigDecimal}.
     */
    private Object writeReplace() {
        // The stream carries a BigDecimal, so reading it back yields a BigDecimal rather than this
        // class. A value BigDecimal cannot parse fails at write time.
        return new BigDecimal(value);
    }
}
