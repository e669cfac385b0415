// Stand-in for the Madnet SDK.
package com.madnet.ads;

public enum AdResponseStatus {
}
