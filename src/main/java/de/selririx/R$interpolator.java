package de.selririx;

/**
 * Type byte 0x05 marks interpolator resources. These values are ids to load, not curve parameters.
 */
public final class R$interpolator {
    public static final int decelerate_cubic = 0x7f050000;
    public static final int decelerate_quint = 0x7f050001;
}
