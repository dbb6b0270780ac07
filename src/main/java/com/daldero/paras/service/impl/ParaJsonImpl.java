/*
 * Serves values from a JSON file as an IPara, caching them in propMap and reloading the file on a
 * schedule read from paras.properties. getValue decides when to drop the cache, using count
 * against load_change_count and the load_change_test flag. Any read that finds propMap null calls
 * init, which rereads those two settings through initProp and then parses the file. The typed
 * getters load only when nothing is cached and never advance count.
 */
package com.daldero.paras.service.impl;

import com.daldero.paras.service.IPara;
import com.daldero.paras.util.CommMethod;
import com.daldero.paras.util.Path;
import com.daldero.paras.util.SysProp;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * com.daldero.paras.service.impl.ParaJsonImpl 不支持xml文件
 */
public class ParaJsonImpl
  implements IPara
{
  private Logger log4 = Logger.getLogger(ParaJsonImpl.class);

  public ParaJsonImpl()
  {
    // fileName stays unset here, so setFileName must be called before any read, because init calls
    // fileName.endsWith.
    initProp();
  }

  /**
   * load_change_count stays 0 until the first load, which shifts the reload count as traced in
   * getValue.
   */
  public ParaJsonImpl(String fileName)
  {
    this.fileName = fileName;
  }

  /**
   * Field initializers run before any constructor body, so sysProp is ready when the no-arg
   * constructor calls initProp.
   */
  private SysProp sysProp = new SysProp("paras.properties");
  private int count;
  /**
   * This class never sets it to true, so initProp runs on every init.
   */
  private boolean sysLoad = false;

  public boolean getBoolValue(String key) throws Exception
  {
    if (this.propMap == null) {
      init();
    }
    // A missing key is appended as the text "null", and that text is what parseBool receives.
    String value = new StringBuilder().append(this.propMap.get(key)).toString();
    return CommMethod.parseBool(value);
  }

  public double getDoubleValue(String key) throws Exception
  {
    if (this.propMap == null) {
      init();
    }
    // A missing key gives "null", and parseDouble throws NumberFormatException. If propMap is
    // still null after init, get throws NullPointerException.
    return Double.parseDouble(new StringBuilder().append(this.propMap.get(key)).toString());
  }

  public int getIntValue(String key) throws Exception
  {
    if (this.propMap == null) {
      init();
    }
    return Integer.parseInt(new StringBuilder().append(this.propMap.get(key)).toString());
  }

  public String getValue(String key)
  {
    // reload the file for the first load_change_count reads, and on every read in test mode
    if (this.count < this.load_change_count)
    {
      // Example with load_change_count 10 and the one-argument constructor: the first call sees 0
      // < 0, loads because propMap is null, and sets the limit to 10. Calls 2 to 11 each reload
      // and advance count to 10, and from call 12 the cache is kept.
      this.propMap = null;
      this.count += 1;
    }

    if (this.load_change_test) {
      this.propMap = null;
      this.count += 1;
    }
    if (this.propMap == null) {
      init();
    }

    // A missing key, or a file of another type, returns null.
    if (this.propMap == null || this.propMap.get(key) == null) {
      return null;
    }
    // Values are the parsed JSON objects, so the text comes from their toString; a JSON number 5
    // gives "5".
    return new StringBuilder().append(this.propMap.get(key)).toString();
  }

  private void initProp()
  {
    try {
      // If parseInt throws, as for a missing setting, the load_change_test line is skipped too.
      // Both fields then keep their previous values, initially 0 and false.
      this.load_change_count = Integer.parseInt(this.sysProp.getProperty("load_change_count"));
      // Boolean.parseBoolean gives false for anything other than "true" in any case, including
      // null.
      this.load_change_test = Boolean.parseBoolean(this.sysProp.getProperty("load_change_test"));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void init()
  {
    if (!this.sysLoad) {
      initProp();
    }
    this.log4.info(new StringBuilder().append("reload ").append(this.fileName).append(" ").append(this.count).toString());
    // Only names ending in ".json" are loaded. For any other name, propMap stays null, so the
    // error is logged on every call and getValue returns null.
    if (this.fileName.endsWith(".json")) {
      // A fresh empty map is set before reading, so if reading or parsing fails, every key reads
      // as missing until the next reload.
      this.propMap = new HashMap();

      String real_path = this.fileName;
      real_path = real_path.replaceAll("\\\\", "/");
      // Backslashes become '/', and a name with no '/' is read from the classes path.
      if (real_path.indexOf("/") < 0) {
        real_path = new StringBuilder().append(Path.getClassesPath()).append(File.separator).append(this.fileName).toString();
      }
      try
      {
        List<String> lineList = Path.readLineFile(real_path);
        StringBuffer sb = new StringBuffer();
        for (String line : lineList) {
          sb.append(line.trim());
        }
        JSONObject jo = new JSONObject(sb.toString());

        // Only top-level names become keys; a nested object is stored whole as a value.
        Iterator iter = jo.sortedKeys();

        Object key = null;

        while (iter.hasNext()) {
          key = iter.next();
          this.propMap.put(key, jo.get(new StringBuilder().append(key).toString()));
        }
      }
      catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      this.log4.error(new StringBuilder().append("Invalid file type:").append(this.fileName).toString());
    }
  }

  private int load_change_count;

  private JSONObject jsonObj = null;
  private Map propMap;
  private String fileName;
  private boolean load_change_test;

  public String getFileName()
  {
    return this.fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
}
