package com.telbetix.service;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a bean as the in-program implementation of a FUN service: a FUN whose second F part equals
 * the value is answered by one of its {@link Function} methods instead of the back end.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {
	/**
	 * No default; compared with the second F part of each FUN.
	 */
	String value();
}
