package com.sybedex.mylibrary.slider.transformers;

/**
 * The default page change: the next slide replaces the current one, with no effect.
 */
public class DefaultTransformer {
}
