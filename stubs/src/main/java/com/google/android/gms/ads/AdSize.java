// Stand-in for Google Mobile Ads (pre-v20): banner sizes.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize BANNER = new AdSize();
}
