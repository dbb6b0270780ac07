/*
 * Implements IPara with fixed answers that ignore the key: getValue gives null, and the typed
 * getters give false, 0.0 and 0.
 */
package com.daldero.paras.service.impl;

import com.daldero.paras.service.IPara;

public class ParaTableImpl implements IPara{

	@Override
	public String getValue(String key) {
		return null;
	}

	@Override
	public boolean getBoolValue(String key)throws Exception {
		return false;
	}

	@Override
	public double getDoubleValue(String key) throws Exception {
		return 0.0d;
	}

	@Override
	public int getIntValue(String key) throws Exception {
		return 0;
	}


}
