package com.rentetra.core;

public final class R {

    private R(){

    }

    public static final class string {
        private string() {
        }

        public static final int application_name = 2131558445;
        public static final int about = 2131558427;
        public static final int identifier = 2131558519;
        public static final int about_organization = 2131558429;
        public static final int version = 2131558632;
        public static final int about_mail = 2131558428;
        public static final int about_site = 2131558430;
        public static final int install_new_version = 2131558522;
    }

    public static final class id {
        private id() {
        }

        public static final int about_organization = 2131230726;
        public static final int about_version = 2131230727;
        public static final int icon = 2131230849;
        public static final int info = 2131230856;
        public static final int identifier = 2131230851;
        public static final int install_new_version = 2131230858;
        public static final int mail_link = 2131230875;
        public static final int web_link = 2131231001;
    }

    public static final class layout {
        private layout() {
        }

        public static final int about_layout = 2131427356;
    }

}
