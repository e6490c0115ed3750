/*
 * Holds the page as decimal text and a type string, plus the inherited token.
 */
package com.lantarex.kehuduan.net.param;

public class OrderParam extends TokenParams{
    private String page;
    private String type;

    public OrderParam(int page, String type) {
        this.page = String.valueOf(page);
        this.type = type;
    }
}
