/*
 * Empty class with no fields or methods.
 */
package com.norvador.ksx.modules.course.findcourse;

public class NewUserDialog {
}
