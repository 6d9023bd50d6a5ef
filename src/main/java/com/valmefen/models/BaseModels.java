/*
 * Shared reply header; subclasses add their own res_data payload.
 */
package com.valmefen.models;

public class BaseModels {
    public int res_code;
    public String res_msg;
}
