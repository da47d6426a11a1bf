// Stand-in for the networking library's hyperlink provider; nothing here calls a member of it.
package com.mathworks.net.hyperlink;

public interface HyperlinkProvider {
}
