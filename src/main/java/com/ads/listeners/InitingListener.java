/*
 * Single-method callback signalling that initialisation has finished.
 */
package com.ads.listeners;

public interface InitingListener {

	void inited();
	
}
