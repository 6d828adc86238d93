// Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer, not served by any registry): a parsed
// animation; this stand-in parses nothing, so it holds nothing.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
