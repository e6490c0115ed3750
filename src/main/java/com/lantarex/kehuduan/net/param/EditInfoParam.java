/*
 * Carries a File for the poster and a username string, plus the inherited token.
 */
package com.lantarex.kehuduan.net.param;

import java.io.File;

public class EditInfoParam extends TokenParams{
    private File poster;
    private String username;

    public EditInfoParam(File poster, String username) {
        this.poster = poster;
        this.username = username;
    }
}
