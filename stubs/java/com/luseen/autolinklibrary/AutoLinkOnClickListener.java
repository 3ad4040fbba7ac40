package com.luseen.autolinklibrary;

/** Stand-in for the AutoLink library (not the library): told which link was clicked and its text. */
public interface AutoLinkOnClickListener {
    void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText);
}
