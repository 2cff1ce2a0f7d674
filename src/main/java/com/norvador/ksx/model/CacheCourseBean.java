/*
 * Holds a course type and title with a list of lesson entries whose class declares no fields.
 */
package com.norvador.ksx.model;

import java.util.List;

public class CacheCourseBean {
  public String type;
  public String title;
  public List<CacheLessonBean> lessons;

  public static class CacheLessonBean {

  }
}
