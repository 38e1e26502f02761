/*
 * Holds a traffic sign's name and image address, set and read only through the underscore-named
 * accessors; both stay null until set.
 */
package com.pelraria.vehicleinfo.Data;

/**
 * One traffic sign of the list: its name and the address of its image.
 */
public class SignTypes {

    private String signName;
    private String signImage;

    public String get_sign_name() {
        return signName;
    }

    public void set_sign_name(String signName) {
        this.signName = signName;
    }

    public String get_sign_image() {
        return signImage;
    }

    public void set_sign_image(String signImage) {
        this.signImage = signImage;
    }
}
