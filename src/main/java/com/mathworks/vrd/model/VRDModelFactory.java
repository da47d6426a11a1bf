package com.mathworks.vrd.model;

/**
 * Creates the VRD model for a user.
 */
public interface VRDModelFactory {
    /**
     * The config factory passes the JVM's user.name property here.
     */
    VRDModel createVRDModel(String userLoginName);
}
