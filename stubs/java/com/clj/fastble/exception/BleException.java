// Stands in for the FastBle library (com.clj.fastble): the Bluetooth lock is a device that is not
// available here, so a simulated lock answers instead.
package com.clj.fastble.exception;

public class BleException {

    public static final int ERROR_CODE_GATT = 101;

    private int code;
    private String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
