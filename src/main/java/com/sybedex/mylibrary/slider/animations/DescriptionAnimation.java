package com.sybedex.mylibrary.slider.animations;

/**
 * Animation of a slide's description. The slides show no description, so there is nothing to animate.
 */
public class DescriptionAnimation {
}
