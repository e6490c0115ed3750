/*
 * Pairs a shop id with a page and has no token field. The int page is kept as decimal text, so 3
 * becomes "3".
 */
package com.lantarex.kehuduan.net.param;

public class CommentParam {
    private String shop_id;
    private String page;

    public CommentParam(String shop_id, int page) {
        this.shop_id = shop_id;
        this.page = String.valueOf(page);
    }
}
