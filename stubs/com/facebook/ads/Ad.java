// Stand-in for Facebook Audience Network's Ad (not served by any registry here); ads are not rebuilt.
package com.facebook.ads;

public interface Ad {
}
