package org.dradario.ui;

@SuppressWarnings("unused")
class WebAppInterface {
    /**
     * Context held for script calls made from the web page.
     */
    About mContext;

    /* Instantiate the interface and set the context */
    WebAppInterface(About ctx) {
        mContext = ctx;
    }
}
