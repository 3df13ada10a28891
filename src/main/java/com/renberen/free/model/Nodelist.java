/*
 * A single server node, carried only as its ip string.
 */
package com.renberen.free.model;

public class Nodelist {
    public String ip;
}
