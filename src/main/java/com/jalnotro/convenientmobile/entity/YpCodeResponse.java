package com.jalnotro.convenientmobile.entity;

/**
 * Result of asking for the payment SMS code; only ret is used.
 */
public class YpCodeResponse extends B2CBaseResponse {

}
