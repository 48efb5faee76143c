/*
 * Holds the build flavor name, which is empty here.
 */
package com.selleno.applock;

public final class Buildflavor {
  public static final String FLAVOR             = "";

}
