package com.mivazo.bombujsiapp;

import android.os.Bundle;

// PlayerX titled with the film's name
public class WebViewCast extends PlayerX {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("name"));
    }
}
