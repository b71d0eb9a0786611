package com.telbetix.ketchup.config;

/**
 * The two rendering modes a component can be configured with.
 */
public enum KetchupViewMode {
  JSF, KETCHUP;
}
