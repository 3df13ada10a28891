/*
 * Stand-in for the subscription (billing) screen, which is not rebuilt here: a plain, empty
 * screen that the "expire" dialog of Tools opens. It sells nothing and grants nothing.
 */
package com.renberen.free;

import android.app.Activity;

public class SubscriptionActivity extends Activity {
}
