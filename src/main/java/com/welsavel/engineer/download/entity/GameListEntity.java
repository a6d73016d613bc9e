/*
 * Serializable holder for a package name and a download URL, with setters only.
 */
package com.welsavel.engineer.download.entity;

import java.io.Serializable;

public class GameListEntity implements Serializable {

    private String packpagename;
    private String downurl;

    public void setPackpagename(String packpagename) {
        this.packpagename = packpagename;
    }

    public void setDownurl(String downurl) {
        this.downurl = downurl;
    }
}
