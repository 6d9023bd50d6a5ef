/*
 * Gson model shared by the plain, automatic and multi-business login calls; res_data carries
 * member and business identifiers, session and cookie values, and the list of businesses the
 * member can choose from.
 */
package com.valmefen.models;

import java.util.ArrayList;

public class Login extends BaseModels {
    public ResData res_data;

    public class ResData {
        public String memNm;
        public String authTp;
        public String hpConfirm;
        public String entrTp;
        public String memNo;
        public String memId;
        public String loginMemNo;
        public String saveMemId;
        public String pwd;
        public String marketAgree;
        public String entrNo;
        public String entrNm;
        public String supplyCtrtNm;
        public String supplyCtrtSeq;
        public String sessionId;
        public String cookieVal;
        public String interparkstamp;
        public String tempinterparkGUEST;
        public String interparkSNO;
        public ArrayList<EntrList> entrList;
    }
}
