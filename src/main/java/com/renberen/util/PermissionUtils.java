package com.renberen.util;

import android.content.Context;
import android.os.Process;

public class PermissionUtils {

    /**
     * The platform's check for this process: 0 (PERMISSION_GRANTED) or -1 (PERMISSION_DENIED).
     */
    public static int check(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
