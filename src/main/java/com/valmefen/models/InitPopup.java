/*
 * Gson model for the main popup reply: a show flag, a page URL and a cookie value.
 */
package com.valmefen.models;

public class InitPopup extends BaseModels {
    public ResData res_data;

    public class ResData {
        public Popup popup;

        public class Popup {
            public String pop_yn;
            public String pop_url;
            public String pop_cookie;
        }
    }
}
