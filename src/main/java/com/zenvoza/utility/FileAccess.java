/*
 * Turns a string into an in-memory input stream of its bytes, encoded with the platform default
 * charset.
 */
package com.zenvoza.utility;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class FileAccess {
	
	public static InputStream String2InputStream(String str){
		return new ByteArrayInputStream(str.getBytes());
		
	}
}
