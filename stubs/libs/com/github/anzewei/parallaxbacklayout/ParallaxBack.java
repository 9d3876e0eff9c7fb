/* Stand-in for ParallaxBackLayout's ParallaxBack annotation (com.github.anzewei.parallaxbacklayout, not served): marks activities
 * that close with a swipe from an edge. */
package com.github.anzewei.parallaxbacklayout;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface ParallaxBack {
    Edge edge() default Edge.LEFT;

    Layout layout() default Layout.PARALLAX;

    enum Edge {
        LEFT
    }

    enum Layout {
        PARALLAX
    }
}
