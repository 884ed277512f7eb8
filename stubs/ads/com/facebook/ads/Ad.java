// Stand-in for the Audience Network SDK, which no registry here serves: an ad that the app is told about.
package com.facebook.ads;

public interface Ad {
}
