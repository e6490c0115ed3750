/*
 * Gives each subclass a token field, filled from key TOKEN during construction, so an object built
 * before the token is stored keeps the older value.
 */
package com.lantarex.kehuduan.net.param;

import com.rwq.jack.Utils.SPrefUtil;

public class TokenParams {
    private String token = SPrefUtil.Function.getData("TOKEN", "");
}
