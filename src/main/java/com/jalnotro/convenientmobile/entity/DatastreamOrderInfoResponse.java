package com.jalnotro.convenientmobile.entity;

/**
 * Data-pack order result. Same values as a mobile order; price holds the pack size ("1" for 1G,
 * otherwise M).
 */
public class DatastreamOrderInfoResponse extends MobileOrderInfoResponse {

}
