/*
 * Holds a list of server nodes, each known by its ip string.
 */
package com.renberen.free.model;

import java.util.List;

public class NodeListBean {
    public List<Nodelist> lists;
}
