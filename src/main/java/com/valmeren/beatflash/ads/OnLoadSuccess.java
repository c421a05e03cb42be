/*
 * Callback run when a full-screen ad step finishes or is skipped.
 */
package com.valmeren.beatflash.ads;

public interface OnLoadSuccess {
    void onLoadSuccess(int positionFold, int positionItem);
}
