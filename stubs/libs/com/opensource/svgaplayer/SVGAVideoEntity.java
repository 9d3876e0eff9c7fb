/* Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer, not served): a decoded animation. Nothing is parsed, so it
 * holds its source name and a single frame. */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    private final String name;
    private final int frames = 1;

    SVGAVideoEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getFrames() {
        return frames;
    }
}
