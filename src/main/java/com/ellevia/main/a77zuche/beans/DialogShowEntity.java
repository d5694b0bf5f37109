package com.ellevia.main.a77zuche.beans;

/**
 * One choice of ListDialog: the text shown and the value sent.
 */
public class DialogShowEntity {

    private String showName;
    private String value;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
