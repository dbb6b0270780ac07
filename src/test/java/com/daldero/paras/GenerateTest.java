/*
 * Drives each generator on small input files written under target/paras_test/in and checks the
 * Java source it writes under target/paras_test/src: the constant lines, key order, backup of an
 * older class, and that the result compiles. Other tests check sorting of input files, the log
 * written when a constants class names keys a file lacks, and a generated class with built-in
 * defaults, compiled and loaded through its own class loader. Each test clears only its own
 * package folder first.
 */
package com.daldero.paras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldero.paras.props.Paras;
import com.daldero.paras.service.IConstGen;
import com.daldero.paras.service.IPara;
import com.daldero.paras.service.impl.ConstGenJsonImpl;
import com.daldero.paras.service.impl.ConstGenMapImpl;
import com.daldero.paras.service.impl.ConstGenPropImpl;
import com.daldero.paras.service.impl.ConstGenXmlImpl;
import com.daldero.paras.service.impl.ParaJsonImpl;
import com.daldero.paras.service.impl.ParaXmlImpl;
import com.daldero.paras.util.ParaClassUtil;
import com.daldero.paras.util.ParaGen;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.tools.ToolProvider;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

public class GenerateTest {
	/**
	 * Folder for input files the tests write themselves.
	 */
	static final String IN = "target/paras_test/in/";
	/**
	 * Output folder where the generated sources are expected.
	 */
	static final String SRC = "target/paras_test/src/";

	static String write(String name, String content) throws Exception {
		File file = new File(IN + name);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		// Returns the relative path, which callers pass straight to the generators.
		return file.getPath();
	}

	static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	static void clean(String pkg) {
		File dir = new File(SRC + pkg);
		// listFiles gives null when the folder does not exist yet, as on a first run.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	/** Compiles a generated class against the library and log4j into target/paras_test/classes. */
	static boolean compiles(String path) throws Exception {
		// The class path is the location holding the library classes plus the one holding log4j,
		// so generated code can use both.
		String cp = new File(Paras.class.getProtectionDomain().getCodeSource().getLocation().toURI()) + File.pathSeparator
				+ new File(Logger.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		// A zero exit code from javac means the source compiled.
		return ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", cp, "-d", "target/paras_test/classes", path) == 0;
	}

	/**
	 * Log4j appender that keeps each rendered message on its own line, so a test can search the
	 * log text.
	 */
	static class Captured extends AppenderSkeleton {
		StringBuilder sb = new StringBuilder();
		protected void append(LoggingEvent event) { sb.append(event.getRenderedMessage()).append("\n"); }
		public void close() {}
		public boolean requiresLayout() { return false; }
	}

	@Test
	public void propertiesClassKeepsOrderCompilesAndBacksUp() throws Exception {
		clean("gen/prop");
		// a path from the root, a "key = value" line, an indented comment and a dotted key
		String file = new File(write("shop.properties", "# shop\nshop_name=Corner Shop\nmax_items = 25\n  # note\n\nopen_late=true\npay.mode=card\n"))
				.getAbsolutePath();
		// The absolute path contains a slash, so the file is read as a path rather than as a
		// class-path name.
		new ConstGenPropImpl(file, "gen.prop", null).generateClass();
		String src = read(SRC + "gen/prop/Shop.java");
		// "Corner Shop" is cut to eight characters plus "..", while shorter values such as 25 and
		// card stay whole; the dot in pay.mode becomes an underscore in the constant name.
		assertTrue(src, src.contains("public static final String SHOP_NAME=\"shop_name\";//Corner S..\n"));
		assertTrue(src, src.contains("public static final String MAX_ITEMS=\"max_items\";//25\n"));
		assertTrue(src, src.contains("public static final String PAY_MODE=\"pay.mode\";//card\n"));
		// Constants must follow the file's key order, not alphabetical or hash order.
		assertTrue(src.indexOf("SHOP_NAME") < src.indexOf("MAX_ITEMS") && src.indexOf("MAX_ITEMS") < src.indexOf("OPEN_LATE"));
		// The author comes from the author parameter, set to tester in the test paras.properties.
		assertTrue(src.contains("@author tester"));
		assertTrue(compiles(SRC + "gen/prop/Shop.java"));

		// Generating again into the same folder must keep the earlier Shop.java as a backup named
		// Shop_<digits>_bak beside the new one.
		new ConstGenPropImpl(file, "gen.prop", null).generateClass();
		String[] names = new File(SRC + "gen/prop").list();
		assertEquals(2, names.length);
		assertTrue(names[0].matches("Shop_\\d+_bak") || names[1].matches("Shop_\\d+_bak"));
	}

	@Test
	public void xmlClass() throws Exception {
		clean("gen/xml");
		String file = write("store.xml", "<!-- stores -->\n<props>\n<prop><key>store_city</key><value>Lyon</value></prop>\n"
				+ "<prop><key>store_size</key><value>120</value></prop>\n</props>\n");
		new ConstGenXmlImpl(file, "gen.xml", null).generateClass();
		String src = read(SRC + "gen/xml/Store.java");
		assertTrue(src, src.contains("public static final String STORE_CITY=\"store_city\";//Lyon\n"));
		// STORE_CITY before STORE_SIZE shows XML entries keep document order.
		assertTrue(src.indexOf("STORE_CITY") < src.indexOf("STORE_SIZE"));
		assertTrue(compiles(SRC + "gen/xml/Store.java"));
	}

	@Test
	public void jsonClass() throws Exception {
		clean("gen/json");
		String file = write("menu.json", "{\n  \"menu_title\": \"Lunch\",\n  \"menu_items\": 12\n}\n");
		new ConstGenJsonImpl(file, "gen.json", null).generateClass();
		String src = read(SRC + "gen/json/Menu.java");
		assertTrue(src, src.contains("public static final String MENU_TITLE=\"menu_title\";//Lunch\n"));
		// The number 12 is written as its plain text in the comment.
		assertTrue(src.contains("public static final String MENU_ITEMS=\"menu_items\";//12\n"));
		assertTrue(compiles(SRC + "gen/json/Menu.java"));
	}

	@Test
	public void mapClass() throws Exception {
		clean("gen/map");
		Map map = new LinkedHashMap();
		map.put("db_url", "jdbc:x");
		map.put("db_user", "sa");
		// With no input file the class name has to be given, here DbConst; the values come from
		// setMapValue.
		ConstGenMapImpl gen = new ConstGenMapImpl(null, "gen.map", "DbConst");
		gen.setMapValue(map);
		gen.generateClass();
		String src = read(SRC + "gen/map/DbConst.java");
		assertTrue(src, src.contains("public static final String DB_URL=\"db_url\";//jdbc:x\n"));
		assertTrue(src.contains("public static final String DB_USER=\"db_user\";//sa\n"));
		assertTrue(compiles(SRC + "gen/map/DbConst.java"));
	}

	@Test
	public void paraGenPicksGeneratorByFileType() throws Exception {
		clean("gen/all");
		Map map = new LinkedHashMap();
		map.put(write("a.properties", "a_key=1\n"), "gen.all");
		map.put(write("b.xml", "<props><prop><key>b_key</key><value>2</value></prop></props>"), "gen.all");
		map.put(write("c.json", "{\"c_key\": 3}"), "gen.all");
		// A .txt file is not a supported type, so no class is expected for it.
		map.put(write("d.txt", "d_key=4\n"), "gen.all");
		map.put(write("e-f.properties", "e_key=5\n"), "gen.all");
		ParaGen.generateClass(map);
		assertTrue(read(SRC + "gen/all/A.java").contains("A_KEY=\"a_key\""));
		assertTrue(read(SRC + "gen/all/B.java").contains("B_KEY=\"b_key\""));
		assertTrue(read(SRC + "gen/all/C.java").contains("C_KEY=\"c_key\""));
		assertFalse(new File(SRC + "gen/all/D.java").exists());
		// The hyphen in e-f becomes an underscore and only the first letter is capitalised, giving
		// E_f.
		assertTrue(read(SRC + "gen/all/E_f.java").contains("public class E_f{"));
	}

	/** limits.properties on the class path holds max_items=many, which does not parse. */
	@Test
	public void enableDefaultClassFallsBackToItsDefaults() throws Exception {
		clean("gen/def");
		ParaClassUtil util = new ParaClassUtil(write("limits.properties", "title=Limits\nmax_items=25\nlog.dir=C:\\\\users\\\\\"me\"\n"), "gen.def");
		util.setEnableDefault(true);
		// generateClass returns the source and saveClass writes it, the same two steps the
		// generators run together.
		util.saveClass(util.generateClass());
		String src = read(SRC + "gen/def/Limits.java");
		// The default is the value from the written file, 25, stored as text.
		assertTrue(src, src.contains("propMap.put(MAX_ITEMS,\"25\");"));
		assertTrue(src.contains("public static int getIntValue(String key)"));
		assertTrue(compiles(SRC + "gen/def/Limits.java"));
		// The parent is the test class loader, so the loaded class can reach limits.properties and
		// the library.
		URLClassLoader loader = new URLClassLoader(new URL[] { new File("target/paras_test/classes").toURI().toURL() },
				getClass().getClassLoader());
		Class clazz = loader.loadClass("gen.def.Limits");
		// The class-path value "many" does not parse, so getIntValue falls back to the built-in
		// 25, while getValue still returns the raw "many".
		assertEquals(25, clazz.getMethod("getIntValue", String.class).invoke(null, "max_items"));
		assertEquals("many", clazz.getMethod("getValue", String.class).invoke(null, "max_items"));
		assertEquals("C:\\users\\\"me\"", clazz.getMethod("getValue", String.class).invoke(null, "log.dir"));
	}

	public static class Checked {
		public static final String TITLE = "title";
		public static final String SHOP_OWNER = "shop_owner";
	}

	@Test
	public void checkingLogsMissingKeys() throws Exception {
		// Each generator reads its limits file from the class path by simple name.
		IConstGen[] gens = { new ConstGenPropImpl("limits.properties", "gen.check", null),
				new ConstGenXmlImpl("limits.xml", "gen.check", null), new ConstGenJsonImpl("limits.json", "gen.check", null) };
		for (IConstGen gen : gens) {
			Captured log = new Captured();
			Logger.getRootLogger().addAppender(log);
			try {
				// TITLE matches a key in the files and SHOP_OWNER does not, so only SHOP_OWNER
				// must be reported.
				gen.checking(Checked.class);
			} finally {
				// Removing the appender in finally keeps it from catching logs of later tests even
				// if checking throws.
				Logger.getRootLogger().removeAppender(log);
			}
			assertTrue(log.sb.toString(), log.sb.toString().contains("Invalid para:SHOP_OWNER"));
			assertFalse(log.sb.toString().contains("Invalid para:TITLE"));
		}
	}

	@Test
	public void sortPropertiesByBlock() throws Exception {
		String file = write("sort.properties", "b=2\na=1\n\nd=4\nc=3\n");
		new ConstGenPropImpl(file, "gen.sort", null).sort();
		// Keys are sorted only inside each blank-line-separated block: b,a becomes a,b and d,c
		// becomes c,d, and the blank line stays between them.
		assertEquals("a=1\nb=2\n\nc=3\nd=4\n", read(file));
	}

	@Test
	public void sortXmlByKeyReadsTheSame() throws Exception {
		String file = write("sort.xml", "<props>\n<prop><key>b</key><value>2</value></prop>\n<prop><key>a</key><value>1</value></prop>\n</props>\n");
		new ConstGenXmlImpl(file, "gen.sort", null).sort();
		String xml = read(file);
		// After sorting, the entry for a comes first, and reading the file again still gives both
		// values.
		assertTrue(xml, xml.matches("(?s).*<key>a</key>.*<key>b</key>.*"));
		IPara para = new ParaXmlImpl(file);
		assertEquals("1", para.getValue("a"));
		assertEquals("2", para.getValue("b"));
	}

	@Test
	public void sortJsonByKeyReadsTheSame() throws Exception {
		String file = write("sort.json", "{\"b\": 2, \"a\": \"x\"}\n");
		new ConstGenJsonImpl(file, "gen.sort", null).sort();
		String json = read(file);
		assertTrue(json, json.matches("(?s).*\"a\".*\"b\".*"));
		IPara para = new ParaJsonImpl(file);
		assertEquals("x", para.getValue("a"));
		// The JSON number 2 is read back as the text "2".
		assertEquals("2", para.getValue("b"));
	}
}
