/*
 * One push message with its display content; it also maps the message type to a bracketed Korean
 * label and formats the creation time as a date.
 */
package com.valmefen.models;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PushResData {
    public String link;
    public String app_id;
    public boolean is_new;
    public String mem_no;
    public String msg_type;
    public String title;
    public String msg_yn;
    public long readtime;
    public long created;
    public String msg_id;
    public Content content;

    /**
     * Any unmatched type, including a difference in letter case, gives "[기타]"; for example,
     * "order" gives "[신규주문]". A null msg_type throws NullPointerException in the switch.
     */
    public String convertMsgType() {
        String type = "기타";
        switch (msg_type) {
            case "qna":
                type = "고객문의";
                break;
            case "order":
                type = "신규주문";
                break;
            case "return":
                type = "반품접수";
                break;
            case "exchange":
                type = "교환접수";
                break;
            case "cancel":
                type = "취소접수";
                break;
            case "emergency":
                type = "긴급알리미";
                break;
            case "marketing":
                type = "프로모션";
                break;
            default:
        }
        return "[" + type + "]";
    }

    /**
     * Reads created as milliseconds since the epoch and formats it in the device's default time
     * zone; for example, 0 gives "1970/01/01" when that zone is UTC.
     */
    public String getPushDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd", Locale.KOREA);
        return formatter.format(new Date(created));
    }

    public class Content {
        public String title;
        public String headline;
        public String image;
        public String bpImage;
        public String message;
        public String link;
        public String link_label;
        public String target_os;
    }
}
