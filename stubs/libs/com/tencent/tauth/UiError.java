package com.tencent.tauth;

/**
 * Stand-in for the Tencent open SDK's UiError (com.tencent.tauth.UiError). The app only receives
 * it as a parameter; this stand-in never reports an error.
 */
public class UiError {
}
