/*
 * Public-field holder for version data: a list of VERSION entries plus three top-level Strings,
 * with no parsing or checks.
 */
package com.draledex.game.beans;

import java.util.ArrayList;

public class VersionModel {
    public ArrayList<VERSION> versions;
    public String last_version;
    public String force_update;
    public String download_url;

    /**
     * Declared as a non-static inner class, so creating one with new needs an enclosing
     * VersionModel instance.
     */
    public class VERSION {
        public String NO;
        public String type;
        public String download_url;
        public String intro;
        public String compatible;
    }
}
