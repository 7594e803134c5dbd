/*
 * Serializable holder of three public string fields, used directly with no accessors.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

public class ContactBean implements Serializable
{
    public String name;
    public String phone;
    public String raw_contact_id;
}
