package com.daldero.paras.service;

/**
 * Typed reads by key; typed reads may throw on unusable values.
 */
public abstract interface IPara
{
  public abstract String getValue(String key);

  public abstract int getIntValue(String key)
    throws Exception;

  public abstract boolean getBoolValue(String key)
    throws Exception;

  public abstract double getDoubleValue(String key)
    throws Exception;
}
