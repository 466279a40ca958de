package com.fz.base;

/**
 * Request holder that screens declare as a field; nothing calls it.
 */
public class FzHttpReq {
}
