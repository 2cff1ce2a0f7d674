package com.norvador.ksx.modules.help;

/**
 * What a web page asks the app to share (the JSON of its sendData call).
 */
public class ShareBean {

    public String imgurl;
    public String link;
    public String title;
    public String desc;
}
