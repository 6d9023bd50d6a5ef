/*
 * Paged push message reply: res_cnt and the list of messages, plus the request parameters sent
 * back by the server, including the message id bounds and the limit.
 */
package com.valmefen.models;

import java.util.List;

public class PushList {
    public int res_code;
    public String res_msg;
    public int res_cnt;
    public req_param req_param;
    public List<PushResData> res_data;

    public class req_param {
        public String upper_msg_id;
        public String under_msg_id;
        public String app_ver;
        public String limit;
        public String app_dev;
        public String mem_no;
        public String app_id;
    }
}
