/*
 * Extends the account with forbidden, plan_sale, ad limits and its own node list.
 */
package com.renberen.free.model;

import java.util.List;

public class UserInitBean extends UserBean {
    public String forbidden;
    public int plan_sale;
    public int ad_inter_num;
    public int ad_openapp_num;
    public List<Nodelist> lists;
}
