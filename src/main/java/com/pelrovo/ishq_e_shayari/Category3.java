/*
 * Plain holder for one category row, filled by ImageDatabase's cursor reader; the language id has
 * a setter but no getter.
 */
package com.pelrovo.ishq_e_shayari;

public class Category3 {

    private int id, langId;
    private String name;

    public int getId() {
        return id;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }
}
