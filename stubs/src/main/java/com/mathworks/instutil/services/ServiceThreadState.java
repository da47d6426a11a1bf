// Stand-in for the install utilities' service thread states.
package com.mathworks.instutil.services;

public enum ServiceThreadState {
    RUNNING, SUCCESS, FAILURE
}
