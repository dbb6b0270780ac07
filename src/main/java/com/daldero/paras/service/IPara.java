/*
 * Reads a value by key as text, or parsed as int, boolean or double, which may throw.
 */
package com.daldero.paras.service;

public interface IPara
{
  public String getValue(String key);

  public int getIntValue(String key)
    throws Exception;

  public boolean getBoolValue(String key)
    throws Exception;

  public double getDoubleValue(String key)
    throws Exception;
}
