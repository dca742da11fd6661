package com.dalrevex.xmlmapper;

/**
 * The Class LdapMapConstants.
 */
public class LdapMapConstants {

    /** The settings for using transaction. */
    public static final String USE_TRANSACTION = "useTransaction";

    /**
     * The Class ActionType.
     */
    public static class ActionType {

        /** The BIND action type. */
        public static final String BIND = "bind";

        /** The BIND_LIST action type. */
        public static final String BIND_LIST = "bindlist";

        /** The MODIFY action type. */
        public static final String MODIFY = "modify";

        /** The MODIFY_LIST action type. */
        public static final String MODIFY_LIST = "modifylist";

        /** The UNBIND action type. */
        public static final String UNBIND = "unbind";

        /** The REBIND action type. */
        public static final String REBIND = "rebind";

        /** The LOOKUP action type. */
        public static final String LOOKUP = "lookup";

        /** The SEARCH action type. */
        public static final String SEARCH = "search";
    }
}
