/*
 * Plain holder for one list row: a display name, a category id, and an index that CategoryAdapter
 * compares with the stored "previndex" to decide whether to show the update icon.
 */
package com.pelrovo.ishq_e_shayari;

public class ListItem {
    
    int index, previousIndex;
    String name;
    int catId;


    public int getIndex() {
        return index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPreviousIndex() {
        return previousIndex;
    }

    public void setPreviousIndex(int previousIndex) {
        this.previousIndex = previousIndex;
    }

    public String getName() {
        return name;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }
}
