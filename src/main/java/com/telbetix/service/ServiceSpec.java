package com.telbetix.service;

/**
 * Services whose routing (back-end provider or internal service) can be configured.
 */
public enum ServiceSpec {
	/**
	 * Renaming or reordering constants changes name() and ordinal().
	 */
	JA_00_05, JA_00_55, JA_00_20, JA_00_32, JA_00_27, JA_00_44;
}
