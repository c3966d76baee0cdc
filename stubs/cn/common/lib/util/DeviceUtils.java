// Stand-in for the outside device-utilities library (small working replacement): tells whether the
// storage that holds the cached ad video (the app's files directory) can be read.
package cn.common.lib.util;

import android.content.Context;

import java.io.File;

public class DeviceUtils {
    public static boolean isAvailable(Context context) {
        File dir = context.getFilesDir();
        return dir != null && dir.canRead();
    }
}
