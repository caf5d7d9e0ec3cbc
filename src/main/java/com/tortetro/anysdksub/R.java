package com.tortetro.anysdksub;

public final class R {

    private R() {
    }


    public static final class string {
        private string() {
        }

        public static int facebook_app_id = 2131558481;
        public static int fb_login_protocol_scheme = 2131558483;
        public static int facebook_client_token = 2131558482;
        public static int google_public_key = 2131558490;
        public static int google_game_id = 2131558489;
        public static int server_client_id = 2131558500;
    }


}
