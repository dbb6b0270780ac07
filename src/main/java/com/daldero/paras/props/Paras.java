/*
 * Serves configuration values by key, asking a ParaPropImpl reader built over paras.properties
 * first and falling back to the built-in defaults in propMap. Both static blocks run in textual
 * order when the class loads, so the defaults exist before the reader is created. Each getter
 * follows the same path: it uses the reader's answer if there is one, and otherwise the default,
 * logging an error when the reader fails. The typed getters add a second fallback: if parsing the
 * default also throws, they log a fatal message and return 0, false or 0.0.
 */
package com.daldero.paras.props;

import com.daldero.paras.service.IPara;
import com.daldero.paras.service.impl.ParaPropImpl;
import com.daldero.paras.util.CommMethod;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Reads values from paras.properties, falling back to built-in defaults.
 */
public class Paras
{
  private static Logger log4 = Logger.getLogger(Paras.class);

  /**
   * Changing this constant does not change the file read below, because the reader's constructor
   * is passed its own literal.
   */
  public static final String REL_PATH = "paras.properties";

  /**
   * Each of the eleven key constants from here down matches a key that the first static block
   * gives a default.
   */
  public static final String DISABLE_COMMENT = "disable_comment";

  public static final String GENERATE_MODIFY = "generate_modify";

  public static final String PATH_SRC = "path_src";

  public static final String VERSION_DECLAIRE_COMMENT = "version_declaire_comment";

  public static final String LOAD_CHANGE_COUNT = "load_change_count";

  public static final String COMMENT_LENGTH = "comment_length";

  public static final String AUTHOR = "author";

  public static final String ENABLE_DEFAULT = "enable_default";

  public static final String REL_PATH_SHORT = "rel_path_short";

  public static final String LOAD_CHANGE_TEST = "load_change_test";

  public static final String PATH_PART = "path_part";

  /**
   * Defaults are stored as text, and the typed getters parse them only when they are needed.
   */
  private static Map propMap = new HashMap();

  static { propMap.put("disable_comment", "false");
      propMap.put("generate_modify", "true");

      propMap.put("path_src", "d:/workplace/ParaConstant/test");

      // The default contains $author and $date tokens and '|' separators, and this class returns
      // them unreplaced.
      propMap.put("version_declaire_comment", 
        "Copyright: Copyright (c) 2010|@author $author |Auto create by ParaConstant $date");

      propMap.put("load_change_count", "10");

      propMap.put("comment_length", "8");

      propMap.put("author", "devuser");

      propMap.put("enable_default", "false");

      propMap.put("rel_path_short", "true");

      propMap.put("load_change_test", "false");

      propMap.put("path_part", "paras_part.txt"); }

  /**
   * Set once when the class loads. When it is null, the getters take every key straight from
   * propMap.
   */
  private static IPara propRead;
  static { propRead = new ParaPropImpl("paras.properties"); }

  public static String getValue(String key)
  {
    String value = null;
    if (propRead == null)
    {
      // StringBuilder.append turns a null default into the text "null", so an unknown key returns
      // "null", not null.
      value = new StringBuilder().append(propMap.get(key)).toString();
    } else {
      value = propRead.getValue(key);
      // A null from the reader makes the getter use the default and log it as an error.
      if (value == null) {
        value = new StringBuilder().append(propMap.get(key)).toString();
        log4.error(
          new StringBuilder().append("PARA_ERR:paras.properties key:").append(key).append(" value is invalid use ").append(value).append(
          " as default!").toString());
      }
    }
    return value;
  }

  public static int getIntValue(String key)
  {
    // 0 is what the caller gets if both the file value and the default fail to parse.
    int value = 0;
    try {
      if (propRead == null)
      {
        value = Integer.parseInt(new StringBuilder().append(propMap.get(key)).toString());
      } else {
        try {
          value = propRead.getIntValue(key);
        } catch (Exception e) {
          // If this parse throws too, control jumps to the outer catch and the two error lines
          // below are skipped.
          value = Integer.parseInt(new StringBuilder().append(propMap.get(key)).toString());
          log4.error(new StringBuilder().append("PARA_ERR:").append(e.getMessage()).toString());
          log4.error(
            new StringBuilder().append("PARA_ERR:paras.properties key:").append(key).append(" value is invalid use ").append(value).append(" as default!").toString());
        }
      }
    }
    catch (Exception e)
    {
      // Reached when the default itself can't be parsed. For example, an unknown key has the
      // default text "null", Integer.parseInt("null") throws, the fatal line is logged and 0 is
      // returned.
      log4.error(new StringBuilder().append("PARA_ERR:").append(e.getMessage()).toString());
      log4.fatal(
        new StringBuilder().append("PARA_FAT:paras.properties key:").append(key).append(" value is invalid and default value is invalid too!")
        .toString());
    }
    return value;
  }

  public static boolean getBoolValue(String key)
  {
    // false is returned if both the reader and CommMethod.parseBool on the default throw.
    boolean value = false;
    try {
      if (propRead == null)
      {
        value = CommMethod.parseBool(new StringBuilder().append(propMap.get(key)).toString());
      } else {
        try {
          value = propRead.getBoolValue(key);
        } catch (Exception e) {
          value = CommMethod.parseBool(new StringBuilder().append(propMap.get(key)).toString());
          log4.error(new StringBuilder().append("PARA_ERR:").append(e.getMessage()).toString());
          log4.error(
            new StringBuilder().append("PARA_ERR:paras.properties key:").append(key).append(" value is invalid use ").append(value).append(" as default!").toString());
        }
      }
    }
    catch (Exception e)
    {
      log4.error(new StringBuilder().append("PARA_ERR:").append(e.getMessage()).toString());
      log4.fatal(
        new StringBuilder().append("PARA_FAT:paras.properties key:").append(key).append(" value is invalid and default value is invalid too!")
        .toString());
    }
    return value;
  }

  public static double getDoubleValue(String key)
  {
    // Same two-level fallback as getIntValue: 0.0 is returned when the default text, such as
    // "null" for an unknown key, fails Double.parseDouble.
    double value = 0.0D;
    try {
      if (propRead == null)
      {
        value = Double.parseDouble(new StringBuilder().append(propMap.get(key)).toString());
      } else {
        try {
          value = propRead.getDoubleValue(key);
        } catch (Exception e) {
          value = Double.parseDouble(new StringBuilder().append(propMap.get(key)).toString());
          log4.error(new StringBuilder().append("PARA_ERR:").append(e.getMessage()).toString());
          log4.error(
            new StringBuilder().append("PARA_ERR:paras.properties key:").append(key).append(" value is invalid use ").append(value).append(" as default!").toString());
        }
      }
    }
    catch (Exception e)
    {
      log4.error(new StringBuilder().append("PARA_ERR:").append(e.getMessage()).toString());
      log4.fatal(
        new StringBuilder().append("PARA_FAT:paras.properties key:").append(key).append(" value is invalid and default value is invalid too!")
        .toString());
    }
    return value;
  }
}
