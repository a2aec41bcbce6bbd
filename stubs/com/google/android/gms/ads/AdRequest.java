// Stand-in for Google Mobile Ads' AdRequest (ad service, not served here): carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
}
