/*
 * Holds app-wide constants and shared mutable statics: two fixed notification ids, an advertising
 * flag and a master category id that any code can read or reassign. It also holds an enum whose
 * constants render as short numeric strings through toString. Several constants share the same
 * string, so a string alone cannot identify one constant.
 */
package com.gardetec.Utility;

public class Constant {

    public static final int NOTIFICATION_ID = 100;
    /**
     * The two ids differ, 100 versus 101, so code keying on them can tell the two notifications
     * apart.
     */
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;
    /**
     * Mutable and unsynchronized; it starts false in each process and holds whatever the last
     * writer set.
     */
    public static boolean AllowToOpenAdvertise = false;


    /**
     * Each constant overrides toString, so concatenation or String.valueOf gives digits, e.g.
     * DIWALI_VIDEOS_STATUS yields "20". name() and valueOf still use the identifier, so
     * valueOf("20") fails to match.
     */
    public enum MyType {

        FRIENDSHIP_VIDEOS_STATUS {
            public String toString() {
                return "14";
            }
        },
        INDEPENDENCE_VIDEOS_STATUS {
            public String toString() {
                return "17";
            }
        },
        RAKSHABANDHAN_VIDEOS_STATUS {
            public String toString() {
                return "15";
            }
        },
        MAHADEV_VIDEOS_STATUS {
            public String toString() {
                return "2";
            }
        },
        ISLAMIC_VIDEOS_STATUS {
            public String toString() {
                return "5";
            }
        },
        GANESHCHATURTHI_VIDEOS_STATUS { //18-Videos
            public String toString() {
                return "18";
            }
        },
        NAVRATRI_VIDEOS_STATUS { //21-Videos
            public String toString() {
                return "21";
            }
        },
        DIWALI_VIDEOS_STATUS { //20-Videos
            public String toString() {
                return "20";
            }
        },
        CHRISTMAS_VIDEOS_STATUS { //22-Videos
            public String toString() {
                return "22";
            }
        },
        VALENTINE_VIDEOS_STATUS {
            public String toString() {
                return "1";
            }
        },
        MOTHERS_DAY_VIDEOS_STATUS {
            public String toString() {
                return "4";
            }
        },
        GOOD_MORNING_VIDEOS_STATUS {
            public String toString() {
                return "3";
            }
        },
        ROMANTIC_VIDEOS_STATUS {
            public String toString() {
                return "6";
            }
        },
        ANNIVERSARY_VIDEOS_STATUS {
            public String toString() {
                return "7";
            }
        },
        TAMIL_VIDEOS_STATUS {
            public String toString() {
                return "11";
            }
        },
        /**
         * Renders as "11" like TAMIL_VIDEOS_STATUS, yet stays a distinct constant for == and
         * switch.
         */
        LATEST_TAMIL_VIDEOS_STATUS {
            public String toString() {
                return "11";
            }
        },
        PUNJABI_VIDEOS_STATUS {
            public String toString() {
                return "12";
            }
        },
        ALL_GOD_VIDEOS_STATUS {
            public String toString() {
                return "16";
            }
        },
        /**
         * Shares "16" with ALL_GOD_VIDEOS_STATUS, so the two look identical once rendered.
         */
        BHAKTI_VIDEOS_STATUS {
            public String toString() {
                return "16";
            }
        },
        REPUBLIC_VIDEOS_STATUS { //25-Videos
            public String toString() {
                return "25";
            }
        },
        HOLI_VIDEOS_STATUS { //26-Videos
            public String toString() {
                return "26";
            }
        },
        RAMADAN_VIDEOS_STATUS { //27-Videos
            public String toString() {
                return "27";
            }
        },
        FATHERS_DAY_VIDEOS_STATUS { //28-Videos
            public String toString() {
                return "28";
            }
        },
        /**
         * Shares "5" with ISLAMIC_VIDEOS_STATUS.
         */
        ISLAMIC_NEW_YEAR_VIDEOS_STATUS {
            public String toString() {
                return "5";
            }
        },
        /**
         * Shares "17" with INDEPENDENCE_VIDEOS_STATUS.
         */
        DESH_BHAKTI_VIDEOS_STATUS {
            public String toString() {
                return "17";
            }
        }
    }

    ;

    /**
     * Has no initializer, so it stays null until some code assigns it, and readers must allow for
     * null.
     */
    public static String MASTER_CATEGORY_ID;
}
