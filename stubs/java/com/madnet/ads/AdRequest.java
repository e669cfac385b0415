// Stand-in for the Madnet SDK.
package com.madnet.ads;

public class AdRequest {

	public static class Builder {

		public AdRequest getRequest() {
			return new AdRequest();
		}
	}
}
