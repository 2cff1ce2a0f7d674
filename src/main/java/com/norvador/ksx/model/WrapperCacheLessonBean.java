/*
 * Pairs a beanType string with a ContentRecCourseBeans.CourseLessonAndLiveRoom payload.
 */
package com.norvador.ksx.model;

public class WrapperCacheLessonBean {
    public String beanType;
    public ContentRecCourseBeans.CourseLessonAndLiveRoom data;
}
