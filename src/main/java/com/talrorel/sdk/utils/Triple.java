package com.talrorel.sdk.utils;

/**
 * Mutable holder of three values in public fields, all null until assigned.
 */
public class Triple<X, Y, Z> {

    public X x;
    public Y y;
    public Z z;
}
