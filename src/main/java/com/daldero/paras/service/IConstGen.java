package com.daldero.paras.service;

/**
 * Builds a constant class from one parameter source.
 */
public abstract interface IConstGen { public abstract void checking(Class clazz);

  public abstract void generateClass();

  public abstract void sort()
    throws Exception; }
