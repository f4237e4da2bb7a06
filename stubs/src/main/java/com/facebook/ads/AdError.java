// Stand-in for the Facebook Audience Network SDK: the error passed to AdListener.onError.
package com.facebook.ads;

public class AdError {

    static final AdError NO_FILL = new AdError();
}
