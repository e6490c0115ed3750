/*
 * Bundles review text, stars, shop and order ids, and an image File array, stored by reference.
 * The int stars are kept as decimal text, so 4 becomes "4".
 */
package com.lantarex.kehuduan.net.param;

import java.io.File;

public class EvaluateParam extends TokenParams{
    private String content;
    private String stars;
    private String shop_id;
    private File[] images;
    private String order_id;

    public EvaluateParam(String content, int stars, String shop_id, File[] images, String order_id) {
        this.content = content;
        this.stars = String.valueOf(stars);
        this.shop_id = shop_id;
        this.images = images;
        this.order_id = order_id;
    }
}
