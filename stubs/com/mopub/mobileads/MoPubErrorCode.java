// Stand-in for the MoPub SDK (not served): the error code passed to failure callbacks.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
