/*
 * Contract for responses that fill themselves from raw reply bytes.
 */
package com.lenovo.client;

public interface AmsResponse {
	
	void parseFrom(byte[] bytes);

}
