// Stand-in for the TGSDK video-ad SDK: listener of a shown ad (each call names the placement).
package com.ixderia.sgsdk.tgsdklib.ad;

public interface ITGADListener {

    void onShowSuccess(String placement);

    void onShowFailed(String placement, String error);

    void onADComplete(String placement);

    void onADClick(String placement);

    void onADClose(String placement);
}
