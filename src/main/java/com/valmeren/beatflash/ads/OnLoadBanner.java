/*
 * Callback that hands a created banner view to the caller.
 */
package com.valmeren.beatflash.ads;

import com.google.android.gms.ads.AdView;

public interface OnLoadBanner {
    void onLoadBanner(AdView adView);
}
