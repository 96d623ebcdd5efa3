package com.vivo.push;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for vivo push's NoPorGuard (vivo push is not served by the registry; it needs the vivo push service on the device): a marker that keeps a class from obfuscation. */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD})
public @interface NoPorGuard {
}
