// Stand-in for the Audience Network SDK, which no registry here serves: the error of a failed ad.
package com.facebook.ads;

public class AdError {
}
