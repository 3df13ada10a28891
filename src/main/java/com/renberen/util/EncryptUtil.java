package com.renberen.util;

public class EncryptUtil {
    // The secret that getSign puts around the sorted parameters; the API server holds the same.
    public static final String encodeKey = "renberen-sign-key";
}
