/*
 * Holds one category row as read from the database: its id, display name, icon, an on-top flag and
 * a language id, each set through its setter.
 */
package com.pelrovo.ishq_e_shayari;

public class Category {
    int catId;
    String name;
    String icon;
    /**
     * A higher value sorts the category earlier in SmsDatabase.getCategories, which orders by this
     * column descending.
     */
    int onTop;
    int langId;

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {

        return name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setOnTop(int onTop) {
        this.onTop = onTop;
    }

    public String getIcon() {
        return icon;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public int getOnTop() {
        return onTop;
    }
}
