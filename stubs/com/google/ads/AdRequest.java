// Stand-in for the legacy Google AdMob SDK's AdRequest: an empty request, and the ErrorCode type that
// MainActivity's listener names.
package com.google.ads;

public class AdRequest {
	/**
	 * Has no constants here, unlike the SDK enum, which has values such as NO_FILL.
	 */
	public enum ErrorCode {
	}
}
