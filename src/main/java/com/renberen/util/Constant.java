/*
 * Holds string constants used as keys, here split_enable.
 */
package com.renberen.util;

public class Constant {
    public static final String SPLIT_ENABLE = "split_enable";
}
