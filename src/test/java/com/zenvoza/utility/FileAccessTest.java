/*
 * Checks that FileAccess.String2InputStream returns a stream whose bytes, read fully and decoded
 * back, equal the given string.
 */
package com.zenvoza.utility;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import org.junit.Test;

public class FileAccessTest {
	@Test
	public void streamsTheStringsBytes() throws Exception {
		InputStream in = FileAccess.String2InputStream("MsgList 42");
		assertEquals("MsgList 42", new String(in.readAllBytes()));
	}
}
