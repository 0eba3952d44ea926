/*
 * Attaches a name string to fields or methods, kept at runtime so reflection can read it.
 */
package com.client.xrxs.com.xrxsapp.bean;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.METHOD})
public @interface JsonName {
    String value();
}
