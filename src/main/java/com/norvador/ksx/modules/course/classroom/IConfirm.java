/*
 * Single callback that hands a CourseRequestBean to its implementer.
 */
package com.norvador.ksx.modules.course.classroom;

public interface IConfirm {
    void confirm(CourseRequestBean bean);
}
