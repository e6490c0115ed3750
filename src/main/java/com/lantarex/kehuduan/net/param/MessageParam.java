/*
 * Holds a page number as decimal text, plus the token fetched at construction.
 */
package com.lantarex.kehuduan.net.param;

public class MessageParam extends TokenParams{
    private String page;

    public MessageParam(int page) {
        this.page = String.valueOf(page);
    }
}
