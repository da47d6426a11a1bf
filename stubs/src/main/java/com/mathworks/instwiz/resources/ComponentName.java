// Stand-in for the wizard framework's component name: enums of names implement it.
package com.mathworks.instwiz.resources;

public interface ComponentName {
    String name();
}
