// Stand-in for the VelteFen eID NFC reader SDK (device SDK, in no registry): the identity read from a card.
package com.veltefen.idocr.sdk.bean;

public class IdentityBean {
    public String name;
    public String sex;
    public String nation;
    public String birthDate;
    public String address;
    public String idnum;
    public String signingOrganization;
    public String beginTime;
    public String endTime;
    public String picture;
}
