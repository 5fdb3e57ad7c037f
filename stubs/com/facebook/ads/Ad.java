// Stand-in for Audience Network's Ad: what its listeners are handed. Not Facebook's code.
package com.facebook.ads;

public interface Ad {
}
