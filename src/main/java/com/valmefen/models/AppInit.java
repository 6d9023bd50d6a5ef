/*
 * Gson model for the app-init reply: minimum and latest version strings per platform and a
 * maintenance window, in res_data next to the inherited res_code and res_msg.
 */
package com.valmefen.models;

public class AppInit extends BaseModels {
    public ResData res_data;

    public class ResData {
        public maintenance maintenance;
        public Version min_version;
        public Version latest_version;

        public class maintenance {
            public String start_time = "";
            public String end_time = "";
        }

        public class Version {
            public String android = "";
            public String ios = "";
        }
    }
}
