/*
 * Holds one base web address as a mutable per-instance string field.
 */
package com.mivazo.bombujsiapp;

public class Config {
    public String DOMAIN ="https://mirror-host.example/media/web/";

}
