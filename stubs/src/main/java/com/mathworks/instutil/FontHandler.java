// Stand-in for the install utilities' font scaling interface.
package com.mathworks.instutil;

public interface FontHandler {
    int getSize(int size);
}
