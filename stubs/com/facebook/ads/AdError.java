// Stand-in for the Facebook Audience Network SDK (not served): the error passed to onError.
package com.facebook.ads;

public class AdError {
}
