/*
 * Carries a single flag, isCache, which defaults to false.
 */
package com.norvador.ksx.model;

public class SelectCourseCacheBean  {

    public boolean isCache;
}
