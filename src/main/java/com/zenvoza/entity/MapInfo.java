/*
 * Serializable address record whose Lat and Long are held as strings, so callers must parse them.
 */
package com.zenvoza.entity;

import java.io.Serializable;

public class MapInfo implements Serializable{
     public String ID;
     public String AddressName;
     public String Lat;
     public String Long;
     public String ContactUs;
}
