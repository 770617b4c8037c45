package com.valrolio.gzdapplication.bean;

/**
 * One price band of the price filter: id is the band sent to the server ("-1" = any), text is the
 * label shown.
 */
public class PricesBean {

    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
