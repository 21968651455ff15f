/*
 * Defines the two ad kinds and maps them both ways between an int type and an action string. Each
 * CocosAdType constant pairs a type, 1 for banner or 2 for encourage video, with its action name.
 * Both lookups return null for any other input.
 */
package cn.privenex.sdk.game;

public class CpcAdConstants {

    public final static String UTF_8 = "utf-8";

    public final static String ISO8859_1 = "iso8859-1";

    public final static String HEADER_BASE64 = "base64";

    private final static int TYPE_BANNER = 1;
    private final static int TYPE_ENCOURAGE_VIDEO = 2;

    private final static String ACTION_BANNER = "action_banner";
    private final static String ACTION_ENCOURAGE_VIDEO = "action_encourage_video";

    public enum CocosAdType {
        AD_BANNER(TYPE_BANNER, ACTION_BANNER), AD_ENCOURAGE_VIDEO(TYPE_ENCOURAGE_VIDEO, ACTION_ENCOURAGE_VIDEO);

        private int type;
        private String action;

        public String getAction() {
            return action;
        }

        /**
         * These setters change a shared enum constant for every caller. Both lookups still match
         * against the private constants, so a changed value is no longer found by them.
         */
        public void setAction(String action) {
            this.action = action;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        CocosAdType(int type, String action) {
            this.type = type;
            this.action = action;
        }

        public static CocosAdType getCocosAdType(int type) {
            CocosAdType cocosAdType = null;
            switch (type) {
                case TYPE_BANNER:
                    cocosAdType = AD_BANNER;
                    break;
                case TYPE_ENCOURAGE_VIDEO:
                    cocosAdType = AD_ENCOURAGE_VIDEO;
                    break;
                default:
                    break;
            }
            return cocosAdType;
        }

        /**
         * A null action throws NullPointerException, because switching on a String dereferences
         * it.
         */
        public static CocosAdType getCocosAdType(String action) {
            CocosAdType cocosAdType = null;
            switch (action) {
                case ACTION_BANNER:
                    cocosAdType = AD_BANNER;
                    break;
                case ACTION_ENCOURAGE_VIDEO:
                    cocosAdType = AD_ENCOURAGE_VIDEO;
                    break;
                default:
                    break;
            }
            return cocosAdType;
        }

    }
}
