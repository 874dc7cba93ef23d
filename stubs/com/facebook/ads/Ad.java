// Stand-in for Facebook Audience Network's ad SDK, which is not served here: an ad.
package com.facebook.ads;

public interface Ad {
}
