/*
 * Mutable record of display settings, each kept as a String, plus a row id and a lastUpdate text.
 * It does no parsing or checking of those strings. Its three public int codes sit beside similar
 * codes in History, Serie and Featured and keep values distinct from them.
 */
package br.com.norrilia.playnotreino.objects;

public class Design {

    /**
     * Values 30, 31 and 33 do not collide with History's 10, 11, 13, Serie's 20, 21, 23 or
     * Featured's 50, so new codes should stay distinct from all of these.
     */
    public static final int UPDATE = 30;
    public static final int UPDATE_SUCCESS = 31;
    public static final int UPDATE_ERROR = 33;

    /**
     * Fields are package-private, so code in the same package can read or write them without going
     * through the accessors.
     */
    int _id;

    String lastUpdate;
    String blackStatusBar;
    String navColor;
    String navTitleColor;
    String navTint;

    public Design() {
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getBlackStatusBar() {
        return blackStatusBar;
    }

    public void setBlackStatusBar(String blackStatusBar) {
        this.blackStatusBar = blackStatusBar;
    }

    public String getNavColor() {
        return navColor;
    }

    public void setNavColor(String navColor) {
        this.navColor = navColor;
    }

    public String getNavTint() {
        return navTint;
    }

    public void setNavTint(String navTint) {
        this.navTint = navTint;
    }

    public String getNavTitleColor() {
        return navTitleColor;
    }

    public void setNavTitleColor(String navTitleColor) {
        this.navTitleColor = navTitleColor;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }
}
