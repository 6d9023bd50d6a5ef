/*
 * Reply header whose result code arrives as a string, unlike BaseModels.
 */
package com.valmefen.models;

public class BaseInfo {
    public String res_code;
    public String res_msg;
}
