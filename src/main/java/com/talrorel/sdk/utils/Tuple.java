package com.talrorel.sdk.utils;

/**
 * Mutable pair of values in public fields, both null until assigned.
 */
public class Tuple<X, Y> {

    public X x;
    public Y y;

}
