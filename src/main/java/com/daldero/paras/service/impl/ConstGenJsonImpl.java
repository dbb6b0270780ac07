/*
 * Builds a class from the keys and values of a JSON file, and can rewrite that file with its keys
 * sorted. generateClass and sort both resolve the file the same way and parse it with readJson;
 * they differ only in output. generateClass hands the sorted keys and a key-to-value map to
 * ParaClassUtil, which builds and saves the class, while sort writes indented JSON back over the
 * file. init creates the ParaClassUtil lazily from the current fileName, packageName and
 * className, so setters called after the first checking or generateClass don't reach it until init
 * runs again.
 */
package com.daldero.paras.service.impl;

import com.daldero.paras.service.IConstGen;
import com.daldero.paras.util.ParaClassUtil;
import com.daldero.paras.util.Path;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.json.JSONObject;

public class ConstGenJsonImpl
  implements IConstGen
{
  private Logger log4 = Logger.getLogger(ConstGenJsonImpl.class);
  public static final String PROP = "prop";
  public static final String KEY = "key";
  public static final String VALUE = "value";
  private ParaClassUtil pcUtil;
  private String fileName;
  private String packageName;
  private String className;

  public ConstGenJsonImpl()
  {
  }

  public ConstGenJsonImpl(String fileName, String packageName, String className)
  {
    this.fileName = fileName;
    this.packageName = packageName;
    this.className = className;
  }

  public void checking(Class clazz)
  {
    this.log4.info(new StringBuilder().append("========checking:").append(this.fileName).toString());
    if (this.pcUtil == null) {
      init();
    }
    this.pcUtil.checking(clazz);
  }

  public void generateClass()
  {
    if (this.pcUtil == null) {
      init();
    }
    try
    {
      // Backslashes become '/', and a name with no '/' is taken as relative to the classes path.
      // For example, "a.json" becomes the classes path, a separator and a.json, while
      // "conf\a.json" is used as "conf/a.json".
      String file_path = this.fileName.replaceAll("\\\\", "/");
      if (file_path.indexOf("/") < 0) {
        file_path = new StringBuilder().append(Path.getClassesPath()).append(File.separator).append(this.fileName).toString();
      }
      JSONObject jo = readJson(file_path);

      // sortedKeys yields the keys in ascending order, so vList and the generated class follow
      // alphabetical key order, not file order.
      Iterator iter = jo.sortedKeys();
      Map propMap = new HashMap();

      List vList = new LinkedList();
      Object key = null;

      while (iter.hasNext()) {
        key = iter.next();
        // Values are stored as the parsed JSON objects, not as text; a JSON number stays a number.
        propMap.put(key, jo.get(new StringBuilder().append(key).toString()));
        vList.add(key);
      }

      String classContent = this.pcUtil.generateClass(vList, propMap);
      this.pcUtil.saveClass(classContent);
    }
    catch (Exception e)
    {
      // Any failure, including a missing file or bad JSON, is printed here and not thrown, so no
      // class is saved and the caller gets no signal.
      e.printStackTrace();
    }
  }

  public void sort()
    throws Exception
  {
    this.log4.info(new StringBuilder().append("========sort:").append(this.fileName).toString());

    // Resolved as in generateClass, so the file that is read is the same file that is overwritten.
    String file_path = this.fileName.replaceAll("\\\\", "/");
    if (file_path.indexOf("/") < 0)
      file_path = new StringBuilder().append(Path.getClassesPath()).append(File.separator).append(this.fileName).toString();
    // toString(int) writes the keys in sorted order
    Path.writeFile(new File(file_path), new StringBuilder().append(readJson(file_path).toString(2)).append("\n").toString());
  }

  private JSONObject readJson(String file_path)
    throws Exception
  {
    // Each line is trimmed and the lines are joined with nothing between them, so indentation is
    // dropped and the text is parsed as one line.
    List<String> lineList = Path.readLineFile(file_path);
    StringBuffer sb = new StringBuffer();
    for (String line : lineList) {
      sb.append(line.trim());
    }
    return new JSONObject(sb.toString());
  }

  /**
   * Calling it again replaces the ParaClassUtil, which picks up a changed fileName, packageName or
   * className.
   */
  public void init()
  {
    this.pcUtil = new ParaClassUtil(this.fileName, this.packageName);
    this.pcUtil.setClassName(this.className);
  }

  public String getFileName() {
    return this.fileName;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public String getPackageName() {
    return this.packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getClassName() {
    return this.className;
  }

  public void setClassName(String className) {
    this.className = className;
  }
}
