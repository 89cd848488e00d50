package com.lenovo.smarttv.childrenmode.client.util;

import java.io.IOException;
import java.util.Base64;

/**
 * Decodes the pickup server's Base64 text; hands on to the JDK's decoder.
 */
public class BASE64Decoder {

	public byte[] decodeBuffer(String text) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(text.trim());
		} catch (IllegalArgumentException e) {
			throw new CEFormatException(e.getMessage());
		}
	}
}
