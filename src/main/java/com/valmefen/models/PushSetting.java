/*
 * Reply to the notification setting and delete calls, including a badge value.
 */
package com.valmefen.models;

public class PushSetting {
    public String cmd;
    public int res_code;
    public String res_msg;
    public String badge;
}
