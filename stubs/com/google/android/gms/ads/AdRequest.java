// Stand-in for the ad library's AdRequest: ad services are not rebuilt. A request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	/**
	 * Unlike the library's builder, this one has no setters.
	 */
	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
