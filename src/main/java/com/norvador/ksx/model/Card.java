/*
 * Serializable card holding a title, an integer id and an integer image value; it can be built
 * empty and filled later, or filled in one step by the three-argument constructor.
 */
package com.norvador.ksx.model;

import java.io.Serializable;

/**
 * Card
 */
public class Card implements Serializable {

    /**
     * 标题
     */
    public String title;


    public Card() {
    }

    public void setTitle(String title, String sid) {
        this.title = title;
    }

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -5376313495678563362L;

    public int id;
    public int imageSrc;

    public Card(String title, int id, int imageSrc) {
        this.title = title;
        this.id = id;
        this.imageSrc = imageSrc;
    }
}
