/*
 * Account base type; the tests tie types 1 to VIP and 0 to non-VIP.
 */
package com.renberen.free.model;

public class UserBean {
    public int types;
}
