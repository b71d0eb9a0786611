package com.telbetix.gui;

/**
 * Holds no state or behavior of its own.
 */
public class Redirect {
}
