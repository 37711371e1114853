/*
 * Wraps a type name given at construction, while the SDK name it reports is fixed.
 */
package com.app.error;

public class ErrorSource {
    private String name = null;

    public ErrorSource(String type) {
        name = type;
    }

    public String getSdkName(){
        return "UnityAds";
    }

    public String getName(){
        return name;
    }
}
