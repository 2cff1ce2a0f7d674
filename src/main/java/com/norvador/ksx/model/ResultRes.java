/*
 * Holds a single result string from a response, which stays null until it is assigned.
 */
package com.norvador.ksx.model;

public class ResultRes {
    public String result;
}
