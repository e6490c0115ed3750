// Stand-in for the framework's SortModel: one row of the letter-sorted list (name, section letter, optional image).
package com.rwq.jack.Widget.Sortlistview;

public class SortModel {
    private String name;
    private String sortLetters;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
