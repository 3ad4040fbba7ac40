package com.luseen.autolinklibrary;

/** Stand-in for the AutoLink library (not the library): the kinds of link that AutoLinkTextView detects. */
public enum AutoLinkMode {
    MODE_HASHTAG,
    MODE_MENTION,
    MODE_URL
}
