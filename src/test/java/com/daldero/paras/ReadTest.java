/*
 * Reads the same kind of values from the properties, XML and JSON test files on the class path and
 * checks typed access: success, a missing key giving null, and the exception when a value does not
 * fit the asked type. Also checks Windows-style absolute paths and that Paras falls back to
 * defaults for settings its file leaves out.
 */
package com.daldero.paras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.daldero.paras.props.Paras;
import com.daldero.paras.service.IPara;
import com.daldero.paras.service.impl.ParaJsonImpl;
import com.daldero.paras.service.impl.ParaPropImpl;
import com.daldero.paras.service.impl.ParaXmlImpl;

import java.io.File;

import org.junit.Test;

public class ReadTest {
	@Test
	public void propertiesTypedReads() throws Exception {
		IPara para = new ParaPropImpl("limits.properties");
		assertEquals("Limits", para.getValue("title"));
		assertEquals(0.75, para.getDoubleValue("ratio"), 0);
		assertTrue(para.getBoolValue("enabled"));
		// max_items in this file is not a whole number, so the int read throws instead of
		// returning a default.
		assertThrows(NumberFormatException.class, () -> para.getIntValue("max_items"));
	}

	@Test
	public void xmlTypedReads() throws Exception {
		IPara para = new ParaXmlImpl("limits.xml");
		assertEquals("Limits", para.getValue("title"));
		assertEquals(40, para.getIntValue("max_items"));
		assertFalse(para.getBoolValue("enabled"));
		// The XML ratio does not parse as a double, so this read throws.
		assertThrows(NumberFormatException.class, () -> para.getDoubleValue("ratio"));
		assertNull(para.getValue("missing"));
	}

	@Test
	public void jsonTypedReads() throws Exception {
		IPara para = new ParaJsonImpl("limits.json");
		assertEquals("Limits", para.getValue("title"));
		assertEquals(40, para.getIntValue("max_items"));
		assertEquals(0.5, para.getDoubleValue("ratio"), 0);
		// The JSON enabled value is not true or false, so the read throws rather than giving
		// false.
		assertThrows(IllegalArgumentException.class, () -> para.getBoolValue("enabled"));
		assertNull(para.getValue("missing"));
	}

	@Test
	public void absolutePathWithBackslashes() {
		// The absolute path with every slash turned into a backslash checks that readers accept
		// this form on any platform.
		String dir = new File("target/test-classes").getAbsolutePath().replace('/', '\\') + "\\";
		assertEquals("Limits", new ParaPropImpl(dir + "limits.properties").getValue("title"));
		assertEquals("Limits", new ParaXmlImpl(dir + "limits.xml").getValue("title"));
	}

	/** The test paras.properties sets author and leaves out path_part and comment_length. */
	@Test
	public void parasReadsFileThenDefaults() {
		assertEquals("tester", Paras.getValue("author"));
		// path_part and comment_length are not in the test file, so these values come from Paras'
		// own defaults.
		assertEquals("paras_part.txt", Paras.getValue("path_part"));
		assertEquals(8, Paras.getIntValue("comment_length"));
	}
}
