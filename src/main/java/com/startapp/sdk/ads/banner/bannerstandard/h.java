/*
 * Runnable that, when run, passes its stored layout to CloseableLayout.access$3300.
 */
package com.startapp.sdk.ads.banner.bannerstandard;

public final class h implements Runnable {
    public final CloseableLayout a;


    public h(CloseableLayout closeableLayout) {
        this.a = closeableLayout;
    }

    @Override
    public final void run() {
        CloseableLayout.access$3300(a);
    }
}
