/*
 * Declares no fields or methods, so its instances hold no data.
 */
package com.norvador.ksx.model;

public class CourseBean  {
}
