// Adapter handing on to se.emilsjolander stickylistheaders 2.7.0 (same members under the old package name).
package com.emilsjolander.components.stickylistheaders;

public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
}
