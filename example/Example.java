/*
 * Runs the whole flow once: three input files, each mapped to a target package, go through
 * ParaGen.generateClass, then each generated source is printed from the folder named by the
 * path_src parameter, and one value is read back at run time through ParaPropImpl.
 */
import com.daldero.paras.props.Paras;
import com.daldero.paras.service.impl.ParaPropImpl;
import com.daldero.paras.util.Path;
import com.daldero.paras.util.ParaGen;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;

/**
 * Generates constants classes from example/shop.properties, store.xml and menu.json into
 * path_src (target/paras_src/), prints them, and reads a value back through ParaPropImpl.
 */
public class Example {
	public static void main(String[] args) throws Exception {
		// Sends log4j output to the console, so errors logged while reading or generating show up.
		BasicConfigurator.configure();
		// A LinkedHashMap keeps the entries in the order they are put.
		Map<String, String> files = new LinkedHashMap<String, String>();
		files.put("example/shop.properties", "demo.shop");
		files.put("example/store.xml", "demo.store");
		files.put("example/menu.json", "demo.menu");
		ParaGen.generateClass(files);
		String path_src = Paras.getValue("path_src");
		// Each path is the package with dots turned into folders plus the capitalised file name,
		// e.g. demo.shop with shop.properties gives demo/shop/Shop.java.
		for (String src : new String[] { "demo/shop/Shop.java", "demo/store/Store.java", "demo/menu/Menu.java" }) {
			System.out.println("===== " + path_src + src);
			for (String line : Path.readLineFile(path_src + src)) {
				System.out.println(line);
			}
		}
		System.out.println("shop_name = " + new ParaPropImpl("example/shop.properties").getValue("shop_name"));
	}
}
