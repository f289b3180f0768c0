// Stand-in for the Facebook Audience Network SDK (not served): an ad handed to listeners.
package com.facebook.ads;

public interface Ad {
}
