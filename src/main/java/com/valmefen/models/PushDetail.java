/*
 * Reply for a single push message: the request parameters sent back by the server and the message
 * itself as a PushResData.
 */
package com.valmefen.models;

public class PushDetail {
    public String res_code;
    public String res_msg;
    public req_param req_param;
    public PushResData res_data;

    public class req_param {
        public String svc;
        public String app_ver;
        public String mem_no;
        public String created;
        public String app_id;
        public String msg_id;
        public String app_dev;
    }
}
