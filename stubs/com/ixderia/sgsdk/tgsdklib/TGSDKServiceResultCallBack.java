// Stand-in for the TGSDK video-ad SDK: result of TGSDK.initialize.
package com.ixderia.sgsdk.tgsdklib;

import java.util.Map;

public interface TGSDKServiceResultCallBack {

    void onSuccess(Object result, Map<String, String> params);

    void onFailure(Object result, String error);
}
