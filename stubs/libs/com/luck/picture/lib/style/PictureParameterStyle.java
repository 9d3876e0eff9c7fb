// Stand-in for PictureSelector 2.x PictureParameterStyle: the picker's look (no picker UI here).
package com.luck.picture.lib.style;

public class PictureParameterStyle {
    public static PictureParameterStyle ofNewStyle() {
        return new PictureParameterStyle();
    }
}
