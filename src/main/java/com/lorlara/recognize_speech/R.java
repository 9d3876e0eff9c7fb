package com.lorlara.recognize_speech;

public final class R {
    private R() {
    }
}
