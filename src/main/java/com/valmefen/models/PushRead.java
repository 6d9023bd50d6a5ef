/*
 * Reply to marking a push message as read, holding the request parameters sent back by the server
 * and the stored read record.
 */
package com.valmefen.models;

public class PushRead {
    public int res_code;
    public String res_msg;
    public req_param req_param;
    public res_data res_data;

    public class req_param {
        public String svc;
        public String msg_id;
        public String created;
        public String app_id;
        public String mem_no;
        public String read_type;
    }

    public class res_data {
        public String linktime;
        public String mem_no;
        public String msg_id;
        public String read_type;
        public String app_id;
        /**
         * created is a number here, while readtime and linktime stay strings.
         */
        public long created;
        public String svc;
        public String msg_status;
        public String readtime;
        public String msg_type;
    }
}
