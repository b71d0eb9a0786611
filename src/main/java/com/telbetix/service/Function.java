package com.telbetix.service;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A method of a {@link Service} bean that answers FUNs. The value is the FUN method (third F part)
 * it answers; a method without value answers any FUN method and is chosen by its return type.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Function {
	/**
	 * Empty means any FUN method; such methods are then told apart by return type.
	 */
	String value() default "";
}
