// Stand-in for the IronSource ad SDK (not the real SDK), used so the adapters compile and run.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
