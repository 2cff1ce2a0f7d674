/*
 * Shared response header for subclasses: an integer success status and a message text.
 */
package com.norvador.ksx.model;

public class BaseModel {
  public int success;
  public String msg;
}
