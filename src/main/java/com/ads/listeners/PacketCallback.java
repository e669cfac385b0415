/*
 * Two-method callback reporting whether a packet arrived or failed.
 */
package com.ads.listeners;

public interface PacketCallback {

	void received();
	
	void error();
	
}
